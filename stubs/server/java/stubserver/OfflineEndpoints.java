package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's endpoints for the on-device leagues: the backup of the user's local
 * leagues (save_backup / get_backup: one backup per user, kept in memory, first from
 * offline_backups.json) and the export of a local league to the server
 * (export_lega_client_to_server), which creates the league and its teams, the user's own team
 * presided by the user.
 */
final class OfflineEndpoints {

    private OfflineEndpoints() {
    }

    static void register(StubServer server) {
        Map<Integer, JsonNode> backups = new ConcurrentHashMap<>();
        for (JsonNode b : StubServer.load("offline_backups.json")) {
            backups.put(b.path("uid").asInt(), b.path("backup"));
        }
        server.routeWithSession("save_backup", (r, user) -> saveBackup(backups, r, user));
        server.routeWithSession("get_backup", (r, user) -> getBackup(backups, user));
        server.routeWithSession("export_lega_client_to_server", (r, user) -> exportLeague(server, r, user));
    }

    /** Keeps the backup the app sent as the body ({version, leghe, giocatori}) as the user's. */
    private static ObjectNode saveBackup(Map<Integer, JsonNode> backups, StubServer.Req r, ObjectNode user) {
        if (r.body() == null || !r.body().has("leghe")) {
            return StubServer.error("Backup non valido");
        }
        backups.put(user.path("uid").asInt(), r.body());
        return StubServer.envelope(1, "Backup salvato: " + r.body().path("leghe").size() + " leghe", null);
    }

    /** The user's last backup, as it was sent, in data. */
    private static ObjectNode getBackup(Map<Integer, JsonNode> backups, ObjectNode user) {
        JsonNode backup = backups.get(user.path("uid").asInt());
        if (backup == null) {
            return StubServer.error("Nessun backup trovato");
        }
        return StubServer.ok((ObjectNode) backup.deepCopy());
    }

    /**
     * Creates a league from the exported one ({lega: {nome, crediti, nRuoli}, squadre: [{alias,
     * crediti, myTeam, calciatori}]}) with its teams; the team marked myTeam is the user's. The
     * reply carries the invite text (msgLinkIscrizione) and the new league's id.
     */
    private static ObjectNode exportLeague(StubServer server, StubServer.Req r, ObjectNode user) {
        JsonNode body = r.body();
        if (body == null || !body.path("lega").hasNonNull("nome") || body.path("squadre").size() == 0) {
            return StubServer.error("La lega da esportare non ha nome o squadre");
        }
        JsonNode lega = body.path("lega");
        int leagueId = nextId(server.leagues, "ID_Lega");
        String code = "lega" + leagueId;
        String invite = "Unisciti alla mia lega " + lega.path("nome").asText() + ": https://app.example/invito/" + code;
        ObjectNode league = server.leagues.addObject();
        league.put("ID_Lega", leagueId).put("nome", lega.path("nome").asText())
                .put("maxSquadre", body.path("squadre").size()).put("tipoAcquisti", 0).put("nPanchinari", 7)
                .put("msgLinkIscrizione", invite).put("apiFic", "lega").put("urlRegolamentoEPremi", "")
                .put("trackInviti", 0).put("nAffiliati", 0).put("tipoScambi", 0).put("stato", 0).put("codice", code);

        for (JsonNode s : body.path("squadre")) {
            ObjectNode team = server.teams.addObject();
            team.put("ID_Squadra", nextId(server.teams, "ID_Squadra")).put("ID_Lega", leagueId)
                    .put("alias", s.path("alias").asText()).put("crediti", s.path("crediti").asInt());
            ObjectNode users = team.putObject("utenti");
            ArrayNode managers = users.putArray("gestori");
            if (s.path("myTeam").asInt() == 1) {
                ObjectNode president = users.putObject("presidente").put("uid", user.path("uid").asInt())
                        .put("name", user.path("name").asText()).put("picture", user.path("picture").asText());
                managers.add(president.deepCopy());
            } else {
                users.putObject("presidente");
            }
            team.set("calciatori", s.path("calciatori").deepCopy());
        }

        ObjectNode data = StubServer.obj().put("ID_Lega", leagueId).put("msgLinkIscrizione", invite);
        return StubServer.envelope(1, "La lega " + lega.path("nome").asText() + " ora è sul server: invita i tuoi amici!", data);
    }

    private static int nextId(ArrayNode list, String key) {
        int max = 0;
        for (JsonNode n : list) {
            max = Math.max(max, n.path(key).asInt());
        }
        return max + 1;
    }
}
