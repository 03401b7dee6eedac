/*
 * Finds where a URL finally leads by requesting each hop itself and following the Location of
 * every 3xx answer. It stops at the first answer that is not a redirect, and only the final URL
 * string is kept in Result.
 */
package com.soltebex.util;

import com.soltebex.sdk.perf.util.HttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Follows the redirects of a URL (e.g. a click URL) to the page it ends on. */
public class UrlResolver {
    static final int MAX_REDIRECTS = 10;

    private UrlResolver() {
    }

    /**
     * Requests the URL with the given headers and follows each redirect (at most
     * {@link #MAX_REDIRECTS}), without loading the final page's body.
     */
    public static Result resolve(String url, Map<String, String> headers) throws IOException {
        String current = url;
        for (int i = 0; i < MAX_REDIRECTS; i++) {
            HttpURLConnection connection = HttpUtils.openConnection(current);
            try {
                // Automatic following is off so that each Location can be read and resolved here.
                // The headers are sent on every hop and must not be null.
                connection.setInstanceFollowRedirects(false);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                // Any non-3xx code, or a 3xx without a Location (such as 304), ends the loop with
                // current as the answer.
                if (code < 300 || code >= 400 || location == null) break;
                // A relative Location resolves against the current URL, e.g. "/b" keeps the
                // current scheme and host and replaces the path.
                current = new URL(new URL(current), location).toString();
            } finally {
                connection.disconnect();
            }
        }
        // If all ten answers redirect, the tenth Location is returned without being requested.
        return new Result(current);
    }

    public static class Result {
        private final String url;

        Result(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
