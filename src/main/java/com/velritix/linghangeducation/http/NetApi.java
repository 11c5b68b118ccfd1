/*
 * An interface whose implementers each supply a path string through getPath.
 */
package com.velritix.linghangeducation.http;

public interface NetApi {
	String getPath();
}
