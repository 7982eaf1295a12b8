/*
 * Sends form-encoded POST requests to the configured server on the shared thread pool and delivers
 * the outcome on the main thread. post builds the full URL and send does the blocking I/O. The
 * background task then parses the JSON envelope of code, msg and data before posting to the main
 * looper. A code of 0 means success; anything else, including every exception, goes to onFailed.
 */
package com.drametor.gamesdk.common.net.request;

import android.os.Handler;
import android.os.Looper;

import com.drametor.gamesdk.common.utils.ThreadPoolUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * 表单 POST 请求：在线程池中发送，结果回到主线程
 */
public class HttpRequest {
    /**
     * Code reported for every local failure, and for a response that has no "code" field.
     */
    public static final int NETWORK_ERROR = -1;

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailed(int code, String msg);
    }

    /**
     * Callbacks run on the main looper, so they may touch views. The callback must be non-null,
     * since it is called without a check.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(final String path, final Map<String, String> params, final Callback callback) {
        final String url = Urls.getHttpDomainName() + path;
        ThreadPoolUtil.schedule(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                JSONObject data = null;
                try {
                    // Any exception ends up in the catch below. That covers connect or read
                    // timeouts, an HTTP error status (getInputStream throws for those) and a body
                    // that is not JSON.
                    JSONObject answer = new JSONObject(send(url, params));
                    code = answer.optInt("code", NETWORK_ERROR);
                    msg = answer.optString("msg");
                    data = answer.optJSONObject("data");
                } catch (Exception e) {
                    code = NETWORK_ERROR;
                    msg = "网络异常，请稍后重试";
                }
                final int resultCode = code;
                final String resultMsg = msg;
                // A success without a "data" object still hands onSuccess an empty object, never
                // null.
                final JSONObject resultData = data == null ? new JSONObject() : data;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 0) {
                            callback.onSuccess(resultData);
                        } else {
                            callback.onFailed(resultCode, resultMsg);
                        }
                    }
                });
            }
        }, 0L);
    }

    /**
     * Builds the body in the map's iteration order. URLEncoder turns spaces into "+", and a null
     * value is sent as empty, so {name: "a b", code: null} gives "name=a+b&code=".
     */
    private static String send(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each time out after 5 seconds, so a stalled request fails
            // instead of holding a pool thread indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on success and on failure alike, so the connection is released either way.
            connection.disconnect();
        }
    }
}
