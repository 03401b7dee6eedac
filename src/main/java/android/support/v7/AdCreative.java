/*
 * An immutable value with two alternatives. fromUrl sets only the URL, and fromHtml sets only the
 * markup and base URL. For a value built with a non-null argument, exactly one of getUrl and
 * getHtml is non-null.
 */
package android.support.v7;

/**
 * What an ad web view shows: a page to load from its URL, or HTML markup (with the base URL its
 * relative links resolve against).
 */
public class AdCreative {
    private final String url;
    private final String html;
    private final String baseUrl;

    private AdCreative(String url, String html, String baseUrl) {
        this.url = url;
        this.html = html;
        this.baseUrl = baseUrl;
    }

    public static AdCreative fromUrl(String url) {
        return new AdCreative(url, null, null);
    }

    public static AdCreative fromHtml(String html, String baseUrl) {
        return new AdCreative(null, html, baseUrl);
    }

    public String getUrl() {
        return url;
    }

    public String getHtml() {
        return html;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
