/*
 * Hosts a web editor for a team's stadium or uniform in a WebView and links it to the app through
 * a JavaScript bridge named JSHandler. newInstance packs the team and a config type into the
 * arguments, and onCreate unpacks them. onCreateView loads the editor page with JavaScript and DOM
 * storage on and shows progress until the page finishes. The page pulls its start data from
 * getJSONData and reports back through receiveMessageFromJS and receiveJSONFromJS. A config type
 * of "stadium" picks the stadium title, events and purchase key; any other value picks the uniform
 * ones.
 */
package com.beldarix.beldarix2015.fragment.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.Team;
import android.support.v7.TeamsRepository;
import android.support.v7.TradeScreenCallbacks;
import android.support.v7.gh;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.nations.R;

import org.json.JSONException;

public class TeamEditorFragment extends Fragment implements TradeScreenCallbacks {

    /**
     * Set in onAttach and cleared in onDetach; the page callbacks and the bridge read it.
     */
    public BeldaRixHome activity;
    private String configType;
    private WebView webView;
    private Team squadra;

    public TeamEditorFragment() {
    }

    /**
     * configType is stored with putSerializable and read back with getString, which returns it
     * because the stored value is a String.
     */
    public static TeamEditorFragment newInstance(Team squadra, String configType) {
        TeamEditorFragment fragment = new TeamEditorFragment();
        Bundle args = new Bundle();
        args.putSerializable("configtype", configType);
        args.putSerializable("fsquadra", squadra);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast requires a BeldaRixHome host; any other context fails here with a
            // ClassCastException instead of later at first use.
            activity = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }
    }

    @Override
    public boolean onBackPressed() {
        activity.showProgress(false);
        // Hides the progress bar and refreshes the teams (forced, without progress) before
        // returning false, so the back press is not consumed here.
        TeamsRepository.refreshTeams(activity, true, false);
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        this.squadra = (Team) getArguments().getSerializable("fsquadra");
        this.configType = getArguments().getString("configtype");
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        activity.setFragmentTitle(this, "Modifica " + (configType.equals("stadium") ? "stadio" : "maglia"), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_webview_card, container, false);
        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        // LOAD_NO_CACHE makes each open fetch the editor page again instead of using cached
        // copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the editor's own pages may be loaded in this WebView.
                return url == null || !url.startsWith("https://app.example/");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Checks for null because the page can finish loading after the fragment has
                // detached.
                if (activity != null) {
                    activity.showProgress(false);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // The bridge receives the host activity as its Context, which it uses for toasts.
        webView.addJavascriptInterface(new TeamEditorBridge(activity), "JSHandler");

        webView.loadUrl("https://app.example/lib/team-editor/index.html");
        // Progress shown here is hidden again by onPageFinished or by onBackPressed.
        activity.showProgress(true);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.EventBuilder b = Analytics.ScreenBuilder.create(this.activity);
        // The screen event name follows the same stadium-or-uniform choice as the title.
        b.setName((this.configType.equals("stadium") ? "s_editStadio" : "s_editUniforme"));
        b.log();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Exposed to the editor page as "JSHandler".
    public class TeamEditorBridge {
        private Context context;

        public TeamEditorBridge(Context context) {
            this.context = context;
        }

        // The page calls these on the WebView's bridge thread, so whatever touches the UI is
        // posted to the main thread.
        @JavascriptInterface
        public void receiveMessageFromJS(final String text) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            });
        }

        @JavascriptInterface
        public void receiveJSONFromJS(String jsonAsString) {
            try {
                org.json.b data = new org.json.b(jsonAsString);
                String action = data.h("data");
                if (action.equals("open-premium")) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.openPurchase((configType.equals("stadium") ? "editStadio" : "editUniforme"));
                            activity.onBackPressed();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getJSONData() {
            try {
                org.json.b teamEditorData = new org.json.b();
                teamEditorData.E("configType", configType);
                teamEditorData.C("uid", gh.o(activity).b.a);
                teamEditorData.E("sessid", gh.o(activity).b.k);
                teamEditorData.D("ID_Squadra", TeamEditorFragment.this.squadra.getFantasyId());
                return teamEditorData.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
