/*
 * Sends JSON POST requests with HttpURLConnection on a fresh background thread per call. The
 * outcome is reported through Volley listener types, always back on the main thread through one
 * shared main-looper Handler. resolve can send every request to another origin while keeping its
 * path and query.
 */
package app.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts JSON to the app's servers. The system property api.origin (for example
 * "http://127.0.0.1:8080"), when set, replaces the scheme and host of every URL.
 */
public final class RequestHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends the body off the main thread. A 2xx answer's body goes to listener on the main
     * thread; any other status, or no answer at all (the error's response is then null), goes to
     * error.
     */
    public static void postJson(Context context, String url, JSONObject body, Response.Listener<String> listener, Response.ErrorListener error) {
        new Thread(() -> {
            int status = 0;
            String answer = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
                // Each timeout is 15 seconds. Exceeding either throws, which leaves status at 0,
                // so the error listener gets a null response.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                status = connection.getResponseCode();
                // Below 400 the body comes from the input stream; 4xx and 5xx bodies come from the
                // error stream, which can be null.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        stream.transferTo(bytes);
                    }
                }
                // A missing body yields the empty string, never null.
                answer = bytes.toString(StandardCharsets.UTF_8.name());
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These are copied into finals so the main-thread lambda can capture them.
            final int code = status;
            final String text = answer;
            mainHandler.post(() -> {
                if (code >= 200 && code < 300) {
                    listener.onResponse(text);
                } else {
                    // Status 0 means the request threw before a status was read. Any other status
                    // outside 200–299, such as 404, gives a NetworkResponse carrying that code.
                    error.onErrorResponse(new VolleyError(code == 0 ? null : new NetworkResponse(code, null, null, false)));
                }
            });
        }).start();
    }

    public static String resolve(String url) throws Exception {
        String origin = System.getProperty("api.origin");
        if (origin == null || origin.isEmpty()) {
            return url;
        }
        // getFile returns the path plus the query, so a URL ending in /api?act=adlog keeps that
        // ending after the new origin, while its own scheme, host and port are dropped.
        return origin + new URL(url).getFile();
    }
}
