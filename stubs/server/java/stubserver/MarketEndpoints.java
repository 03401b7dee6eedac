package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The stand-in server's endpoints for the online market, rosters, trades and team administration
 * (league chat, invitation, leaving and deleting a team).
 * Data: market_players.json (the players, with role, club and quotation), market_leagues.json (each
 * league's market: credits, role slots, purchases limit, notes and price rules), market_rosters.json
 * (each team's players with the price paid, and the purchases made so far), market_trades.json
 * (trades, with status 0 in progress, 1 accepted, 2 rejected, 3 cancelled). The carts sent, the
 * trades and the team changes are applied to this server's copy of the data (rosters, the teams'
 * credits and managers).
 */
final class MarketEndpoints {

    private final StubServer server;
    private final ArrayNode players = StubServer.load("market_players.json");
    private final ArrayNode markets = StubServer.load("market_leagues.json");
    private final ArrayNode rosters = StubServer.load("market_rosters.json");
    private final ArrayNode trades = StubServer.load("market_trades.json");

    private MarketEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        MarketEndpoints m = new MarketEndpoints(server);
        server.routeWithSession("get_gestione_movimenti", m::market);
        server.routeWithSession("get_rose", m::rosters);
        server.routeWithSession("get_calciatori_squadra", m::teamPlayers);
        server.routeWithSession("acquisti_cessioni_squadra_salva", m::saveMovements);
        server.routeWithSession("scambi_getScambiLega", m::leagueTrades);
        server.routeWithSession("scambi_getScambiSquadra", m::teamTrades);
        server.routeWithSession("scambi_creaScambio", m::createTrade);
        server.routeWithSession("scambi_accettaScambio", (r, user) -> m.answerTrade(r, user, 1));
        server.routeWithSession("scambi_rifiutaScambio", (r, user) -> m.answerTrade(r, user, 2));
        server.routeWithSession("scambi_annullaScambio", (r, user) -> m.answerTrade(r, user, 3));
        server.routeWithSession("get_chat", m::chat);
        server.routeWithSession("get_invito_lega", m::invite);
        server.routeWithSession("elimina_gestore", m::leaveTeam);
        server.routeWithSession("elimina_squadra", m::deleteTeam);
    }

    // --- market and rosters ---

    /** The market of the user's team: league, the team's allowance, all rosters, free players, price rules. */
    private synchronized ObjectNode market(StubServer.Req r, ObjectNode user) {
        ObjectNode team = myTeam(r.param("ID_Squadra"), user);
        if (team == null) {
            return StubServer.error("Squadra non trovata");
        }
        int leagueId = team.path("ID_Lega").asInt();
        ObjectNode data = rosterData(team);
        ArrayNode free = data.putArray("nid_calciatori_acquistabili");
        Set<Integer> taken = takenPlayers(leagueId);
        for (JsonNode p : players) {
            if (!taken.contains(p.path("nid").asInt())) {
                free.add(p.path("nid").asInt());
            }
        }
        data.set("regole", market(leagueId).path("regole").deepCopy());
        return StubServer.ok(data);
    }

    /** The rosters of all teams of the league of the user's team. */
    private synchronized ObjectNode rosters(StubServer.Req r, ObjectNode user) {
        ObjectNode team = myTeam(r.param("ID_Squadra"), user);
        return team == null ? StubServer.error("Squadra non trovata") : StubServer.ok(rosterData(team));
    }

    /** One team's roster, for a user with a team in the same league. */
    private synchronized ObjectNode teamPlayers(StubServer.Req r, ObjectNode user) {
        ObjectNode team = team(r.param("ID_Squadra"));
        if (team == null || !inLeague(team.path("ID_Lega").asInt(), user)) {
            return StubServer.error("Squadra non trovata");
        }
        ObjectNode data = StubServer.obj();
        data.set("calciatori_squadra", squad(team.path("ID_Squadra").asInt()));
        return StubServer.ok(data);
    }

    /**
     * Applies the cart: {"movimenti": {teamId: {"acquisti": {playerId: price}, "cessioni": {playerId: price}}}}.
     * Sales give credits back, purchases take free players of the league within the team's credits,
     * role slots and purchases limit; nothing is applied when something is refused.
     */
    private synchronized ObjectNode saveMovements(StubServer.Req r, ObjectNode user) {
        JsonNode movements = r.body() == null ? null : r.body().path("movimenti");
        if (movements == null || !movements.isObject() || movements.isEmpty()) {
            return StubServer.error("Nessun movimento da salvare");
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = movements.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            String refused = checkMovements(myTeam(e.getKey(), user), e.getValue());
            if (refused != null) {
                return StubServer.error(refused);
            }
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = movements.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            applyMovements(myTeam(e.getKey(), user), e.getValue());
        }
        return StubServer.ok(StubServer.obj());
    }

    private String checkMovements(ObjectNode team, JsonNode movements) {
        if (team == null) {
            return "Squadra non trovata";
        }
        int teamId = team.path("ID_Squadra").asInt();
        JsonNode market = market(team.path("ID_Lega").asInt());
        Set<Integer> own = new HashSet<>();
        for (JsonNode p : roster(teamId).path("calciatori")) {
            own.add(p.path("nid").asInt());
        }
        Set<Integer> taken = takenPlayers(team.path("ID_Lega").asInt());
        int credits = team.path("crediti").asInt();
        int[] roles = new int[5];
        for (int nid : own) {
            roles[player(nid).path("ID_Ruolo").asInt()]++;
        }
        int sales = 0, purchases = 0;
        for (Iterator<Map.Entry<String, JsonNode>> it = movements.path("cessioni").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> sale = it.next();
            int nid = Integer.parseInt(sale.getKey());
            if (!own.contains(nid)) {
                return "Il calciatore " + nid + " non è nella rosa";
            }
            credits += sale.getValue().asInt();
            roles[player(nid).path("ID_Ruolo").asInt()]--;
            sales++;
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = movements.path("acquisti").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> purchase = it.next();
            int nid = Integer.parseInt(purchase.getKey());
            if (player(nid) == null || taken.contains(nid)) {
                return "Il calciatore " + nid + " non è acquistabile";
            }
            if (purchase.getValue().asInt() < 1) {
                return "Prezzo non valido";
            }
            credits -= purchase.getValue().asInt();
            roles[player(nid).path("ID_Ruolo").asInt()]++;
            purchases++;
        }
        if (credits < 0) {
            return "Crediti insufficienti";
        }
        String op = market.path("nRuoli").path("op").asText();
        String[] slots = {"", "nP", "nD", "nC", "nA"};
        for (int role = 1; role <= 4 && (op.equals("=") || op.equals("<=")); role++) {
            if (roles[role] > market.path("nRuoli").path(slots[role]).asInt()) {
                return "Posti del ruolo esauriti";
            }
        }
        int max = market.path("nMaxAcquisti").asInt(-1);
        int made = roster(teamId).path("nAcquisti").asInt() + purchases
                - (market.path("cessioniLiberanoAcquisti").asInt() == 1 ? sales : 0);
        if (max != -1 && made > max) {
            return "Raggiunto il limite di acquisti";
        }
        return null;
    }

    private void applyMovements(ObjectNode team, JsonNode movements) {
        ObjectNode roster = roster(team.path("ID_Squadra").asInt());
        ArrayNode squad = (ArrayNode) roster.path("calciatori");
        boolean salesFree = market(team.path("ID_Lega").asInt()).path("cessioniLiberanoAcquisti").asInt() == 1;
        for (Iterator<Map.Entry<String, JsonNode>> it = movements.path("cessioni").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> sale = it.next();
            removePlayer(squad, Integer.parseInt(sale.getKey()));
            team.put("crediti", team.path("crediti").asInt() + sale.getValue().asInt());
            roster.put("nAcquisti", roster.path("nAcquisti").asInt() - (salesFree ? 1 : 0));
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = movements.path("acquisti").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> purchase = it.next();
            squad.addObject().put("nid", Integer.parseInt(purchase.getKey())).put("prezzo", purchase.getValue().asInt());
            team.put("crediti", team.path("crediti").asInt() - purchase.getValue().asInt());
            roster.put("nAcquisti", roster.path("nAcquisti").asInt() + 1);
        }
    }

    // --- trades ---

    /** The concluded trades of a league. */
    private synchronized ObjectNode leagueTrades(StubServer.Req r, ObjectNode user) {
        int leagueId = toInt(r.param("ID_Lega"));
        if (!inLeague(leagueId, user)) {
            return StubServer.error("Lega non trovata");
        }
        return tradeList(t -> t.path("ID_Lega").asInt() == leagueId && t.path("status").asInt() != 0);
    }

    /** A team's trades: status 0 those in progress, 1 the concluded ones. */
    private synchronized ObjectNode teamTrades(StubServer.Req r, ObjectNode user) {
        ObjectNode team = myTeam(r.param("ID_Squadra"), user);
        if (team == null) {
            return StubServer.error("Squadra non trovata");
        }
        int teamId = team.path("ID_Squadra").asInt();
        boolean inProgress = r.param("status").equals("0");
        return tradeList(t -> (t.path("squadraOut").asInt() == teamId || t.path("squadraIn").asInt() == teamId)
                && (t.path("status").asInt() == 0) == inProgress);
    }

    private ObjectNode tradeList(Predicate<JsonNode> test) {
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode t : trades) {
            if (test.test(t)) {
                found.add(t);
            }
        }
        found.sort(Comparator.comparingLong((JsonNode t) -> t.path("tsUpdated").asLong()).reversed());
        ObjectNode data = StubServer.obj();
        ArrayNode list = data.putArray("scambi");
        for (JsonNode t : found) {
            list.add(tradeJson(t));
        }
        return StubServer.ok(data);
    }

    /**
     * A trade proposed by the user's team (squadraOut: its players calciatoriOut and creditiOut go
     * out) to another team of the league (squadraIn: calciatoriIn and creditiIn come in).
     */
    private synchronized ObjectNode createTrade(StubServer.Req r, ObjectNode user) {
        JsonNode proposal = r.body() == null ? null : r.body().path("scambio");
        if (proposal == null || !proposal.isObject()) {
            return StubServer.error("Proposta non valida");
        }
        ObjectNode out = myTeam(proposal.path("squadraOut").path("ID_Squadra").asText(), user);
        ObjectNode in = team(proposal.path("squadraIn").path("ID_Squadra").asText());
        if (out == null || in == null || out == in || in.path("ID_Lega").asInt() != out.path("ID_Lega").asInt()) {
            return StubServer.error("Squadre non valide");
        }
        int leagueId = out.path("ID_Lega").asInt();
        if (server.league(leagueId).path("tipoScambi").asInt() != 1) {
            return StubServer.error("Gli scambi non sono attivi in questa lega");
        }
        ObjectNode trade = StubServer.obj();
        int id = 300;
        for (JsonNode t : trades) {
            id = Math.max(id, t.path("ID_Scambio").asInt());
        }
        trade.put("ID_Scambio", id + 1).put("ID_Lega", leagueId).put("status", 0)
                .put("tsCreated", StubServer.now()).put("tsUpdated", StubServer.now())
                .put("squadraOut", out.path("ID_Squadra").asInt()).put("squadraIn", in.path("ID_Squadra").asInt())
                .put("creditiOut", proposal.path("creditiOut").asInt()).put("creditiIn", proposal.path("creditiIn").asInt());
        for (String side : new String[] {"calciatoriOut", "calciatoriIn"}) {
            ArrayNode ids = trade.putArray(side);
            for (JsonNode p : proposal.path(side)) {
                ids.add(p.path("nid").asInt());
            }
        }
        if (trade.path("calciatoriOut").isEmpty() && trade.path("calciatoriIn").isEmpty()
                && trade.path("creditiOut").asInt() == 0 && trade.path("creditiIn").asInt() == 0) {
            return StubServer.error("La proposta è vuota");
        }
        String refused = checkTrade(trade);
        if (refused != null) {
            return StubServer.error(refused);
        }
        trades.add(trade);
        return StubServer.ok(StubServer.obj().put("ID_Scambio", id + 1));
    }

    /** Accepts (1) or rejects (2) a trade received, or cancels (3) one proposed; accepting applies it. */
    private synchronized ObjectNode answerTrade(StubServer.Req r, ObjectNode user, int status) {
        int id = r.body() == null ? 0 : r.body().path("ID_Scambio").asInt();
        ObjectNode trade = StubServer.find(trades, t -> t.path("ID_Scambio").asInt() == id);
        if (trade == null || trade.path("status").asInt() != 0) {
            return StubServer.error("Scambio non trovato o già concluso");
        }
        String side = status == 3 ? "squadraOut" : "squadraIn";
        if (myTeam(trade.path(side).asText(), user) == null) {
            return StubServer.error("Operazione non permessa");
        }
        if (status == 1) {
            String refused = checkTrade(trade);
            if (refused != null) {
                return StubServer.error(refused);
            }
            ObjectNode out = team(trade.path("squadraOut").asText());
            ObjectNode in = team(trade.path("squadraIn").asText());
            movePlayers(trade.path("calciatoriOut"), out, in);
            movePlayers(trade.path("calciatoriIn"), in, out);
            int credits = trade.path("creditiIn").asInt() - trade.path("creditiOut").asInt();
            out.put("crediti", out.path("crediti").asInt() + credits);
            in.put("crediti", in.path("crediti").asInt() - credits);
        }
        trade.put("status", status).put("tsUpdated", StubServer.now());
        return StubServer.ok(StubServer.obj());
    }

    /** Null when each side still has its players and the credits it gives. */
    private String checkTrade(JsonNode trade) {
        ObjectNode out = team(trade.path("squadraOut").asText());
        ObjectNode in = team(trade.path("squadraIn").asText());
        if (out == null || in == null) {
            return "Squadre non valide";
        }
        if (!hasPlayers(out, trade.path("calciatoriOut")) || !hasPlayers(in, trade.path("calciatoriIn"))) {
            return "I calciatori non sono più nelle rose";
        }
        if (trade.path("creditiOut").asInt() > out.path("crediti").asInt()
                || trade.path("creditiIn").asInt() > in.path("crediti").asInt()
                || trade.path("creditiOut").asInt() < 0 || trade.path("creditiIn").asInt() < 0) {
            return "Crediti insufficienti";
        }
        return null;
    }

    private boolean hasPlayers(ObjectNode team, JsonNode ids) {
        Set<Integer> own = new HashSet<>();
        for (JsonNode p : roster(team.path("ID_Squadra").asInt()).path("calciatori")) {
            own.add(p.path("nid").asInt());
        }
        for (JsonNode id : ids) {
            if (!own.contains(id.asInt())) {
                return false;
            }
        }
        return true;
    }

    private void movePlayers(JsonNode ids, ObjectNode from, ObjectNode to) {
        ArrayNode fromSquad = (ArrayNode) roster(from.path("ID_Squadra").asInt()).path("calciatori");
        ArrayNode toSquad = (ArrayNode) roster(to.path("ID_Squadra").asInt()).path("calciatori");
        for (JsonNode id : ids) {
            toSquad.add(removePlayer(fromSquad, id.asInt()));
        }
    }

    private ObjectNode tradeJson(JsonNode trade) {
        ObjectNode json = StubServer.obj();
        for (String field : new String[] {"ID_Scambio", "status", "tsCreated", "tsUpdated", "creditiOut", "creditiIn"}) {
            json.set(field, trade.path(field).deepCopy());
        }
        json.set("squadraOut", teamJson(team(trade.path("squadraOut").asText())));
        json.set("squadraIn", teamJson(team(trade.path("squadraIn").asText())));
        for (String side : new String[] {"calciatoriOut", "calciatoriIn"}) {
            ArrayNode list = json.putArray(side);
            for (JsonNode id : trade.path(side)) {
                list.add(playerJson(id.asInt(), 0));
            }
        }
        return json;
    }

    // --- team administration ---

    /** The league chat: a web page the app opens signed in. */
    private ObjectNode chat(StubServer.Req r, ObjectNode user) {
        int leagueId = toInt(r.param("ID_Lega"));
        if (!inLeague(leagueId, user)) {
            return StubServer.error("Lega non trovata");
        }
        ObjectNode data = StubServer.obj();
        data.putObject("chat").put("webview", "https://app.example/fantacalcio/chat/" + leagueId);
        return StubServer.ok(data);
    }

    /** The invitation text of a league, with its joining link. */
    private ObjectNode invite(StubServer.Req r, ObjectNode user) {
        int leagueId = toInt(r.param("ID_Lega"));
        if (!inLeague(leagueId, user)) {
            return StubServer.error("Lega non trovata");
        }
        ObjectNode league = server.league(leagueId);
        ObjectNode data = StubServer.obj();
        data.put("testo", "Unisciti alla lega \"" + league.path("nome").asText() + "\": https://app.example/invito/"
                + league.path("codice").asText());
        return StubServer.ok(data);
    }

    /** Removes a manager (uidGestore) from a team: the manager himself or the president may; the president stays. */
    private synchronized ObjectNode leaveTeam(StubServer.Req r, ObjectNode user) {
        JsonNode body = r.body() == null ? StubServer.obj() : r.body();
        ObjectNode team = myTeam(body.path("ID_Squadra").asText(), user);
        int uid = user.path("uid").asInt();
        int manager = body.path("uidGestore").asInt();
        if (team == null) {
            return StubServer.error("Squadra non trovata");
        }
        int president = team.path("utenti").path("presidente").path("uid").asInt();
        if (manager == president) {
            return StubServer.error("Il presidente non può abbandonare la squadra: può eliminarla");
        }
        if (manager != uid && uid != president) {
            return StubServer.error("Operazione non permessa");
        }
        ArrayNode managers = (ArrayNode) team.path("utenti").path("gestori");
        for (int i = managers.size() - 1; i >= 0; i--) {
            if (managers.get(i).path("uid").asInt() == manager) {
                managers.remove(i);
            }
        }
        return StubServer.ok(StubServer.obj());
    }

    /** Deletes a team, with its roster and its trades in progress: only its president may. */
    private synchronized ObjectNode deleteTeam(StubServer.Req r, ObjectNode user) {
        JsonNode body = r.body() == null ? StubServer.obj() : r.body();
        ObjectNode team = team(body.path("ID_Squadra").asText());
        if (team == null) {
            return StubServer.error("Squadra non trovata");
        }
        if (team.path("utenti").path("presidente").path("uid").asInt() != user.path("uid").asInt()) {
            return StubServer.error("Solo il presidente può eliminare la squadra");
        }
        int teamId = team.path("ID_Squadra").asInt();
        remove(server.teams, teamId, "ID_Squadra");
        remove(rosters, teamId, "ID_Squadra");
        for (JsonNode t : trades) {
            if (t.path("status").asInt() == 0 && (t.path("squadraOut").asInt() == teamId || t.path("squadraIn").asInt() == teamId)) {
                ((ObjectNode) t).put("status", 3).put("tsUpdated", StubServer.now());
            }
        }
        return StubServer.ok(StubServer.obj());
    }

    // --- data helpers ---

    private ObjectNode rosterData(ObjectNode team) {
        int leagueId = team.path("ID_Lega").asInt();
        JsonNode market = market(leagueId);
        ObjectNode data = StubServer.obj();
        ObjectNode league = server.league(leagueId);
        league.set("crediti", market.path("crediti").deepCopy());
        league.set("nRuoli", market.path("nRuoli").deepCopy());
        data.set("lega", league);
        data.putObject("mySquadra")
                .put("cessioniLiberanoAcquisti", market.path("cessioniLiberanoAcquisti").asInt())
                .put("nAcquisti", roster(team.path("ID_Squadra").asInt()).path("nAcquisti").asInt())
                .put("nMaxAcquisti", market.path("nMaxAcquisti").asInt(-1))
                .put("info", market.path("info").asText());
        ArrayNode teams = data.putArray("squadre");
        for (JsonNode t : server.teams) {
            if (t.path("ID_Lega").asInt() == leagueId) {
                ObjectNode entry = teams.addObject();
                entry.set("squadra", teamJson(t));
                entry.set("calciatori_squadra", squad(t.path("ID_Squadra").asInt()));
            }
        }
        return data;
    }

    /** A team's players by role and name, each with the price paid. */
    private ArrayNode squad(int teamId) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode p : roster(teamId).path("calciatori")) {
            list.add(playerJson(p.path("nid").asInt(), p.path("prezzo").asInt()));
        }
        list.sort(Comparator.comparingInt((ObjectNode p) -> p.path("ID_Ruolo").asInt())
                .thenComparing(p -> p.path("calciatore").asText()));
        ArrayNode squad = StubServer.JSON.createArrayNode();
        squad.addAll(list);
        return squad;
    }

    private ObjectNode playerJson(int nid, int price) {
        ObjectNode p = player(nid).deepCopy();
        return p.put("prezzo", price).put("invalidato", false).put("imgCalciatore", "").put("ms", "");
    }

    private static ObjectNode teamJson(JsonNode team) {
        ObjectNode copy = (ObjectNode) team.deepCopy();
        copy.remove("ID_Lega");
        return copy;
    }

    private JsonNode player(int nid) {
        return StubServer.find(players, p -> p.path("nid").asInt() == nid);
    }

    private JsonNode market(int leagueId) {
        ObjectNode market = StubServer.find(markets, m -> m.path("ID_Lega").asInt() == leagueId);
        return market == null ? StubServer.obj() : market;
    }

    private ObjectNode roster(int teamId) {
        ObjectNode roster = StubServer.find(rosters, t -> t.path("ID_Squadra").asInt() == teamId);
        if (roster == null) {
            roster = rosters.addObject().put("ID_Squadra", teamId).put("nAcquisti", 0);
            roster.putArray("calciatori");
        }
        return roster;
    }

    /** The players in the rosters of a league's teams. */
    private Set<Integer> takenPlayers(int leagueId) {
        Set<Integer> taken = new HashSet<>();
        for (JsonNode t : server.teams) {
            if (t.path("ID_Lega").asInt() == leagueId) {
                for (JsonNode p : roster(t.path("ID_Squadra").asInt()).path("calciatori")) {
                    taken.add(p.path("nid").asInt());
                }
            }
        }
        return taken;
    }

    private ObjectNode team(String id) {
        int teamId = toInt(id);
        return StubServer.find(server.teams, t -> t.path("ID_Squadra").asInt() == teamId);
    }

    /** The team if the user presides or manages it, else null. */
    private ObjectNode myTeam(String id, ObjectNode user) {
        ObjectNode team = team(id);
        return team != null && manages(team, user.path("uid").asInt()) ? team : null;
    }

    private static boolean manages(JsonNode team, int uid) {
        if (team.path("utenti").path("presidente").path("uid").asInt() == uid) {
            return true;
        }
        for (JsonNode g : team.path("utenti").path("gestori")) {
            if (g.path("uid").asInt() == uid) {
                return true;
            }
        }
        return false;
    }

    private boolean inLeague(int leagueId, ObjectNode user) {
        for (JsonNode t : server.teams) {
            if (t.path("ID_Lega").asInt() == leagueId && manages(t, user.path("uid").asInt())) {
                return true;
            }
        }
        return false;
    }

    private static JsonNode removePlayer(ArrayNode squad, int nid) {
        for (int i = 0; i < squad.size(); i++) {
            if (squad.get(i).path("nid").asInt() == nid) {
                return squad.remove(i);
            }
        }
        return null;
    }

    private static void remove(ArrayNode list, int id, String key) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).path(key).asInt() == id) {
                list.remove(i);
            }
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
