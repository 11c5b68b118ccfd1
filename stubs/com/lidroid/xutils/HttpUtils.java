// Stand-in for the xUtils 2 library (not served by any registry): sends an HTTP request with
// HttpURLConnection on a worker thread and reports the body or the failure on the main thread.
// Text-only parameters go as application/x-www-form-urlencoded, parameters with a File as
// multipart/form-data; a non-2xx status is a failure carrying that status code.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs each request on this object's worker threads and posts the outcome to the callback on the
 * main thread; unlike xUtils 2, whose send is generic and returns an HttpHandler that can cancel
 * the request, this stub's send takes only String callbacks and returns nothing.
 */
public class HttpUtils {

    private final int timeout;
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public HttpUtils() {
        this(15 * 1000);
    }

    /** @param connTimeout connect and read timeout in milliseconds */
    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
        executor.allowCoreThreadTimeOut(true);
    }

    /** Sets how many requests of this HttpUtils may run at the same time. */
    public HttpUtils configRequestThreadPoolSize(int size) {
        if (size < executor.getCorePoolSize()) {
            executor.setCorePoolSize(size);
            executor.setMaximumPoolSize(size);
        } else {
            executor.setMaximumPoolSize(size);
            executor.setCorePoolSize(size);
        }
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(final HttpRequest.HttpMethod method, final String url,
            final RequestParams params, final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(method, url, params);
                    int code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        final String body = readAll(conn.getInputStream());
                        conn.disconnect();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<String>(body));
                            }
                        });
                    } else {
                        String message = conn.getResponseMessage();
                        conn.disconnect();
                        fail(main, callBack, new HttpException(code, message), message);
                    }
                } catch (IOException e) {
                    fail(main, callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    private static void fail(Handler main, final RequestCallBack<String> callBack,
            final HttpException e, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, msg);
            }
        });
    }

    private HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws IOException {
        List<Map.Entry<String, Object>> body = params == null ? null : params.getBodyParams();
        boolean hasBody = body != null && !body.isEmpty();
        if (method == HttpRequest.HttpMethod.GET && hasBody) {
            url = url + (url.contains("?") ? "&" : "?") + urlEncoded(body);
            hasBody = false;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method.name());
        if (!hasBody) {
            return conn;
        }
        boolean multipart = false;
        for (Map.Entry<String, Object> p : body) {
            if (p.getValue() instanceof File) {
                multipart = true;
            }
        }
        conn.setDoOutput(true);
        if (multipart) {
            String boundary = "----xu" + Long.toHexString(System.nanoTime());
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            writeMultipart(out, body, boundary);
            out.close();
        } else {
            byte[] bytes = urlEncoded(body).getBytes("UTF-8");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
        }
        return conn;
    }

    private static String urlEncoded(List<Map.Entry<String, Object>> body) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> p : body) {
            if (p.getValue() instanceof File) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static void writeMultipart(OutputStream out, List<Map.Entry<String, Object>> body,
            String boundary) throws IOException {
        for (Map.Entry<String, Object> p : body) {
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            if (p.getValue() instanceof File) {
                File file = (File) p.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                out.write(("Content-Disposition: form-data; name=\"" + p.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: " + (type != null ? type : "application/octet-stream")
                        + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                        + p.getValue()).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        try {
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        return buf.toString("UTF-8");
    }
}
