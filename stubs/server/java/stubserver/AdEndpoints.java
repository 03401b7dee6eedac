package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The stand-in ad server (the SDK's server.example): a request gets the ad of its slot (parameter
 * s) from ads.json as the SDK's JSON, or {"error": "No fill"} when the slot has none.
 */
final class AdEndpoints {

    static final String HOST = "server.example";

    private AdEndpoints() {
    }

    static void register(StubServer server) {
        ArrayNode ads = StubServer.load("ads.json");
        // The ad server's address has no script name, so it is the page of the empty name.
        server.page("", r -> {
            ObjectNode ad = r.host().equals(HOST) ? StubServer.find(ads, a -> a.path("slot").asText().equals(r.param("s"))) : null;
            return ad != null ? ad.toString() : "{\"error\": \"No fill\"}";
        });
    }
}
