package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The stand-in server's endpoints for the news: article lists and articles, from news.json
 * (newest first, each with the category it is filed under).
 */
final class NewsEndpoints {

    /** Articles per page of get_rssItems. */
    static final int PAGE = 10;

    private NewsEndpoints() {
    }

    static void register(StubServer server) {
        ArrayNode articles = StubServer.load("news.json");
        server.route("get_rssItems", r -> rssItems(articles, r));
        server.route("get_rssItem", r -> rssItem(articles, r));
    }

    /**
     * A page of the articles of a category ("default" or none: all of them) from offset (none: 0),
     * as {rssItems: [...]}; list items leave the text (content) out.
     */
    private static ObjectNode rssItems(ArrayNode articles, StubServer.Req r) {
        String category = r.param("category");
        boolean all = category.isEmpty() || category.equals("default");
        int offset = r.param("offset").isEmpty() ? 0 : Integer.parseInt(r.param("offset"));
        ObjectNode data = StubServer.obj();
        ArrayNode page = data.putArray("rssItems");
        int index = 0;
        for (JsonNode a : articles) {
            if (page.size() == PAGE) {
                break;
            }
            if (all || a.path("category").asText().equals(category)) {
                if (index++ >= offset) {
                    ObjectNode item = a.deepCopy();
                    item.remove("content");
                    item.remove("category");
                    page.add(item);
                }
            }
        }
        return StubServer.ok(data);
    }

    /** The whole article with its text, as {rssItem: {...}}. */
    private static ObjectNode rssItem(ArrayNode articles, StubServer.Req r) {
        ObjectNode article = StubServer.find(articles, a -> a.path("ID_rssItem").asText().equals(r.param("ID_rssItem")));
        if (article == null) {
            return StubServer.error("Articolo non trovato");
        }
        ObjectNode item = article.deepCopy();
        item.remove("category");
        ObjectNode data = StubServer.obj();
        data.set("rssItem", item);
        return StubServer.ok(data);
    }
}
