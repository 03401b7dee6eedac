package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

/**
 * The stand-in server's endpoints for the home dashboard and the team dashboard: the app's latest
 * version and the dashboard's promo, which the home asks for at its start, and the team's crest
 * upload. (The league chat, the invite text, leaving and deleting a team are MarketEndpoints'.)
 */
final class DashboardEndpoints {

    private DashboardEndpoints() {
    }

    static void register(StubServer server) {
        // version (the app's) -> the latest version {version, mandatory, message, image}
        server.route("check_app_version", r -> StubServer.ok(server.appVersion.deepCopy()));
        // -> {promo: {text, url, isNew}}, or no promo
        server.route("get_promo", r -> StubServer.ok(server.promoShown
                ? StubServer.obj().set("promo", server.promo.deepCopy()) : StubServer.obj()));
        // body {ID_Squadra, stemmaImage: data URI} -> the team's crest becomes the image sent: its
        // address is named after the team and the image's content
        server.routeWithSession("upload_stemma", (r, user) -> {
            JsonNode body = r.body() == null ? StubServer.obj() : r.body();
            long teamId = body.path("ID_Squadra").asLong(-1);
            ObjectNode team = StubServer.find(server.teams, t -> t.path("ID_Squadra").asLong() == teamId);
            if (team == null || !StubServer.isMember(team, user.path("uid").asInt())) {
                return StubServer.error("Squadra non trovata");
            }
            String image = body.path("stemmaImage").asText();
            if (!image.startsWith("data:image/")) {
                return StubServer.error("Immagine non valida");
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(image.getBytes(StandardCharsets.UTF_8));
            String url = "https://img.example/crests/" + teamId + "-" + HexFormat.of().formatHex(digest, 0, 4) + ".png";
            team.put("stemmaExt", url);
            return StubServer.ok(StubServer.obj().put("stemmaExt", url));
        });
    }
}
