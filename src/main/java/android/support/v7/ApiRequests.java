/*
 * Wraps each server endpoint in a static call. The caller's timestamps or ids go into a nested
 * ApiRequest subclass, whose constructor passes the endpoint address to the superclass and then
 * appends name/value pairs to the inherited params list. Each static method builds that request,
 * hands the result of build() to ApiClient.execute, and turns a non-null reply into an ApiResponse
 * through ApiResponse.fromJson. A null reply is passed back as null rather than wrapped, so every
 * caller must treat null as a failed call. The methods share no state, and each call creates a
 * fresh request object.
 */
package android.support.v7;

import androidx.core.util.Pair;

public class ApiRequests {

    /**
     * The current version is always sent, while the available version is sent only when it is
     * above zero; for example (57, 0) sends just version=57, and (57, 60) sends both.
     */
    public static ApiResponse checkAppVersion(int appVersion, int availableAppVersion)
    {
        org.json.b response = ApiClient.execute(new CheckAppVersionRequest(appVersion,availableAppVersion).build());
        // A null reply is returned as null, not as an empty ApiResponse; every method below
        // repeats this same guard before parsing.
        if (response==null) return null;

        return ApiResponse.fromJson(response);
    }

    /**
     * All five timestamps are sent unconditionally, so a zero timestamp reaches the server as the
     * text 0 instead of being left out, unlike the optional parameters of LiveRequest or
     * MainStatusRequest.
     */
    public static ApiResponse syncAll(long tsGafSchede, long tsStatisticheAnnoCur, long tsStatisticheAnniPassati, long tsQuotazioni, long tsVf){
        org.json.b response = ApiClient.execute(new GafAggiornaTuttoRequest(tsGafSchede,tsStatisticheAnnoCur,tsStatisticheAnniPassati,tsQuotazioni,tsVf).build());
        if (response==null) return null;

        return ApiResponse.fromJson(response);
    }

    /**
     * Takes the same timestamps as syncAll except tsStatisticheAnniPassati, and the four shared
     * parameters are sent under the same names.
     */
    public static ApiResponse fetchSchedeUpdates(long tsGafSchede, long tsStatisticheAnnoCur, long tsQuotazioni, long tsVf) {
        org.json.b response = ApiClient.execute(new GafNumSchedeUpdatesRequest(tsGafSchede,tsStatisticheAnnoCur,tsQuotazioni,tsVf).build());
        if (response==null) return null;

        return ApiResponse.fromJson(response);
    }

    public static ApiResponse fetchQuotazioni(long tsQuotazioni) {
        org.json.b response = ApiClient.execute(new GafQuotazioniRequest(tsQuotazioni).build());
        if (response==null) return null;

        return ApiResponse.fromJson(response);
    }

    public static ApiResponse fetchVf(long tsVf) {
        org.json.b response = ApiClient.execute(new GafVfsRequest(tsVf).build());
        if (response==null) return null;

        return ApiResponse.fromJson(response);
    }

    /**
     * A tsLastChange of zero or less is dropped from the request, so the call then carries no
     * parameters at all.
     */
    public static ApiResponse fetchLive(long tsLastChange){
        org.json.b response = ApiClient.execute(new LiveRequest(tsLastChange).build());
        if (response==null) return null;
        return ApiResponse.fromJson(response);
    }

    /**
     * Either argument may be zero to leave it out: (0, 0) sends a bare request, and (7, 0) sends
     * only ID_Giornata=7.
     */
    public static ApiResponse fetchMainStatus(int matchdayId, long tsLastChange){
        org.json.b response = ApiClient.execute(new MainStatusRequest(matchdayId,tsLastChange).build());
        if (response==null) return null;
        return ApiResponse.fromJson(response);
    }

    public static ApiResponse fetchProbableLineups() {
        org.json.b response = ApiClient.execute(new ProbableLineupsRequest().build());
        if (response==null) return null;
        return ApiResponse.fromJson(response);
    }

    public static ApiResponse fetchPromo() {
        org.json.b response = ApiClient.execute(new PromoRequest().build());
        if (response==null) return null;
        return ApiResponse.fromJson(response);
    }

    public static ApiResponse fetchRssItem(long itemId) {
        org.json.b response = ApiClient.execute(new RssItemRequest(itemId).build());
        if (response==null) return null;
        return ApiResponse.fromJson(response);
    }

    /**
     * rangeEnd reaches the server as the offset parameter, and category must not be null because
     * RssItemsRequest reads its length.
     */
    public static ApiResponse fetchRssItems(String category, int rangeEnd) {
        org.json.b response = ApiClient.execute(new RssItemsRequest(category,rangeEnd).build());
        if (response==null) return null;
        return ApiResponse.fromJson(response);
    }


    /* api requests */


