// Stand-in for the AndBase library's AbStringHttpResponseListener; the app only extends it with an
// empty abstract class that nothing uses.
package com.ab.http;

public abstract class AbStringHttpResponseListener {
}
