package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's endpoints for the lineup: its data and the lineup sent.
 * Data: lineup_players.json (the squads' players, each with its team and, when it has played, its
 * stats), lineup_leagues.json (each league's competitions, bench roles, captains, hidden lineups
 * and schemes; the bench size is the league's nPanchinari), lineup_sent.json (lineups sent before).
 * A lineup sent is kept in memory per team and competition and comes back as the last one sent.
 */
final class LineupEndpoints {

    private LineupEndpoints() {
    }

    static void register(StubServer server) {
        ArrayNode players = StubServer.load("lineup_players.json");
        ArrayNode rules = StubServer.load("lineup_leagues.json");
        Map<String, ObjectNode> sent = new ConcurrentHashMap<>();
        for (JsonNode s : StubServer.load("lineup_sent.json")) {
            ObjectNode lineup = ((ObjectNode) s).deepCopy();
            String key = key(lineup.remove("ID_Squadra").asInt(), lineup.remove("ID_Competizione").asInt());
            sent.put(key, lineup);
        }

        // The lineup screen's data for a team and a competition (the league's first when none or
        // another is asked).
        server.routeWithSession("get_invio_formazione2", (r, user) -> {
            ObjectNode team = team(server, r, user);
            if (team == null) {
                return StubServer.error("Squadra non trovata");
            }
            int leagueId = team.path("ID_Lega").asInt();
            ObjectNode rule = StubServer.find(rules, l -> l.path("ID_Lega").asInt() == leagueId);
            ArrayNode options = (ArrayNode) rule.path("competizioni");
            int selected = options.get(0).asInt();
            for (JsonNode o : options) {
                selected = o.asText().equals(r.param("ID_Competizione")) ? o.asInt() : selected;
            }

            ObjectNode data = StubServer.obj();
            ObjectNode competitions = data.putObject("competizioni");
            competitions.set("options", options.deepCopy());
            competitions.put("selected", selected);
            ArrayNode squad = data.putArray("calciatori_squadra");
            ObjectNode stats = data.putObject("statistiche");
            for (JsonNode p : squad(players, team.path("ID_Squadra").asInt())) {
                ObjectNode player = ((ObjectNode) p).deepCopy();
                player.remove("ID_Squadra");
                JsonNode playerStats = player.remove("statistiche");
                squad.add(player);
                if (playerStats != null) {
                    stats.set(player.path("nid").asText(), playerStats);
                }
            }
            ObjectNode league = data.putObject("lega");
            league.put("nPanchinari", server.league(leagueId).path("nPanchinari").asInt());
            for (String field : new String[] {"ruoliPanchina", "allowFormazioneNascosta", "hasBonusCapitano", "ID_Schemi"}) {
                league.set(field, rule.path(field).deepCopy());
            }
            ObjectNode last = sent.get(key(team.path("ID_Squadra").asInt(), selected));
            if (last != null) {
                data.set("ultimaFormazioneInviata", last.deepCopy());
            }
            return StubServer.ok(data);
        });

        // Sends a lineup: 11 starters of the squad in an allowed scheme with one goalkeeper, the bench
        // (0 for an empty place) and captain and vice, for one or more of the league's competitions.
        server.routeWithSession("invio_formazione_send3", (r, user) -> {
            ObjectNode team = team(server, r, user);
            if (team == null) {
                return StubServer.error("Squadra non trovata");
            }
            int teamId = team.path("ID_Squadra").asInt();
            ObjectNode rule = StubServer.find(rules, l -> l.path("ID_Lega").asInt() == team.path("ID_Lega").asInt());
            List<JsonNode> squad = squad(players, teamId);
            List<Integer> starters = ids(r.param("titolari"));
            List<Integer> bench = ids(r.param("panchinari"));
            List<Integer> competitions = ids(r.param("ID_Competizioni"));
            starters.removeIf(id -> id == 0);

            int[] roles = new int[5];
            List<Integer> seen = new ArrayList<>();
            for (int id : concat(starters, bench)) {
                if (id != 0 && (seen.contains(id) || player(squad, id) == null)) {
                    return StubServer.error("Calciatore non valido nella formazione");
                }
                seen.add(id);
            }
            if (starters.size() != 11) {
                return StubServer.error("La formazione deve avere 11 titolari");
            }
            for (int id : starters) {
                roles[player(squad, id).path("ID_Ruolo").asInt()]++;
            }
            String scheme = "" + roles[2] + roles[3] + roles[4];
            boolean allowed = false;
            for (JsonNode s : rule.path("ID_Schemi")) {
                allowed |= s.asText().equals(scheme);
            }
            if (roles[1] != 1 || !allowed) {
                return StubServer.error("Modulo non consentito");
            }
            if (competitions.isEmpty()) {
                return StubServer.error("Scegli almeno una competizione");
            }
            for (int c : competitions) {
                boolean known = false;
                for (JsonNode o : rule.path("competizioni")) {
                    known |= o.asInt() == c;
                }
                if (!known) {
                    return StubServer.error("Competizione non valida");
                }
            }
            // Captain and vice count only for a league with the captain bonus, and only on starters.
            List<Integer> captains = rule.path("hasBonusCapitano").asInt() == 1 ? ids(r.param("nidsCapitani")) : List.of();

            ObjectNode lineup = StubServer.obj().put("ID_Schema", scheme);
            ArrayNode startersOut = lineup.putArray("titolari");
            for (int id : starters) {
                startersOut.addObject().put("nid", id).put("isCapitano", captains.indexOf(id) + 1);
            }
            ArrayNode benchOut = lineup.putArray("riserve");
            for (int id : bench) {
                benchOut.addObject().put("nid", id);
            }
            lineup.put("nascosta", "1".equals(r.param("nascosta")) ? 1 : 0);
            for (int c : competitions) {
                sent.put(key(teamId, c), lineup);
            }
            return StubServer.envelope(1, "Formazione inviata", StubServer.obj());
        });
    }

    private static String key(int teamId, int competition) {
        return teamId + "/" + competition;
    }

    /** The team asked for (ID_Squadra), when the user presides or manages it; else null. */
    private static ObjectNode team(StubServer server, StubServer.Req r, ObjectNode user) {
        ObjectNode team = StubServer.find(server.teams, t -> t.path("ID_Squadra").asText().equals(r.param("ID_Squadra")));
        if (team == null) {
            return null;
        }
        int uid = user.path("uid").asInt();
        boolean member = team.path("utenti").path("presidente").path("uid").asInt() == uid;
        for (JsonNode g : team.path("utenti").path("gestori")) {
            member |= g.path("uid").asInt() == uid;
        }
        return member ? team : null;
    }

    private static List<JsonNode> squad(ArrayNode players, int teamId) {
        List<JsonNode> squad = new ArrayList<>();
        for (JsonNode p : players) {
            if (p.path("ID_Squadra").asInt() == teamId) {
                squad.add(p);
            }
        }
        return squad;
    }

    private static JsonNode player(List<JsonNode> squad, int id) {
        for (JsonNode p : squad) {
            if (p.path("nid").asInt() == id) {
                return p;
            }
        }
        return null;
    }

    /** Comma-separated ids; a part that is not a number counts as 0. */
    private static List<Integer> ids(String list) {
        List<Integer> ids = new ArrayList<>();
        for (String part : list.split(",")) {
            if (!part.isBlank()) {
                try {
                    ids.add(Integer.parseInt(part.trim()));
                } catch (NumberFormatException e) {
                    ids.add(0);
                }
            }
        }
        return ids;
    }

    private static List<Integer> concat(List<Integer> a, List<Integer> b) {
        List<Integer> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }
}
