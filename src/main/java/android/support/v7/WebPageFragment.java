/*
 * Hosts a WebView that opens one of four league management pages for a team and round, chosen by
 * the PageType given to newInstance. The team, round and type travel as serializable arguments and
 * are read back in onCreate. The page type sets the toolbar title in onCreateOptionsMenu and the
 * analytics event name in onResume. Each onStart calls gh.g, whose success callback builds the
 * page URL from the league id, the round's roundId and the feed's ott value, loads it and shows
 * the progress indicator, which onPageFinished and onStop hide.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.nations.R;

public class WebPageFragment extends Fragment {

    private CompetitionItem giornata;
    private Team team;

    private PageType pageType;
    public BeldaRixHome home;

    private WebView webView;


    /**
     * The keys fgio, fsquadra and type must match the ones onCreate reads back.
     */
    public static WebPageFragment newInstance(Team team, CompetitionItem giornata, PageType type){
        WebPageFragment dialog = new WebPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("fgio", giornata);
        args.putSerializable("fsquadra", team);
        args.putSerializable("type", type);
        dialog.setArguments(args);
        return dialog;
    }


    public WebPageFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            home = (BeldaRixHome)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onViewSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; giornata may be null, which only the
        // RICALCOLA_RIS page tolerates.
        giornata = (CompetitionItem)getArguments().getSerializable("fgio");
        team  = (Team)getArguments().getSerializable("fsquadra");
        pageType  = (PageType) getArguments().getSerializable("type");
        setHasOptionsMenu(true);
        // The retained instance keeps these fields across configuration changes, while home is set
        // again in onAttach.
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, so this screen shows only its title.
        menu.clear();
        int title = 0;
        // All four PageType values are handled, so title always gets a string resource; a null
        // pageType would throw here.
        switch (pageType){
            case RICALCOLA_RIS: title = R.string.ricalcola_ris; break;
            case MODIFICA_FORM: title = R.string.modifica_form; break;
            case FORZA_VOTI:    title = R.string.forza_voti; break;
            case CORREZIONI_MAN: title = R.string.correzioni_man; break;
        }
        home.setFragmentTitle(this, getString(title), "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including a return from the background, with the referral
        // formInCampo.
        String event = "";
        switch (pageType){
            case RICALCOLA_RIS: event = "s_ricacolaRisultati"; break;
            case MODIFICA_FORM: event = "s_editFormazioni"; break;
            case FORZA_VOTI: event = "s_forza6Politici"; break;
            case CORREZIONI_MAN: event = "s_editFantapunti"; break;
        }

        Analytics.EventBuilder analyticsEvent = Analytics.EventBuilder.create(home);
        analyticsEvent.setName(event);
        analyticsEvent.setReferral("formInCampo");
        analyticsEvent.log();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the indicator in case the page never finished loading before the fragment stopped.
        if(home != null)
            home.showProgress(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_webview_card, container, false);

        webView = root.findViewById(R.id.webview);

        WebSettings WS = webView.getSettings();
        WS.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network instead of the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        webView.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient keeps link navigation inside this WebView; onPageFinished runs
        // for every page load, including navigation within the page.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                if(home != null)
                    home.showProgress(false);
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to the fragment reloads the page with the ott value
        // from that call.
        gh.g(home, new JsonResultListener() {
            @Override
            public void onStart() { }

            @Override
            public void onSuccess(org.json.b feed) {
                String url = "";
                String ott = feed.z("ott");
                switch (pageType){
                    // Only this page accepts a null giornata, in which case the anchor is dropped.
                    // For example, league 42 and roundId 7 give a path ending in 42, the
                    // showContentOnly and ott query, and the anchor ID_Giornata-7.
                    case RICALCOLA_RIS:
                        url = "https://www.league-portal.example/fantacalcio/gestione-lega/risultati/" + team.league.leagueId
                                + "?showContentOnly=1&ott=" + ott
                                + ((giornata != null) ? "#ID_Giornata-" + giornata.roundId : "");
                        break;
                    case MODIFICA_FORM:
                        // This page uses the wwContentOnly query parameter, unlike the
                        // showContentOnly used by the others.
                        url = "https://www.league-portal.example/fantacalcio/reinvio-formazione/" + team.league.leagueId +
                                "/" + giornata.roundId + "?wwContentOnly=1&ott=" + ott;
                        break;
                    case FORZA_VOTI:
                        url = "https://www.league-portal.example/fantacalcio/risultati/forza-voti-politici/id-giornata/" + team.league.leagueId
                                + "/" + giornata.roundId + "?showContentOnly=1&ott=" + ott;
                        break;

                    case CORREZIONI_MAN:
                        url = "https://www.league-portal.example/fantacalcio/risultati/correzioni/" + team.league.leagueId
                                + "/" + giornata.roundId + "?showContentOnly=1&ott=" + ott;
                        break;
                }
                // All four types set url, so an empty string is loaded only if pageType matched no
                // case.
                webView.loadUrl(url);
                // Shown after loadUrl and hidden again by onPageFinished or onStop.
                if(home != null)
                    home.showProgress(true);
            }

            // On an error the WebView stays empty and no progress indicator is shown.
            @Override
            public void onError() { }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onPageFinished, onStop and the gh.g callback skip their progress calls
        // after detach.
        home = null;
    }

    /**
     * Selects the page's URL, its toolbar title and its analytics event name.
     */
    public enum PageType{
        RICALCOLA_RIS,
        MODIFICA_FORM,
        FORZA_VOTI,
        CORREZIONI_MAN
    }

}