    public static class CheckAppVersionRequest extends ApiRequest
    {
        /**
         * The endpoint address must go to the superclass first; params is inherited from
         * ApiRequest and is filled only after that call.
         */
        public CheckAppVersionRequest(int appVersion, int availableAppVersion){
            super("https://cdn.api.game.example/check_app_version.php");
            params.add(new Pair<>("version", String.valueOf(appVersion)));
            // A zero or negative availableAppVersion is omitted from the request.
            if(availableAppVersion>0)
            params.add(new Pair<>("availableVersion", String.valueOf(availableAppVersion)));
        }
    }

    public static class GafAggiornaTuttoRequest extends ApiRequest
    {
        public GafAggiornaTuttoRequest(long tsGafSchede, long tsStatisticheAnnoCur, long tsStatisticheAnniPassati, long tsQuotazioni, long tsVf){
            super("https://api.game.example/gaf_aggiorna_tutto.php");
            // String.valueOf turns each long into its decimal text, so 1234 is sent as "1234".
            params.add(new Pair<>("tsGafSchede", String.valueOf(tsGafSchede)));
            params.add(new Pair<>("tsStatisticheAnnoCur", String.valueOf(tsStatisticheAnnoCur)));
            params.add(new Pair<>("tsStatisticheAnniPassati", String.valueOf(tsStatisticheAnniPassati)));
            params.add(new Pair<>("tsQuotazioni", String.valueOf(tsQuotazioni)));
            params.add(new Pair<>("tsVf", String.valueOf(tsVf)));
        }
    }

    public static class GafNumSchedeUpdatesRequest extends ApiRequest
    {
        public GafNumSchedeUpdatesRequest(long tsGafSchede, long tsStatisticheAnnoCur, long tsQuotazioni, long tsVf){
            super("https://api.game.example/gaf_num_schede_updates.php");
            params.add(new Pair<>("tsGafSchede", String.valueOf(tsGafSchede)));
            params.add(new Pair<>("tsStatisticheAnnoCur", String.valueOf(tsStatisticheAnnoCur)));
            params.add(new Pair<>("tsQuotazioni", String.valueOf(tsQuotazioni)));
            params.add(new Pair<>("tsVf", String.valueOf(tsVf)));
        }
    }

    public static class GafQuotazioniRequest extends ApiRequest
    {
        public GafQuotazioniRequest(long tsQuotazioni){
            super("https://api.game.example/gaf_quotazioni.php");
            params.add(new Pair<>("tsQuotazioni", String.valueOf(tsQuotazioni)));
        }
    }

    public static class GafVfsRequest extends ApiRequest
    {
        public GafVfsRequest(long tsVf){
            super("https://api.game.example/gaf_vfs.php");
            params.add(new Pair<>("tsVf", String.valueOf(tsVf)));
        }
    }

    public static class LiveRequest extends ApiRequest
    {
        public LiveRequest(long tsLastChange){
            super("https://cdn.api.game.example/live.php");
            if (tsLastChange>0)
                params.add(new Pair<>("tsLastChange", String.valueOf(tsLastChange)));
        }
    }


    public static class MainStatusRequest extends ApiRequest
    {
        public MainStatusRequest(int matchdayId, long tsLastChange){
            super("https://cdn.api.game.example/mainStatus.php");
            // The two conditions are independent, so each parameter appears only when its own
            // value is positive.
            if (matchdayId>0)
                params.add(new Pair<>("ID_Giornata", String.valueOf(matchdayId)));
            if (tsLastChange>0)
                params.add(new Pair<>("tsLastChange", String.valueOf(tsLastChange)));
        }
    }


    public static class ProbableLineupsRequest extends ApiRequest
    {
        public ProbableLineupsRequest(){
            // This request sends no parameters; the endpoint address alone makes up the request.
            super("https://api.game.example/probabili_formazioni2.php");
        }
    }

    public static class PromoRequest extends ApiRequest
    {
        public PromoRequest(){
            super("https://api.game.example/get_promo.php");
        }
    }


    public static class RssItemRequest extends ApiRequest
    {
        public RssItemRequest(long itemId){
            super("https://cdn.api.portal.example/get_rssItem.php");
            // An itemId of zero or less sends no ID_rssItem parameter.
            if (itemId>0)
                    params.add(new Pair<>("ID_rssItem", String.valueOf(itemId)));
        }
    }

    public static class RssItemsRequest extends ApiRequest
    {
        public RssItemsRequest(String category, int offset){
            super("https://cdn.api.portal.example/get_rssItems.php");
            // category must be non-null because length() is called on it, and an empty string
            // leaves the parameter out.
            if (category.length()>0)
                params.add(new Pair<>("category", category));
            // An offset of zero leaves the parameter out; for example ("news", 0) sends only
            // category=news.
            if (offset>0)
                params.add(new Pair<>("offset", String.valueOf(offset)));
        }
    }

}
