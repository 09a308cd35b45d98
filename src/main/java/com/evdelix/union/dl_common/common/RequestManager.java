/*
 * Sends a URL-encoded form POST on a new thread for each call and reports the result on the main
 * thread. Any IO or JSON error, including a status other than 200, becomes onFail with code -1 and
 * the exception text. There are no retries and no cancellation.
 */
package com.evdelix.union.dl_common.common;

import android.os.Handler;
import android.os.Looper;

import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form POSTs run on a background thread; the JSON answer or the failure comes back on the main thread.
 */
public class RequestManager {
    /**
     * Bound to the main looper, so every callback runs on the UI thread, whichever thread made the
     * request.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void requestNormal(final String url, final Map<String, Object> params, final HttpCallback<JSONObject> callback) {
        // Each request gets its own thread, and params is read on that thread, so the caller must
        // not change the map after this call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject result = post(url, params);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final IOException | JSONException e) {
                    LogUtil.d("request fail " + url + " : " + e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(-1, e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Body example: {"a":"x y","b":1} becomes a=x+y&b=1, and a null value becomes the text null;
     * the & goes only before the second and later pairs.
     */
    private static JSONObject post(String url, Map<String, Object> params) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each give up after 10 seconds, and the timeout surfaces as an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // Enabling output makes HttpURLConnection send the request as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the request, 201 and 204 included.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(url + " answered " + connection.getResponseCode());
        }
        StringBuilder answer = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            // readLine drops line breaks, so a multi-line answer is joined into one string, which
            // JSON parses the same way.
            for (String line; (line = in.readLine()) != null; ) {
                answer.append(line);
            }
        }
        return new JSONObject(answer.toString());
    }
}
