package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

/**
 * The stand-in server's endpoints for premium purchases and vouchers. What a user owns is the
 * "inApps" map of the user's record (users.json: product -> 1 bought, 0 not), the same map login
 * answers with; nothing here grants a product that map doesn't list as bought, except a voucher of
 * premium_vouchers.json that nobody has redeemed yet.
 */
final class PremiumEndpoints {

    private PremiumEndpoints() {
    }

    static void register(StubServer server) {
        ArrayNode vouchers = StubServer.load("premium_vouchers.json");
        server.routeWithSession("update_premium", PremiumEndpoints::updatePremium);
        server.routeWithSession("validate_voucher", (r, user) -> validateVoucher(r, user, vouchers));
    }

    /**
     * The purchases the app reports (query uid, sessid, id_device; JSON body {payload: [{uid},
     * {sessid}, {inApps: [{product: 1|0}]}], signature}). The payload must be the session's own
     * and signed; the signature's key is the app's hidden constant, which the stand-in doesn't
     * have, so only its form (a Base64 HMAC-SHA256) is checked. A product reported as bought that
     * the user's record doesn't list as bought is refused; else the reply is data.inApps, the
     * user's products.
     */
    private static ObjectNode updatePremium(StubServer.Req r, ObjectNode user) {
        JsonNode body = r.body();
        JsonNode payload = body == null ? null : body.path("payload");
        if (payload == null || !payload.isArray() || payload.size() < 3 || !signed(body.path("signature").asText())
                || payload.get(0).path("uid").asInt() != user.path("uid").asInt()
                || !payload.get(1).path("sessid").asText().equals(r.param("sessid"))) {
            return StubServer.error("Invalid purchase data");
        }
        for (JsonNode app : payload.get(2).path("inApps")) {
            for (Iterator<Map.Entry<String, JsonNode>> it = app.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> product = it.next();
                if (product.getValue().asInt() == 1 && user.path("inApps").path(product.getKey()).asInt() != 1) {
                    return StubServer.error("Purchase not verified");
                }
            }
        }
        return inApps(user);
    }

    /**
     * A voucher code (GET uid, sessid, voucher, id_device): unknown or already redeemed codes are
     * refused; a free one is redeemed by the user and its product becomes the user's. The reply
     * is data.inApps, as for update_premium.
     */
    private static ObjectNode validateVoucher(StubServer.Req r, ObjectNode user, ArrayNode vouchers) {
        ObjectNode voucher = StubServer.find(vouchers, v -> v.path("code").asText().equalsIgnoreCase(r.param("voucher").trim()));
        if (voucher == null) {
            return StubServer.error("Voucher not valid");
        }
        if (voucher.path("redeemedBy").asInt() != 0) {
            return StubServer.error("Voucher already used");
        }
        voucher.put("redeemedBy", user.path("uid").asInt());
        JsonNode owned = user.get("inApps");
        (owned instanceof ObjectNode ? (ObjectNode) owned : user.putObject("inApps")).put(voucher.path("product").asText(), 1);
        return inApps(user);
    }

    private static ObjectNode inApps(ObjectNode user) {
        ObjectNode data = StubServer.obj();
        data.set("inApps", user.path("inApps").deepCopy());
        return StubServer.ok(data);
    }

    /** A signature has the form of an HMAC-SHA256 in Base64: 32 bytes. */
    private static boolean signed(String signature) {
        try {
            return Base64.getDecoder().decode(signature).length == 32;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
