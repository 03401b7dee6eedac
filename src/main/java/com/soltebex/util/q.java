/*
 * Sends the SDK's JSON POSTs. It opens a connection through HttpUtils, writes the body as UTF-8,
 * and hands back only the status code and one chosen response header wrapped in n. The connection
 * is disconnected even when a step throws.
 */
package com.soltebex.util;

import com.soltebex.sdk.perf.util.HttpUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/** POST requests of the ad SDK. */
public class q {
    private q() {
    }

    /**
     * Posts the JSON body with the given headers and returns the status code with the value of the
     * response header named by headerName.
     */
    public static n b(String url, Map<String, String> headers, String body, String headerName) throws IOException {
        HttpURLConnection connection = HttpUtils.openConnection(url);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Set before the caller's headers, so a Content-Type among them replaces this one.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // The body is written and closed before the status is read. getResponseCode returns an
            // error status as a code rather than throwing.
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // A header the answer lacks is returned as null inside n.
            return new n(connection.getResponseCode(), connection.getHeaderField(headerName));
        } finally {
            connection.disconnect();
        }
    }
}
