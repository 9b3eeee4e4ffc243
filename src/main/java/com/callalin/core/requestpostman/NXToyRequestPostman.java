/*
 * Sends each request as a JSON POST to the server URL joined with the request path, then delivers
 * the parsed result back on the main thread. postRequest starts one new thread per request, and
 * send does the blocking HTTP work on it. Instead of throwing, send turns failures into an
 * instance of the request's result class carrying code 1001. If no context was set through
 * getInstance(Context), the null context throws inside send, so every request ends as a network
 * error.
 */
package com.callalin.core.requestpostman;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Posts requests to the server URL that the host app's manifest meta-data gives, on a worker
 * thread, and hands the parsed result to the listener on the main thread.
 */
public class NXToyRequestPostman {
    public static final String KEY_SERVER_URL = "com.callalin.npaccount.server.url";
    private static final int TIMEOUT_MS = 10000;
    private static NXToyRequestPostman instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    public static synchronized NXToyRequestPostman getInstance() {
        if (instance == null) {
            instance = new NXToyRequestPostman();
        }
        return instance;
    }

    public static NXToyRequestPostman getInstance(Context context) {
        NXToyRequestPostman postman = getInstance();
        // The first context wins and later calls keep it. Only its application context is stored.
        if (postman.context == null) {
            postman.context = context.getApplicationContext();
        }
        return postman;
    }

    public void postRequest(final NXToyRequest request, final NXToyRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final NXToyResult result = send(request);
                // The tag is written after parsing, so it overrides any requestTag value in the
                // server's answer.
                result.requestTag = request.tag.getValue();
                // The listener always runs on the main looper, so a caller waiting on the main
                // thread must let that looper run.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(result);
                    }
                });
            }
        }, "NXToyRequestPostman").start();
    }

    /**
     * Any failure (no URL, no connection, an answer that does not parse) still gives an instance
     * of the request's result class, with the network error code.
     */
    private NXToyResult send(NXToyRequest request) {
        String failure;
        try {
            // A missing meta-data bundle throws, and a missing key gives the URL text "null" plus
            // the path, which fails to parse. Both are caught below as network errors.
            String serverUrl = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(KEY_SERVER_URL);
            // Plain string concatenation, so exactly one of the URL or the path must supply the
            // separating slash.
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + request.path).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(NXJsonUtil.toJsonString(request.body).getBytes(StandardCharsets.UTF_8));
            }
            // An HTTP error status makes getInputStream throw, so such answers also become network
            // errors.
            try (InputStream in = connection.getInputStream()) {
                // The "\A" delimiter reads the whole body as one token. An empty body makes next()
                // throw, which is caught below.
                String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                NXToyResult result = NXJsonUtil.fromObject(answer, request.resultClass);
                // NXJsonUtil gives null for text Gson cannot parse, and the raw answer is then
                // logged as the failure.
                if (result != null) {
                    return result;
                }
                failure = "bad answer: " + answer;
            }
        } catch (Exception e) {
            failure = e.toString();
        }
        NXLog.error("request " + request.path + " failed: " + failure);
        try {
            // The result class needs an accessible no-argument constructor. Otherwise the
            // IllegalStateException ends the worker thread and the listener is never called.
            NXToyResult result = request.resultClass.newInstance();
            result.errorCode = NXToyErrorCode.NETWORK_ERROR.getCode();
            result.errorText = failure;
            result.errorDetail = failure;
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
