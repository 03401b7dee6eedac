/*
 * Maps the article objects of the news endpoints into RssItem values whose string fields are
 * non-null, except imageUrl. It also maps a JSON array into a list that skips items that fail to
 * parse. getText picks the full text when the single-item response supplied it.
 */
package android.support.v7;

import java.util.ArrayList;

/**
 * One news article as get_rssItems / get_rssItem return it:
 * {ID_rssItem, title (HTML), description (HTML summary), content (HTML text, only in get_rssItem
 * when the list leaves it out), link, image, pubDate (epoch seconds), source{name, color}} where
 * color is a hex RGB without '#'.
 */
public class RssItem {

    /** The site that published the article; color is hex without '#', e.g. "1B5E20". */
    public static class Source {
        public String name = "";
        public String color = "000000";

        public static Source fromJson(org.json.b json) {
            Source source = new Source();
            // A null object leaves both defaults in place: an empty name and the color 000000,
            // which is black.
            if (json != null) {
                source.name = json.A("name", source.name);
                source.color = json.A("color", source.color);
            }
            return source;
        }
    }

    public long id;
    public String title = "";
    public String description = "";
    public String content = "";
    public String link = "";
    /**
     * Null rather than empty when the article has no image, as fromJson sets it.
     */
    public String imageUrl;
    /**
     * Epoch seconds; multiply by 1000 to get the milliseconds a Java Date takes.
     */
    public long pubDate;
    public Source source = new Source();

    public static RssItem fromJson(org.json.b json) {
        RssItem item = new RssItem();
        item.id = json.x("ID_rssItem");
        item.title = json.A("title", "");
        item.description = json.A("description", "");
        item.content = json.A("content", "");
        item.link = json.A("link", "");
        // Picasso refuses an empty path, so a missing image stays null and shows the placeholder.
        String image = json.A("image", "");
        item.imageUrl = image.length() > 0 ? image : null;
        item.pubDate = json.x("pubDate");
        item.source = Source.fromJson(json.w("source"));
        return item;
    }

    /**
     * Items that fail to parse are skipped; a null array gives an empty list.
     */
    public static ArrayList<RssItem> listFromJson(org.json.a json) {
        ArrayList<RssItem> items = new ArrayList<>();
        if (json != null) {
            // Each index is parsed on its own, so one malformed item does not lose the rest, and
            // skipped items leave no gap in the list.
            for (int i = 0; i < json.j(); i++) {
                try {
                    items.add(fromJson(json.e(i)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

    /** The full text when loaded, else the summary. */
    public String getText() {
        // When content is empty, as in list responses, the text falls back to the summary.
        return content.length() > 0 ? content : description;
    }
}
