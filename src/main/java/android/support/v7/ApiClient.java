/*
 * Sends one HTTP request per call through HttpURLConnection and parses the reply body. execute,
 * send and get issue a GET, sendWithBody and postJson a JSON POST, and post a form POST. Every one
 * of them ends in request, which opens the connection, writes any body, reads the reply whatever
 * the status and always disconnects. Failures are logged and returned as null instead of thrown.
 */
package android.support.v7;

import android.util.Log;

import androidx.core.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Blocking HTTP calls (run them off the main thread). Each returns the reply parsed as a JSON
 * object, or null when the server can't be reached or doesn't answer with one.
 */
public class ApiClient {

    private static final String TAG = "ApiClient";
    /**
     * Applies separately to connecting and to each read, so a slow server can hold a call for
     * longer than 15 s.
     */
    private static final int TIMEOUT_MS = 15000;

    /** GET of a built request. */
    public static org.json.b execute(String request) {
        return get(request);
    }

    /** GET of a built request. */
    public static org.json.b send(String request) {
        return get(request);
    }

    /** POST of a JSON body to a built request. */
    public static org.json.b sendWithBody(String request, org.json.b body) {
        return postJson(request, body);
    }

    /** Form POST; the values are sent as given (callers encode those that need it). */
    public static org.json.b post(String url, List<Pair<String, String>> params) {
        // Pairs ("a","1") and ("b","2") give the body a=1&b=2; an empty list gives an empty body,
        // which is still written because it is not null.
        StringBuilder form = new StringBuilder();
        for (Pair<String, String> param : params) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(param.first).append('=').append(param.second);
        }
        return request("POST", url, "application/x-www-form-urlencoded", form.toString());
    }

    public static org.json.b get(String urlWithParams) {
        return request("GET", urlWithParams, null, null);
    }

    public static org.json.b postJson(String urlWithParams, org.json.b body) {
        // String.valueOf turns a null body into the text "null", so the call still goes out as a
        // POST.
        return request("POST", urlWithParams, "application/json", String.valueOf(body));
    }

    private static org.json.b request(String method, String url, String contentType, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // GET passes no body, so it never enables output; a body is written as UTF-8, with the
            // charset appended to the given content type.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Statuses of 400 and above are read from the error stream, so an error reply that
            // carries a parsable body is still returned instead of null.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                // Reading stops at end of stream, when read returns -1; read returns 0 only for an
                // empty buffer, which this one never is.
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new org.json.b(reply.toString("UTF-8"));
        } catch (IOException | org.json.JSONException e) {
            Log.w(TAG, method + " " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, including the early null return, so the connection is
            // disconnected on success and on failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
