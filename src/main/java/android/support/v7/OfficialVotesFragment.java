/*
 * Shows a web page inside a WebView hosted by a BeldaRixHome activity, which this fragment uses
 * for ads, the toolbar title, a progress indicator and analytics. onAttach stores the activity as
 * host, and onCreate, onCreateOptionsMenu, onCreateView and onResume call through it, so they rely
 * on the framework running onAttach first. The progress indicator is switched on just before the
 * page load starts and off when the page finishes or the fragment is destroyed. onDetach clears
 * host, which is why the later callbacks test it for null.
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
import com.beldarix.beldarix2015.util.AdManager;
import com.beldarix.nations.R;

public class OfficialVotesFragment extends Fragment {

    private BeldaRixHome host;
    private WebView webView;

    /**
     * Builds the fragment with an empty argument Bundle, so no parameters are passed in.
     */
    public static OfficialVotesFragment newInstance() {
        OfficialVotesFragment fragment = new OfficialVotesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that is not a BeldaRixHome makes the cast fail, and the rethrown
        // exception stops the attach.
        try {
            host = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (!host.hasNoAds())
            AdManager.showAds(host);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes any items already in the menu, so this screen shows no entries of
        // its own.
        menu.clear();
        host.setFragmentTitle(this, getString(R.string.voti_ufficiali), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater
                .inflate(R.layout.fragment_webview_card, container, false);

        webView = (WebView) viewGroup.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (host != null)
                    host.showProgress(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        host.showProgress(true);
        webView.loadUrl("https://app.example/fantacalcio/voti-serie-A-webview");
        return viewGroup;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(host != null)
            host.showProgress(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity; the page-finished
        // and destroy callbacks check for this.
        host = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.EventBuilder builder = Analytics.ScreenBuilder.create(host);
        builder.setName("s_votiUfficiali");
        builder.log();
    }

}
