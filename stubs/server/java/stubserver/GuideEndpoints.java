package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's endpoints for the player guide: the sync of the app's player database
 * (gaf_aggiorna_tutto), from guide_clubs.json and guide_players.json. Every part carries its own
 * timestamps (cards: timestamp_smart; quotation: tsQuotazione; vote: tsVf; stats: the year's
 * timestamp), so a reply holds only what is newer than the timestamp the app sent for that part.
 */
final class GuideEndpoints {

    private GuideEndpoints() {
    }

    static void register(StubServer server) {
        ArrayNode clubs = StubServer.load("guide_clubs.json");
        ArrayNode players = StubServer.load("guide_players.json");
        server.route("gaf_aggiorna_tutto", r -> syncAll(r, clubs, players));
    }

    /**
     * The query's five timestamps (tsGafSchede, tsStatisticheAnnoCur, tsStatisticheAnniPassati,
     * tsQuotazioni, tsVf; -1 or none: everything) → data {calciatori {id: card}, club {id: card},
     * statisticheAnnoCur and statisticheAnniPassati {id: {year: stats}}, quotazioni and vf
     * {id: "value"}} with only the newer items, plus the five timestamps to send next time (the
     * newest of the data, never older than what was sent). The current year is the latest year
     * any player has stats for.
     */
    private static ObjectNode syncAll(StubServer.Req r, ArrayNode clubs, ArrayNode players) {
        long tsSchede = ts(r, "tsGafSchede"), tsStatsCur = ts(r, "tsStatisticheAnnoCur"),
                tsStatsPast = ts(r, "tsStatisticheAnniPassati"), tsQuot = ts(r, "tsQuotazioni"), tsVf = ts(r, "tsVf");
        int currentYear = 0;
        for (JsonNode p : players) {
            for (Iterator<String> years = p.path("stats").fieldNames(); years.hasNext(); ) {
                currentYear = Math.max(currentYear, Integer.parseInt(years.next()));
            }
        }
        ObjectNode data = StubServer.obj();
        ObjectNode cards = data.putObject("calciatori"), clubCards = data.putObject("club");
        ObjectNode statsCur = data.putObject("statisticheAnnoCur"), statsPast = data.putObject("statisticheAnniPassati");
        ObjectNode quotations = data.putObject("quotazioni"), votes = data.putObject("vf");
        long newSchede = tsSchede, newStatsCur = tsStatsCur, newStatsPast = tsStatsPast, newQuot = tsQuot, newVf = tsVf;

        for (JsonNode c : clubs) {
            long ts = c.path("timestamp_smart").asLong();
            newSchede = Math.max(newSchede, ts);
            if (ts > tsSchede) {
                ObjectNode card = c.deepCopy();
                card.remove("ID");
                clubCards.set(c.path("ID").asText(), card);
            }
        }
        for (JsonNode p : players) {
            String id = p.path("id").asText();
            long ts = p.path("timestamp_smart").asLong();
            newSchede = Math.max(newSchede, ts);
            if (ts > tsSchede) {
                ObjectNode card = p.deepCopy();
                card.remove(List.of("id", "stats", "tsQuotazione", "tsVf"));
                cards.set(id, card);
            }
            long tq = p.path("tsQuotazione").asLong();
            newQuot = Math.max(newQuot, tq);
            if (tq > tsQuot) {
                quotations.put(id, p.path("quotazione").asText());
            }
            long tv = p.path("tsVf").asLong();
            newVf = Math.max(newVf, tv);
            if (tv > tsVf) {
                votes.put(id, p.path("VF").asText());
            }
            for (Iterator<Map.Entry<String, JsonNode>> it = p.path("stats").fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> year = it.next();
                boolean current = Integer.parseInt(year.getKey()) == currentYear;
                long t = year.getValue().path("timestamp").asLong();
                if (current) {
                    newStatsCur = Math.max(newStatsCur, t);
                } else {
                    newStatsPast = Math.max(newStatsPast, t);
                }
                if (t > (current ? tsStatsCur : tsStatsPast)) {
                    ObjectNode stats = year.getValue().deepCopy();
                    stats.remove("timestamp");
                    ObjectNode target = current ? statsCur : statsPast;
                    ObjectNode byYear = target.has(id) ? (ObjectNode) target.get(id) : target.putObject(id);
                    byYear.set(year.getKey(), stats);
                }
            }
        }
        data.put("tsGafSchede", newSchede).put("tsStatisticheAnnoCur", newStatsCur)
                .put("tsStatisticheAnniPassati", newStatsPast).put("tsQuotazioni", newQuot).put("tsVf", newVf);
        return StubServer.ok(data);
    }

    /** A timestamp the app sent; none (or not a number) counts as -1, i.e. everything. */
    private static long ts(StubServer.Req r, String key) {
        try {
            return Long.parseLong(r.param(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
