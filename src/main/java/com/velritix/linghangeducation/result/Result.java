package com.velritix.linghangeducation.result;

/**
 * Base of the typed request results.
 */
public class Result {
}
