/*
 * newInstance stores the kind under "tipo" and onCreate reads it back. onCreateView prepares the
 * web view, but the page loads in onStart, from the onSuccess callback of the listener passed to
 * gh.g. That callback adds the kind and the response's "ott" value to the page address. onDestroy
 * refreshes the teams while the host is still attached, because onDetach, which clears the host,
 * runs after it.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.nations.R;

/**
 * Creating an online league of one kind, "privata" (by invitation) or "pubblica" (anyone may
 * join): the site's creation page, opened signed in with a one-time token. When the screen goes
 * away the user's teams are reloaded, so the team of a league just created shows up.
 */
public class LeagueTypes extends Fragment {

    private BeldaRixHome host;
    private WebView webView;
    private String type;

    public static LeagueTypes newInstance(String type) {
        LeagueTypes fragment = new LeagueTypes();
        Bundle args = new Bundle();
        args.putString("tipo", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            host = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("tipo");
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        // Only exactly "pubblica" picks the public title; any other value, null included, gets the
        // private one.
        host.setFragmentTitle(this, getString("pubblica".equals(type) ? R.string.crea_lega_pubblica : R.string.crea_lega_privata), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_webview_card, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Pages are always fetched from the network rather than reused from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (host != null) {
                    host.showProgress(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, including links to other sites, opens inside this web view rather
                // than being handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gh.g(host, new JsonResultListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(org.json.b response) {
                // A response that comes after onDetach, or before the view exists, loads nothing.
                if (host == null || webView == null) {
                    return;
                }
                webView.loadUrl("https://app.example/fantacalcio/lega/crea?tipo=" + type
                        + "&showContentOnly=1&ott=" + response.z("ott"));
                // Turned off by onPageFinished or, at the latest, by onDestroy.
                host.showProgress(true);
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.EventBuilder screen = Analytics.ScreenBuilder.create(host);
        screen.setName("s_creaLega");
        // The kind is sent with the screen event, so both creation screens log under one name.
        screen.putString("tipo", type);
        screen.log();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (host != null) {
            host.showProgress(false);
            // Runs on every close, whether or not a league was created, because the fragment
            // cannot see what the page did.
            TeamsRepository.refreshTeams(host, true, false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }
}
