/*
 * newInstance stores the league code in the arguments and onCreate reads it back. onCreateView
 * only prepares the web view. The page is loaded in onStart, from the onSuccess callback of the
 * listener passed to gh.g; that callback builds the address from the code and the response's "ott"
 * value, then turns progress on. The page-finished callback or onStop turns progress off again.
 * Because loading happens in onStart, every return to the screen calls gh.g again and, on success,
 * reloads the page.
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

/**
 * The league's own page on the league portal, found by the league's code, for a league whose
 * results are not yet computed (LeagueNavigator.showLeagueOverview). Like the other league web
 * pages it is opened with a one-time token of the session.
 */
public class LeagueOverviewFragment extends Fragment {

    private String code;
    private BeldaRixHome home;
    private WebView webView;

    public static LeagueOverviewFragment newInstance(String code) {
        LeagueOverviewFragment fragment = new LeagueOverviewFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            home = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = getArguments().getString("code");
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing drops any items already in the menu, so the bar shows only the title.
        menu.clear();
        home.setFragmentTitle(this, getString(R.string.classifiche), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, container, false);

        webView = root.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Each URL carries a fresh token, so nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (home != null)
                    home.showProgress(false);
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        gh.g(home, new JsonResultListener() {
            @Override
            public void onStart() { }

            @Override
            public void onSuccess(org.json.b feed) {
                // The response can arrive after onDetach has cleared the host; in that case
                // nothing is loaded.
                if (home == null || webView == null)
                    return;
                webView.loadUrl("https://www.league-portal.example/fantacalcio/lega/" + code
                        + "?showContentOnly=1&ott=" + feed.z("ott"));
                // Progress starts only after a load is issued, so a failed or skipped response
                // leaves no spinner running.
                home.showProgress(true);
            }

            // Errors are ignored: the web view stays blank and no spinner was started.
            @Override
            public void onError() { }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen view on every resume, not only the first.
        Analytics.EventBuilder builder = Analytics.ScreenBuilder.create(home);
        builder.setName("s_lega");
        builder.log();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (home != null)
            home.showProgress(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        home = null;
    }
}
