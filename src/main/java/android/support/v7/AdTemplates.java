/*
 * load reads the named page from the assets, and fill puts the ad's markup into it. A missing or
 * unreadable template becomes "", and fill then returns the markup unchanged because "" has no
 * placeholder.
 */
package android.support.v7;

import android.content.Context;

import com.soltebex.sdk.perf.util.AdUtils;

/**
 * The HTML templates of the ad web views: a template is an asset page named after the ad's
 * template ("templates/NAME.html") in which the ad's markup takes the place of {{content}}.
 */
public class AdTemplates {

    /** The template page, or "" when the app ships none of that name. */
    public static String load(Context context, String name) {
        // A null or empty name returns "" without touching the assets.
        if (name == null || name.isEmpty()) return "";
        try {
            // Any failure, not only a missing asset, returns "".
            return AdUtils.readStream(context.getAssets().open("templates/" + name + ".html"));
        } catch (Exception e) {
            return "";
        }
    }

    /** The content put into the template; the content alone when there is no template. */
    public static String fill(String content, String template) {
        if (template == null || !template.contains("{{content}}")) return content;
        // replace substitutes every {{content}}, so a template with two placeholders gets the
        // markup twice.
        return template.replace("{{content}}", content);
    }
}
