/*
 * Wraps each remote league call in a static method that builds a request object, hands its built
 * form to ApiClient, and turns the reply into an ApiResponse. Every public method follows one
 * path: the int user id becomes a string, a nested ApiRequest subclass names its endpoint in the
 * super call and fills its inherited params list with key/value pairs, build() produces what
 * ApiClient sends, and a null reply is returned as null instead of being parsed. Methods that take
 * a dati_post object use sendWithBody, so that payload travels beside the uid and sessid
 * parameters; the others send parameters only. The class keeps no state of its own between calls.
 */
package android.support.v7;

import androidx.core.util.Pair;

public class BeldaRixApi {

    /**
     * Typical of the wrappers: with u_id 42 the request carries uid "42", the session string and
     * ID_Lega, and a null from ApiClient.send comes back as null, so callers must check for null
     * before reading the response.
     */
    public static ApiResponse chat(int u_id, String userSess, String ID_lega) {
        // "" + u_id is string concatenation, so 42 becomes "42" and a negative id keeps its minus
        // sign.
        ApiRequest req = new ChatRequest("" + u_id, userSess, ID_lega);
        org.json.b resObj = ApiClient.send(req.build());
        // Skipping parse on null keeps ApiResponse.parse from ever being handed a missing reply.
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * Same shape as chat; only the request class, and so the endpoint, differs.
     */
    public static ApiResponse competitions(int u_id, String userSess, String ID_lega) {
        ApiRequest req = new CompetitionsRequest("" + u_id, userSess, ID_lega);
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * ID_sq and offset are optional on the wire: an empty ID_sq or an offset of 0 or less leaves
     * those keys out, as ClassificaRequest decides, while ID_comp and Grg are always sent, even
     * when empty.
     */
    public static ApiResponse classifica(int u_id, String userSess, String ID_lega, String ID_comp, String Grg, String ID_sq, int offset) {
        ApiRequest req = new ClassificaRequest("" + u_id, userSess, ID_lega, ID_comp, Grg, ID_sq, offset);
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * Same offset rule as classifica: the key is only sent when offset is above 0, so passing 0
     * sends no offset key at all.
     */
    public static ApiResponse dayClassifica(int u_id, String userSess, String ID_lega, String ID_giornata, int offset) {
        ApiRequest req = new DayClassificaRequest("" + u_id, userSess, ID_lega, ID_giornata, offset);
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * Picks one of two endpoints: the team one when tipo is exactly "squadra" or is_favorite is
     * true, otherwise the league one. Only the chosen request uses its id, so ID_squadra is
     * ignored in the league case and ID_lega in the team case. tipo must be non-null, since equals
     * is called on it before is_favorite is looked at. A timestamp above 0 is forwarded as
     * tsLastChange.
     */
    public static ApiResponse fixtures(int u_id, String userSess, String ID_lega, String ID_squadra, String ID_comp, String ID_giornata, String tipo, boolean is_favorite, long timestamp) {
        ApiRequest req;
        // Example: any other tipo with is_favorite true still takes the team branch, while tipo
        // "squadra" takes it whatever is_favorite is.
        if (tipo.equals("squadra") || is_favorite) {
            req = new TeamFixturesRequest("" + u_id, userSess, ID_squadra, ID_comp, ID_giornata, timestamp);
        } else {
            req = new LeagueFixturesRequest("" + u_id, userSess, ID_lega, ID_comp, ID_giornata, timestamp);
        }
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * Needs only the league id; no paging or timestamp key exists for this call.
     */
    public static ApiResponse matchdays(int u_id, String userSess, String ID_lega) {
        ApiRequest req = new MatchdaysRequest("" + u_id, userSess, ID_lega);
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * ID_sq goes out under the key ID_Squadra, like the other team-scoped calls.
     */
    public static ApiResponse movements(int u_id, String userSess, String ID_sq) {
        ApiRequest req = new MovementsRequest("" + u_id, userSess, ID_sq);
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * ID_comp must be non-null; an empty string drops the ID_Competizione key rather than sending
     * it blank.
     */
    public static ApiResponse submitLineup(int u_id, String userSess, String ID_squadra, String ID_comp) {
        ApiRequest req = new LineupSubmitRequest("" + u_id, userSess, ID_squadra, ID_comp);
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    public static ApiResponse leagueInvite(int u_id, String userSess, String ID_lega) {
        ApiRequest req = new LeagueInviteRequest("" + u_id, userSess, ID_lega);
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * Team-scoped: the team id, not a league id, selects what the server answers.
     */
    public static ApiResponse roster(int u_id, String userSess, String ID_squadra) {
        ApiRequest req = new RosterRequest("" + u_id, userSess, ID_squadra);
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * League-wide counterpart of tradesForTeam, with no status filter.
     */
    public static ApiResponse tradesForLeague(int u_id, String userSess, String ID_lega) {
        ApiRequest req = new TradesForLeagueRequest("" + u_id, userSess, ID_lega);
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * status is passed through as given, with no check on its value, under the key status.
     */
    public static ApiResponse tradesForTeam(int u_id, String userSess, String ID_squadra, String status) {
        ApiRequest req = new TradesForTeamRequest("" + u_id, userSess, ID_squadra, status);
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    public static ApiResponse teamPlayers(int u_id, String userSess, String ID_sq) {
        ApiRequest req = new TeamPlayersRequest("" + u_id, userSess, ID_sq);
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * ID_giornata is sent under ID_Giornata together with the league id.
     */
    public static ApiResponse updateResults(int u_id, String userSess, String ID_lega, String ID_giornata) {
        ApiRequest req = new UpdateResultsRequest("" + u_id, userSess, ID_lega, ID_giornata);
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * Same three keys as chat and competitions; only the endpoint differs.
     */
    public static ApiResponse calcStatus(int u_id, String userSess, String ID_lega) {
        ApiRequest req = new CalcStatusRequest("" + u_id, userSess, ID_lega);
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * The only wrapper with no session: it sends u_id under the key nid and year_id under ID_Anno,
     * both turned into strings, and no sessid.
     */
    public static ApiResponse playerYearVotes(int u_id, int year_id) {
        ApiRequest req = new PlayerYearVotesRequest("" + u_id, "" + year_id);
        org.json.b resObj = ApiClient.send(req.build());
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * From here on the wrappers carry a body: the URL parameters hold only uid and sessid, and
     * everything else the endpoint needs has to be in dati_post, which is passed as is to
     * ApiClient.sendWithBody.
     */
    public static ApiResponse acceptTrade(int u_id, String userSess, org.json.b dati_post) {
        ApiRequest req = new AcceptTradeRequest("" + u_id, userSess);
        org.json.b resObj = ApiClient.sendWithBody(req.build(), dati_post);
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    public static ApiResponse cancelTrade(int u_id, String userSess, org.json.b dati_post) {
        ApiRequest req = new CancelTradeRequest("" + u_id, userSess);
        org.json.b resObj = ApiClient.sendWithBody(req.build(), dati_post);
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * Identical to the other trade actions apart from the endpoint; what distinguishes the trade
     * lives in dati_post.
     */
    public static ApiResponse createTrade(int u_id, String userSess, org.json.b dati_post) {
        ApiRequest req = new CreateTradeRequest("" + u_id, userSess);
        org.json.b resObj = ApiClient.sendWithBody(req.build(), dati_post);
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    public static ApiResponse rejectTrade(int u_id, String userSess, org.json.b dati_post) {
        ApiRequest req = new RejectTradeRequest("" + u_id, userSess);
        org.json.b resObj = ApiClient.sendWithBody(req.build(), dati_post);
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * Same body-carrying pattern as the trade calls.
     */
    public static ApiResponse saveTransfers(int u_id, String userSess, org.json.b dati_post) {
        ApiRequest req = new SaveTransfersRequest("" + u_id, userSess);
        org.json.b resObj = ApiClient.sendWithBody(req.build(), dati_post);
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * The crest data itself can only reach the server through dati_post, since the request adds no
     * other keys.
     */
    public static ApiResponse uploadCrest(int u_id, String userSess, org.json.b dati_post) {
        ApiRequest req = new UploadCrestRequest("" + u_id, userSess);
        org.json.b resObj = ApiClient.sendWithBody(req.build(), dati_post);
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    public static ApiResponse deleteManager(int u_id, String userSess, org.json.b dati_post) {
        ApiRequest req = new DeleteManagerRequest("" + u_id, userSess);
        org.json.b resObj = ApiClient.sendWithBody(req.build(), dati_post);
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * Like deleteManager, the object to delete is identified only through dati_post.
     */
    public static ApiResponse deleteTeam(int u_id, String userSess, org.json.b dati_post) {
        ApiRequest req = new DeleteTeamRequest("" + u_id, userSess);
        org.json.b resObj = ApiClient.sendWithBody(req.build(), dati_post);
        if (resObj == null) {
            return null;
        }
        return ApiResponse.parse(resObj);
    }

    /**
     * Each request class fixes its endpoint in the super call and appends params in the order
     * shown; uid and sessid come first in every class except PlayerYearVotesRequest.
     */
    public static class ChatRequest extends ApiRequest {
        public ChatRequest(String u_id, String u_sess, String ID_lega) {
            super("https://api.league-service.example/get_chat.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Lega", ID_lega));
        }
    }

    public static class LeagueInviteRequest extends ApiRequest {
        public LeagueInviteRequest(String u_id, String u_sess, String ID_lega) {
            super("https://api.league-service.example/get_invito_lega.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Lega", ID_lega));
        }
    }

    /**
     * Adds no keys beyond uid and sessid; the upload content goes in the body given to
     * sendWithBody.
     */
    public static class UploadCrestRequest extends ApiRequest {
        public UploadCrestRequest(String u_id, String u_sess) {
            super("https://api.league-service.example/upload_stemma.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
        }
    }

    /**
     * Unlike the others, the user id goes out under nid and the year under ID_Anno, and no session
     * key is added.
     */
    public static class PlayerYearVotesRequest extends ApiRequest {
        public PlayerYearVotesRequest(String u_id, String year_id) {
            super("https://api.league-service.example/get_voti_anno_calciatore.php");
            params.add(new Pair<String, String>("nid", u_id));
            params.add(new Pair<String, String>("ID_Anno", year_id));
        }
    }

    public static class DeleteTeamRequest extends ApiRequest {
        public DeleteTeamRequest(String u_id, String u_sess) {
            super("https://api.league-service.example/elimina_squadra.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
        }
    }

    public static class DeleteManagerRequest extends ApiRequest {
        public DeleteManagerRequest(String u_id, String u_sess) {
            super("https://api.league-service.example/elimina_gestore.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
        }
    }

    /**
     * Shares its key set with MovementsRequest and TeamPlayersRequest; only the endpoint differs.
     */
    public static class RosterRequest extends ApiRequest {
        public RosterRequest(String u_id, String u_sess, String ID_sq) {
            super("https://api.league-service.example/get_rose.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Squadra", ID_sq));
        }
    }

    public static class TradesForLeagueRequest extends ApiRequest {
        public TradesForLeagueRequest(String u_id, String u_sess, String ID_lega) {
            super("https://api.league-service.example/scambi_getScambiLega.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Lega", ID_lega));
        }
    }

    /**
     * Only uid and sessid are set here; the trade details are sent as the body by createTrade.
     */
    public static class CreateTradeRequest extends ApiRequest {
        public CreateTradeRequest(String u_id, String u_sess) {
            super("https://api.league-service.example/scambi_creaScambio.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
        }
    }

    public static class CancelTradeRequest extends ApiRequest {
        public CancelTradeRequest(String u_id, String u_sess) {
            super("https://api.league-service.example/scambi_annullaScambio.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
        }
    }

    /**
     * The four trade action requests (create, cancel, reject, accept) differ only in endpoint.
     */
    public static class RejectTradeRequest extends ApiRequest {
        public RejectTradeRequest(String u_id, String u_sess) {
            super("https://api.league-service.example/scambi_rifiutaScambio.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
        }
    }

    public static class AcceptTradeRequest extends ApiRequest {
        public AcceptTradeRequest(String u_id, String u_sess) {
            super("https://api.league-service.example/scambi_accettaScambio.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
        }
    }

    /**
     * The only request that sends a status key; its value is not checked here.
     */
    public static class TradesForTeamRequest extends ApiRequest {
        public TradesForTeamRequest(String u_id, String u_sess, String ID_squadra, String status) {
            super("https://api.league-service.example/scambi_getScambiSquadra.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Squadra", ID_squadra));
            params.add(new Pair<String, String>("status", status));
        }
    }

    /**
     * Used by saveTransfers, whose body holds the transfer data.
     */
    public static class SaveTransfersRequest extends ApiRequest {
        public SaveTransfersRequest(String u_id, String u_sess) {
            super("https://api.league-service.example/acquisti_cessioni_squadra_salva.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
        }
    }

    public static class MovementsRequest extends ApiRequest {
        public MovementsRequest(String u_id, String u_sess, String ID_sq) {
            super("https://api.league-service.example/get_gestione_movimenti.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Squadra", ID_sq));
        }
    }

    /**
     * ID_comp is the only optional key here; uid, sessid and ID_Squadra are always sent.
     */
    public static class LineupSubmitRequest extends ApiRequest {
        public LineupSubmitRequest(String u_id, String u_sess, String ID_squadra, String ID_comp) {
            super("https://api.league-service.example/get_invio_formazione2.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Squadra", ID_squadra));
            // An empty ID_comp leaves the key out entirely; a null ID_comp throws
            // NullPointerException at length().
            if (ID_comp.length() > 0) {
                params.add(new Pair<String, String>("ID_Competizione", ID_comp));
            }
        }
    }

    public static class TeamPlayersRequest extends ApiRequest {
        public TeamPlayersRequest(String u_id, String u_sess, String ID_sq) {
            super("https://api.league-service.example/get_calciatori_squadra.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Squadra", ID_sq));
        }
    }

    public static class UpdateResultsRequest extends ApiRequest {
        /**
         * The constructor parameter ID_giornato is sent under the key ID_Giornata.
         */
        public UpdateResultsRequest(String u_id, String u_sess, String ID_lega, String ID_giornato) {
            super("https://api.league-service.example/aggiorna_risultati.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Lega", ID_lega));
            params.add(new Pair<String, String>("ID_Giornata", ID_giornato));
        }
    }

    public static class CalcStatusRequest extends ApiRequest {
        public CalcStatusRequest(String u_id, String u_sess, String ID_lega) {
            super("https://api.league-service.example/get_stato_calcolo_giornate.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Lega", ID_lega));
        }
    }

    public static class CompetitionsRequest extends ApiRequest {
        public CompetitionsRequest(String u_id, String u_sess, String ID_lega) {
            super("https://api.league-service.example/get_competizioni_lega.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Lega", ID_lega));
        }
    }

    /**
     * ID_comp and Grg are always added, even when empty; only ID_sq and offset are conditional.
     */
    public static class ClassificaRequest extends ApiRequest {
        public ClassificaRequest(String u_id, String u_sess, String ID_lega, String ID_comp, String Grg, String ID_sq, int offset) {
            super("https://api.league-service.example/get_fclassifica.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Lega", ID_lega));
            params.add(new Pair<String, String>("ID_Competizione", ID_comp));
            params.add(new Pair<String, String>("Girone", Grg));
            // Example: ID_sq "" sends no ID_Squadra key, while "7" sends ID_Squadra="7"; null
            // would throw at length().
            if (ID_sq.length() > 0) {
                params.add(new Pair<String, String>("ID_Squadra", ID_sq));
            }
            // offset 20 adds offset="20"; 0 or a negative value adds nothing.
            if (offset > 0) {
                params.add(new Pair<String, String>("offset", String.valueOf(offset)));
            }
        }
    }

    /**
     * Per-matchday variant of ClassificaRequest, with no competition, group or team keys.
     */
    public static class DayClassificaRequest extends ApiRequest {
        public DayClassificaRequest(String u_id, String u_sess, String ID_lega, String ID_giornata, int offset) {
            super("https://api.league-service.example/get_fclassifica_giornata.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Lega", ID_lega));
            params.add(new Pair<String, String>("ID_Giornata", ID_giornata));
            if (offset > 0) {
                params.add(new Pair<String, String>("offset", String.valueOf(offset)));
            }
        }
    }

    /**
     * League fixtures are selected by league, competition and matchday ids.
     */
    public static class LeagueFixturesRequest extends ApiRequest {
        public LeagueFixturesRequest(String u_id, String u_sess, String ID_lega, String ID_comp, String ID_giornata, long timestamp) {
            super("https://api.league-service.example/get_fic_lega.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Lega", ID_lega));
            params.add(new Pair<String, String>("ID_Competizione", ID_comp));
            params.add(new Pair<String, String>("ID_Giornata", ID_giornata));
            // tsLastChange is only added for a timestamp above 0, so 1500 becomes "1500" and 0
            // sends no key.
            if (timestamp > 0) {
                params.add(new Pair<String, String>("tsLastChange", String.valueOf(timestamp)));
            }
        }
    }

    /**
     * Mirrors LeagueFixturesRequest except that ID_Squadra replaces ID_Lega.
     */
    public static class TeamFixturesRequest extends ApiRequest {
        public TeamFixturesRequest(String u_id, String u_sess, String ID_sq, String ID_comp, String ID_giornata, long timestamp) {
            super("https://api.league-service.example/get_fic_squadra.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Squadra", ID_sq));
            params.add(new Pair<String, String>("ID_Competizione", ID_comp));
            params.add(new Pair<String, String>("ID_Giornata", ID_giornata));
            if (timestamp > 0) {
                params.add(new Pair<String, String>("tsLastChange", String.valueOf(timestamp)));
            }
        }
    }

    /**
     * Smallest league-scoped request: uid, sessid and ID_Lega only.
     */
    public static class MatchdaysRequest extends ApiRequest {
        public MatchdaysRequest(String u_id, String u_sess, String ID_lega) {
            super("https://api.league-service.example/get_fgiornate.php");
            params.add(new Pair<String, String>("uid", u_id));
            params.add(new Pair<String, String>("sessid", u_sess));
            params.add(new Pair<String, String>("ID_Lega", ID_lega));
        }
    }
}
