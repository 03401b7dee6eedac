package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;

/**
 * The stand-in server's endpoint for push tokens: the devices a user gets push messages on are the
 * "deviceTokens" list of the user's record (kept in memory; get_user_details shows it with the
 * rest of the user).
 */
final class PushEndpoints {

    private PushEndpoints() {
    }

    static void register(StubServer server) {
        server.routeWithSession("update_device_token", PushEndpoints::updateDeviceToken);
    }

    /**
     * A device's new push token (POST form: uid, sessid, deviceToken, oldDeviceToken when the
     * device had one, id_device): it takes the old token's place in the user's list. An empty
     * token is refused. The reply has no data.
     */
    private static ObjectNode updateDeviceToken(StubServer.Req r, ObjectNode user) {
        String token = r.param("deviceToken");
        if (token.isEmpty()) {
            return StubServer.error("Missing device token");
        }
        JsonNode list = user.get("deviceTokens");
        ArrayNode tokens = list instanceof ArrayNode ? (ArrayNode) list : user.putArray("deviceTokens");
        for (Iterator<JsonNode> it = tokens.iterator(); it.hasNext(); ) {
            String known = it.next().asText();
            if (known.equals(token) || known.equals(r.param("oldDeviceToken"))) {
                it.remove();
            }
        }
        tokens.add(token);
        return StubServer.ok(StubServer.obj());
    }
}
