/*
 * Sends one blocking request with HttpURLConnection and returns the body as UTF-8 text only for
 * status 200; any other status or failure is logged and returns null. Because it blocks, Android
 * callers must run it off the main thread.
 */
package com.velrolor;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 联合认证的 HTTP 请求；失败时返回 null
 */
public class UnionRequest {

    private static final String TAG = "UnionRequest";
    /**
     * Milliseconds, applied to connecting and to each read separately.
     */
    private static final int TIMEOUT = 15000;

    public static String doGET(String url) {
        return request(url, "GET", null);
    }

    public static String doPOST(String url, String body) {
        return request(url, "POST", body);
    }

    private static String request(String url, String method, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            if (body != null) {
                byte[] data = body.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                // A fixed length sends Content-Length and streams the bytes instead of buffering
                // them in the connection.
                conn.setFixedLengthStreamingMode(data.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data);
                }
            }
            // Only 200 counts, so a 201 or 204 also returns null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, method + " " + url + " -> HTTP " + conn.getResponseCode());
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) != -1; ) {
                    buf.write(b, 0, n);
                }
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, method + " " + url, e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, releasing the connection after success, failure or a non-200
                // status.
                conn.disconnect();
            }
        }
    }
}
