package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's endpoints for league competitions, rounds, fixtures, standings, live scores and probable lineups.
 * League data (competitions, rounds, fixtures, standings, rules) is kept per league id; fixtures and standings name their
 * teams by ID_Squadra and get the team as the app reads it. Calls carrying tsLastChange get status 0 and no data
 * when nothing changed since then.
 */
final class CompetitionEndpoints {

    private final StubServer server;
    private final ArrayNode competitions = StubServer.load("competitions.json");
    private final ArrayNode rounds = StubServer.load("competitions_rounds.json");
    private final ArrayNode fixtures = StubServer.load("competitions_fixtures.json");
    private final ArrayNode standings = StubServer.load("competitions_standings.json");
    private final ArrayNode rules = StubServer.load("competitions_rules.json");
    private final ObjectNode live = (ObjectNode) StubServer.load("competitions_live.json").get(0);
    private final ObjectNode mainStatus = (ObjectNode) StubServer.load("competitions_mainstatus.json").get(0);
    private final ObjectNode probableLineups = (ObjectNode) StubServer.load("competitions_probform.json").get(0);

    private CompetitionEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        CompetitionEndpoints e = new CompetitionEndpoints(server);
        server.routeWithSession("get_competizioni_lega", (r, user) -> e.competitions(r));
        server.routeWithSession("get_fclassifica", (r, user) -> e.standings(r));
        server.routeWithSession("get_fclassifica_giornata", (r, user) -> e.roundRanking(r));
        server.routeWithSession("get_fgiornate", (r, user) -> e.rounds(r));
        server.routeWithSession("get_fic_lega", (r, user) -> e.fixtures(r, r.param("ID_Lega")));
        server.routeWithSession("get_fic_squadra", (r, user) -> e.fixtures(r, e.leagueOfTeam(r.param("ID_Squadra"))));
        server.route("live", r -> changedSince(r, e.live));
        server.route("mainStatus", r -> changedSince(r, e.mainStatus));
        server.route("probabili_formazioni2", r -> StubServer.ok(e.probableLineups.deepCopy()));
    }

    /** The league's competitions, each with its number of groups. */
    private ObjectNode competitions(StubServer.Req r) {
        if (server.league(intParam(r, "ID_Lega")) == null) {
            return StubServer.error("League not found");
        }
        ObjectNode data = StubServer.obj();
        ArrayNode list = data.putArray("competizioni");
        for (JsonNode c : of(competitions, "ID_Lega", r.param("ID_Lega"))) {
            ObjectNode item = ((ObjectNode) c).deepCopy();
            item.remove("ID_Lega");
            list.add(item);
        }
        return StubServer.ok(data);
    }

    /** A competition's table (of one group: Girone, from 1); ID_Squadra, when sent, keeps only that team's row. */
    private ObjectNode standings(StubServer.Req r) {
        int league = intParam(r, "ID_Lega");
        ObjectNode table = StubServer.find(standings, s -> s.path("ID_Competizione").asText().equals(r.param("ID_Competizione"))
                && s.path("Girone").asInt() == Math.max(1, intParam(r, "Girone")));
        if (table == null || !isCompetitionOf(league, table.path("ID_Competizione").asInt())) {
            return StubServer.error("Standings not found");
        }
        ObjectNode data = StubServer.obj();
        ArrayNode rows = data.putArray("classifica");
        for (JsonNode row : table.path("classifica")) {
            if (r.param("ID_Squadra").isEmpty() || row.path("ID_Squadra").asText().equals(r.param("ID_Squadra"))) {
                ObjectNode copy = ((ObjectNode) row).deepCopy();
                copy.set("squadra", team(copy.remove("ID_Squadra").asInt()));
                rows.add(copy);
            }
        }
        return StubServer.ok(data);
    }

    /** The round's ranking by fantasy points, from the points each team made in the round's matches. */
    private ObjectNode roundRanking(StubServer.Req r) {
        List<int[]> teamPoints = new ArrayList<>();
        List<Double> points = new ArrayList<>();
        for (JsonNode f : roundFixtures(r.param("ID_Lega"), r.param("ID_Giornata"), null)) {
            for (String side : new String[] {"H", "A"}) {
                int id = f.path("squadra" + side).asInt();
                if (id != 0 && teamPoints.stream().noneMatch(t -> t[0] == id)) {
                    teamPoints.add(new int[] {id, points.size()});
                    points.add(f.path("fPunti" + side).asDouble());
                }
            }
        }
        teamPoints.sort((a, b) -> Double.compare(points.get(b[1]), points.get(a[1])));
        ObjectNode data = StubServer.obj();
        ArrayNode rows = data.putArray("classifica");
        for (int[] t : teamPoints) {
            ObjectNode row = rows.addObject();
            row.set("squadra", team(t[0]));
            row.put("fPunti", points.get(t[1]));
            row.put("pos", rows.size());
        }
        return StubServer.ok(data);
    }

    /** The league's rounds by number, each with its competitions; the reply may be cached until cacheExpiresAt. */
    private ObjectNode rounds(StubServer.Req r) {
        ObjectNode data = StubServer.obj();
        ObjectNode byRound = data.putObject("ByGiornata");
        for (JsonNode round : of(rounds, "ID_Lega", r.param("ID_Lega"))) {
            ObjectNode entry = byRound.putObject(round.path("giornata").path("nGiornata").asText());
            entry.set("giornata", round.path("giornata").deepCopy());
            ObjectNode list = entry.putObject("competizioni");
            for (JsonNode id : round.path("competizioni")) {
                JsonNode c = competition(id.asInt());
                list.putObject(id.asText()).put("ID", id.asInt()).put("nome", c.path("nome").asText());
            }
        }
        data.put("cacheExpiresAt", StubServer.now() + StubServer.CACHE_SECONDS);
        return StubServer.ok(data);
    }

    /** The matches of a round in a competition, with the round, its state, the calendar and the league's rules. */
    private ObjectNode fixtures(StubServer.Req r, String league) {
        ObjectNode round = StubServer.find(rounds, x -> x.path("ID_Lega").asText().equals(league)
                && x.path("giornata").path("ID_Giornata").asText().equals(r.param("ID_Giornata")));
        ObjectNode leagueRules = StubServer.find(rules, x -> x.path("ID_Lega").asText().equals(league));
        if (round == null || leagueRules == null) {
            return StubServer.error("Round not found");
        }
        long changed = round.path("tsLastChange").asLong();
        if (!r.param("tsLastChange").isEmpty() && Long.parseLong(r.param("tsLastChange")) >= changed) {
            return StubServer.envelope(0, "", null);
        }
        ObjectNode data = StubServer.obj();
        data.put("tipo", "partite");
        data.put("RisFin", round.path("RisFin").asInt());
        data.put("formUff", 1);
        data.put("waitingForRisFin", round.path("waitingForRisFin").asInt());
        ObjectNode calendar = data.putObject("calendario");
        for (JsonNode x : of(rounds, "ID_Lega", league)) {
            calendar.set(x.path("giornata").path("nGiornata").asText(), x.path("giornata").deepCopy());
        }
        data.set("giornata", round.path("giornata").deepCopy());
        data.set("regole_lega", leagueRules.path("regole_lega").deepCopy());
        ObjectNode fic = data.putObject("fic");
        for (JsonNode f : roundFixtures(league, r.param("ID_Giornata"), r.param("ID_Competizione"))) {
            ObjectNode match = ((ObjectNode) f).deepCopy();
            match.put("ID_fGiornata", match.remove("ID_Giornata").asInt());
            match.put("girone", match.remove("Girone").asInt());
            match.put("turno", 0);
            match.put("accoppiamento", fic.size() + 1);
            match.remove("ID_Lega");
            match.remove("ID_Competizione");
            match.set("squadraH", team(match.path("squadraH").asInt()));
            if (match.has("squadraA")) {
                match.set("squadraA", team(match.path("squadraA").asInt()));
            }
            fic.set(match.path("ID_fPartita").asText(), match);
        }
        data.put("tsLastChange", changed);
        return StubServer.ok(data);
    }

    /** A feed without a league: all of it, or status 0 and no data when the app's copy (tsLastChange) is current. */
    private static ObjectNode changedSince(StubServer.Req r, ObjectNode feed) {
        if (!r.param("tsLastChange").isEmpty() && Long.parseLong(r.param("tsLastChange")) >= feed.path("tsLastChange").asLong()) {
            return StubServer.envelope(0, "", null);
        }
        return StubServer.ok(feed.deepCopy());
    }

    // --- data helpers ---

    private List<JsonNode> roundFixtures(String league, String round, String competition) {
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode f : of(fixtures, "ID_Lega", league)) {
            if (f.path("ID_Giornata").asText().equals(round) && (competition == null || f.path("ID_Competizione").asText().equals(competition))) {
                list.add(f);
            }
        }
        return list;
    }

    private static List<JsonNode> of(ArrayNode list, String key, String value) {
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode n : list) {
            if (n.path(key).asText().equals(value)) {
                found.add(n);
            }
        }
        return found;
    }

    private JsonNode competition(int id) {
        ObjectNode c = StubServer.find(competitions, x -> x.path("competizione").path("ID").asInt() == id);
        return c == null ? StubServer.obj() : c.path("competizione");
    }

    private boolean isCompetitionOf(int league, int competition) {
        return StubServer.find(competitions, x -> x.path("ID_Lega").asInt() == league && x.path("competizione").path("ID").asInt() == competition) != null;
    }

    /** A team as the app reads it (Team.fromJson), without its league. */
    private ObjectNode team(int id) {
        ObjectNode t = StubServer.find(server.teams, x -> x.path("ID_Squadra").asInt() == id);
        ObjectNode copy = t == null ? StubServer.obj().put("ID_Squadra", id) : t.deepCopy();
        copy.remove("ID_Lega");
        return copy;
    }

    private String leagueOfTeam(String teamId) {
        ObjectNode t = StubServer.find(server.teams, x -> x.path("ID_Squadra").asText().equals(teamId));
        return t == null ? "" : t.path("ID_Lega").asText();
    }

    private static int intParam(StubServer.Req r, String key) {
        try {
            return Integer.parseInt(r.param(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
