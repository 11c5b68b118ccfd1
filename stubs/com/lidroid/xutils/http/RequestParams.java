// Stand-in for the xUtils 2 library (not served by any registry): the body parameters of a
// request, text values and files, in the order they were added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, file));
    }

    /** Read by HttpUtils to write the request; values are String or File. */
    public List<Map.Entry<String, Object>> getBodyParams() {
        return bodyParams;
    }
}
