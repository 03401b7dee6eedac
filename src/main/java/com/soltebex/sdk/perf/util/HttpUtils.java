/*
 * One factory sets the timeouts and user agent that every SDK connection shares.
 */
package com.soltebex.sdk.perf.util;

import android.support.v7.ApiRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP connections of the ad SDK. */
public class HttpUtils {
    static final int TIMEOUT_MS = 10000;

    private HttpUtils() {
    }

    /**
     * A GET connection to the URL, routed like the app's own requests ({@link ApiRequest}: the
     * system property beldarix.server sends it to that server instead, e.g. the stand-in server).
     */
    public static HttpURLConnection openConnection(String url) throws IOException {
        // The URL passes through ApiRequest.getUrl before opening; openConnection does not
        // connect, and the caller's first status or stream read does.
        HttpURLConnection connection = (HttpURLConnection) new URL(new ApiRequest(url).getUrl()).openConnection();
        // 10 s each for connecting and for reading.
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty("User-Agent", AdUtils.getUserAgent());
        return connection;
    }
}
