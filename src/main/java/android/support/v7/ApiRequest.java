/*
 * Builds request URLs from a base URL and an ordered list of name-value pairs that subclasses fill
 * in. getUrl applies the server override from the system property on every call, so setting it
 * later still redirects later requests. getUrlWithParams, which build delegates to, appends the
 * encoded pairs as the query.
 */
package android.support.v7;

import android.net.Uri;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * One call to the server: its URL and its parameters. The system property {@code beldarix.server}
 * (e.g. {@code http://127.0.0.1:8080}) sends every request to that server instead, with the
 * original host as the first path segment: {@code https://api.example/x.php} becomes
 * {@code http://127.0.0.1:8080/api.example/x.php}.
 */
public class ApiRequest {

    public static final String SERVER_PROPERTY = "beldarix.server";

    /**
     * The list order becomes the query order, and duplicate names are all kept.
     */
    protected List<Pair<String, String>> params = new ArrayList<>();

    private final String url;

    public ApiRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        // Trailing slashes of the override and the URL's scheme are stripped so that exactly one
        // slash joins them; only a lowercase scheme is removed.
        return server.replaceAll("/+$", "") + "/" + url.replaceFirst("^[a-z]+://", "");
    }

    public List<Pair<String, String>> getParams() {
        return params;
    }

    public String getUrlWithParams() {
        StringBuilder query = new StringBuilder();
        for (Pair<String, String> param : params) {
            query.append(query.length() == 0 ? '?' : '&')
                    .append(Uri.encode(param.first)).append('=').append(Uri.encode(param.second));
        }
        return getUrl() + query;
    }

    /** The request as ApiClient sends it: the URL with the parameters in its query. */
    public String build() {
        return getUrlWithParams();
    }
}
