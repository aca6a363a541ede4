/*
 * All the work starts in the constructor. It takes url, body and an optional loginbase64 from the
 * params map, may show a blocking progress dialog, and then starts a new thread. That thread opens
 * an HttpURLConnection, writes the body and reads the reply. The result is posted to a main-looper
 * Handler, which dismisses the dialog before calling onSuccess or onFailed. Nothing needs calling
 * after construction, and each instance serves one request.
 */
package com.velmemex.spartner.restapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velmemex.spartner.UserPreference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** Sends one HTTP request on a background thread and reports the result on the main thread. */
public class ParseController {

    /**
     * name() becomes the request method, so each constant must be a verb that HttpURLConnection
     * accepts.
     */
    public enum HttpMethod { GET, POST, PUT }

    /**
     * Both callbacks run on the main thread. onFailed may receive an error body, a status message
     * or an exception message, and the latter two may be null.
     */
    public interface AsyncTaskCompleteListener {
        void onSuccess(String response);

        void onFailed(String error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays null unless a dialog was shown; the callback checks this before dismissing.
     */
    private ProgressDialog dialog;

    public ParseController(Context context, final HttpMethod method, HashMap<String, String> params,
                           boolean showProgress, String progressText, final AsyncTaskCompleteListener listener) {
        final String url = params.get("url");
        final String body = params.get("body");
        // A loginbase64 entry wins over the stored value even when that entry is null. Without the
        // entry, the header value comes from UserPreference.getBase64.
        final String auth = params.containsKey("loginbase64") ? params.get("loginbase64")
                : new UserPreference(context).getBase64();
        // The dialog needs a live Activity window, so a plain Context or a finishing Activity gets
        // no dialog.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(progressText);
            dialog.setCancelable(false);
            dialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                String result;
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(target(url)).openConnection();
                    con.setRequestMethod(method.name());
                    if (auth != null) con.setRequestProperty("Authorization", auth);
                    // A GET never carries a body, and the JSON content type is set only when a
                    // body is actually written.
                    if (body != null && method != HttpMethod.GET) {
                        con.setDoOutput(true);
                        con.setRequestProperty("Content-Type", "application/json");
                        OutputStream out = con.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    int code = con.getResponseCode();
                    // Only status codes 200 to 299 count as success; e.g. a 404 or 500 goes to
                    // onFailed with the error stream's text.
                    ok = code >= 200 && code < 300;
                    InputStream in = ok ? con.getInputStream() : con.getErrorStream();
                    // getErrorStream can be null when the server sends no body, so the status
                    // line's message is used instead.
                    result = in != null ? read(in) : con.getResponseMessage();
                    con.disconnect();
                } catch (IOException e) {
                    // A connection, write or read failure ends in onFailed with the exception's
                    // message.
                    result = e.getMessage();
                }
                // Copied into final locals so the posted Runnable can capture them.
                final boolean success = ok;
                final String text = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissing first means the dialog is already gone when the listener
                        // runs.
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        if (success) listener.onSuccess(text);
                        else listener.onFailed(text);
                    }
                });
            }
        }).start();
    }

    /** The system property school.server, when set, replaces scheme, host and port of the URL. */
    private static String target(String url) throws IOException {
        String server = System.getProperty("school.server");
        if (server == null || server.isEmpty()) return url;
        if (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        return server + new URL(url).getFile();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Reads in 8192-byte chunks until the end of the stream, then decodes the whole buffer as
        // UTF-8, so a multibyte character split across two chunks stays intact.
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        in.close();
        return buf.toString("UTF-8");
    }
}
