/*
 * Sends one JSON request to the server per putParam/sendRequest pair. putParam stores a parameter
 * object and a callback in thread-local slots, and sendRequest on that same thread takes both out,
 * turns the parameter into JSON with Gson and posts it from a new background thread. The reply's
 * retCode becomes the result code given to the callback, and any failure gives -1 with the
 * exception text. Each putParam serves exactly one sendRequest, because sendRequest empties both
 * slots.
 */
package com.obsavel.VsCommunity.Api;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.xvideo.videoeditor.database.ConfigServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器接口请求：putParam 设置参数和回调，sendRequest 在子线程中把参数以 JSON POST 到
 * ConfigServer.SERVER_URL + action。服务器返回 JSON，其中 retCode 为结果码（1 为成功）。
 */
public class VSCommunityRequest {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static VSCommunityRequest instance;
    /** Per calling thread, so that requests put and sent on different threads don't swap. */
    private final ThreadLocal<Object> param = new ThreadLocal<Object>();
    private final ThreadLocal<VSApiInterFace> callback = new ThreadLocal<VSApiInterFace>();

    public static synchronized VSCommunityRequest getInstance() {
        if (instance == null) {
            instance = new VSCommunityRequest();
        }
        return instance;
    }

    public void putParam(Object param, Context context, VSApiInterFace callback) {
        this.param.set(param);
        this.callback.set(callback);
    }

    public void sendRequest(final String action) {
        // If putParam was not called on this thread, the parameter is null and Gson turns it into
        // the body "null".
        final String body = new Gson().toJson(param.get());
        final VSApiInterFace apiCallback = callback.get();
        // The values are already captured in finals for the worker, so the slots are cleared at
        // once; a later send without putParam cannot reuse them.
        param.remove();
        callback.remove();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                try {
                    message = post(ConfigServer.SERVER_URL + action, body);
                    // optInt falls back to 0 when retCode is absent. A reply that is not JSON
                    // throws here, which moves it to the -1 branch.
                    code = new JSONObject(message).optInt("retCode", 0);
                } catch (Exception e) {
                    // Any exception, from the network or from parsing, ends here. The server's
                    // text is then replaced by the exception text.
                    code = -1;
                    message = e.toString();
                }
                // The callback runs on this worker thread, not the main thread.
                if (apiCallback != null) {
                    apiCallback.VideoShowActionApiCallBake(action, code, message);
                }
            }
        }).start();
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws here for an HTTP error status, so such replies reach the
            // callback as -1.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // Disconnect runs even when writing or reading throws.
            conn.disconnect();
        }
    }
}
