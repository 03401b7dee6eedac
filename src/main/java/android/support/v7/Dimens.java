/*
 * Holds a static status-bar height and a URL macro formatter interface used by the ad views.
 */
package android.support.v7;

/**
 * Layout values shared by the ad views.
 */
public class Dimens {
    /**
     * Height in px of the status bar above the app's content: subtracted from window coordinates
     * and from the usable height of the decor view. 0 while nothing sets it (full-screen windows).
     */
    public static int statusBarHeight = 0;

    /** Fills the macros of a URL (e.g. the analytics sync URL) before it is called. */
    public interface UrlFormatter {
        /**
         * Returns the URL with its macros filled.
         */
        String format(String url);
    }
}
