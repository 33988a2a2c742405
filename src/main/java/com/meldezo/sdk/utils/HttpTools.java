package com.meldezo.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP calls of the SDK. Each runs on a thread of its own and reports there.
 */
public class HttpTools {

    public interface TrackingListener {
        void onComplete(boolean isSuccess);
    }

    /**
     * Gets the status code and body of an answer, or code -1 when no answer came.
     */
    public interface ResponseListener {
        void onComplete(int code, String body);
    }

    /**
     * Sends a GET. Success is an answer with a status under 400; a failed connection or a malformed
     * or empty URL is a failure.
     */
    public static void fireUrl(final String url, final TrackingListener listener) {
        send(url, null, new ResponseListener() {
            @Override
            public void onComplete(int code, String body) {
                listener.onComplete(code >= 0 && code < 400);
            }
        });
    }

    /**
     * Sends a POST with a JSON body, or a GET when the body is null.
     */
    public static void send(final String url, final String body, final ResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String answer = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    if (in != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            bytes.write(buffer, 0, n);
                        }
                        in.close();
                        answer = bytes.toString("UTF-8");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    code = -1;
                }
                listener.onComplete(code, answer);
            }
        }).start();
    }
}
