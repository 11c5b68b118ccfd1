// Stand-in for the xUtils 2 library (not served by any registry): holds the request method enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
