/*
 * Runs one HTTP call on a fresh background thread: send starts the thread, fetch blocks on the
 * connection and parses the body, and the result is posted to the main looper, where the callback
 * gets checkCaller and then onResult. BASE_URL is not read here; callers prefix it to the url they
 * pass, and tests overwrite it to reach their own server. Each send opens a new connection, so one
 * instance can be sent again.
 */
package com.telralor.game.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request to the backend. The answer is parsed as a JSON object off the main thread and
 * handed to the callback on the main thread.
 */
public class HttpRequest {

    // the backend's address; the backend stand-in (stubs/GameServer.java) listens on 8080
    public static String BASE_URL = "http://localhost:8080";

    // indexed by method, numbered 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE"};

    private String url;
    /**
     * Index into METHODS, 1 being POST; a value outside 0 to 6 makes fetch throw inside its try
     * and return null.
     */
    private int method;

    public interface Callback {

        // false drops the result: the caller is gone
        boolean checkCaller();

        // jsonObject is null and bSuccess false on any failure
        void onResult(Object caller, String url, JSONObject jsonObject, boolean bSuccess);
    }

    public HttpRequest(String url, int method) {

        this.url = url;
        this.method = method;
    }

    public void send(final Callback callback) {

        // Created on the caller's thread but bound to the main looper, so results land on the main
        // thread whichever thread calls send.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {

                final JSONObject json = fetch();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Asked at delivery on the main thread, not when the request is sent.
                        if (callback.checkCaller()) {
                            // The request object itself is passed as caller.
                            callback.onResult(HttpRequest.this, url, json, json != null);
                        }
                    }
                });
            }
        }).start();
    }

    // the answer's JSON object on HTTP 200, else null
    private JSONObject fetch() {

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setRequestMethod(METHODS[method]);
                if (method == 1) {
                    // POST goes with an empty body: output is enabled and the stream closed
                    // without writing.
                    conn.setDoOutput(true);
                    conn.getOutputStream().close();
                }
                // Any other status, other 2xx codes included, gives null without reading the body.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                // A body that is not a single JSON object throws here, and the catch turns that
                // into null.
                return new JSONObject(body.toString("UTF-8"));
            } finally {
                // Runs on every exit, the early null return included.
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
