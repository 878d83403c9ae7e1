/*
 * Posts a map form-encoded and returns the reply's body. When the first URL fails (no
 * connection, or a status other than 200) the backup URL is tried; null when both fail.
 */
package com.obvifen.commonsdk.HttpRequest;

import com.obvifen.commonsdk.QdLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpRequestUtil {
    private static final String TAG = HttpRequestUtil.class.getName();
    /**
     * The same limit serves for connecting and for each read. One attempt can wait 5 s to connect
     * and 5 s on every stalled read, and doRequest can make two attempts one after the other on
     * the calling thread.
     */
    private static final int TIMEOUT_MS = 5000;

    public static String doRequest(String url, String backupUrl, Map<String, String> params) {
        String body = post(url, params);
        // Only null counts as failure: a 200 reply with an empty body returns "" and the backup
        // URL is not tried.
        if (body == null) {
            QdLogger.e(TAG, "request to " + url + " failed, trying " + backupUrl);
            body = post(backupUrl, params);
        }
        return body;
    }

    private static String post(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The '&' goes before every pair except the first, and pairs follow the map's
                // iteration order.
                if (form.length() > 0) {
                    form.append('&');
                }
                // URLEncoder writes a space as '+', as form encoding expects, so key "a b" with
                // value "x&y" becomes a+b=x%26y. A null value is sent as the text "null".
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, even 201 or 204, counts as a failure, and the finally
            // block still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            QdLogger.e(TAG, "request to " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
