/*
 * Shows an account-editing web page inside a WebView hosted by a BeldaRixHome activity. onAttach
 * stores the host, and onCreateView sets up the WebView with JavaScript on, caching off, and a
 * client that keeps navigation in the view. onStart passes the host and a listener to gh.g. On
 * success, the listener reads an "ott" value from the response, builds the page address from it,
 * loads that page and shows progress. onPageFinished hides the progress again. onDetach clears the
 * host, and both callbacks check for null so that late callbacks do nothing.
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

import org.json.b;

public class EditAccountFragment extends Fragment {
    /**
     * Valid only between onAttach and onDetach. Asynchronous callbacks must check it for null
     * before use.
     */
    public BeldaRixHome host;
    private WebView webView;

    public EditAccountFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static EditAccountFragment newInstance() {
        EditAccountFragment fragment = new EditAccountFragment();

        Bundle args = new Bundle();
        // The arguments bundle is empty; nothing in this fragment reads arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The hosting activity must be a BeldaRixHome, otherwise attaching fails with a
            // ClassCastException.
            this.host = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked, so the title would
        // never be set.
        setHasOptionsMenu(true);
    }

    /* Clear the action bar items and set the title */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        // The title is set from here, so it is refreshed each time the options menu is rebuilt.
        this.host.setFragmentTitle(this, getString(R.string.edit_account), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_webview_card, container, false);

        this.webView = (WebView) view.findViewById(R.id.webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load fetch the page again instead of using cached content.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.setScrollbarFadingEnabled(false);

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The page can finish after the fragment has detached, when host is already null.
                if (host != null) {
                    host.showProgress(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs before onDetach, so host is still set when it is passed to gh.i.
        gh.i(this.host);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.host = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen under a fixed name each time the fragment resumes.
        Analytics.EventBuilder screen = Analytics.ScreenBuilder.create(host);
        screen.setName("s_editAccountAdvanced");
        screen.log();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The anonymous listener reads host and webView through self, so each callback sees the
        // fragment's current fields.
        final EditAccountFragment self = this;

        gh.g(this.host, new JsonResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(b response) {
                // A response arriving after onDetach is ignored, because host and the view may no
                // longer be usable.
                if (self.host == null) {
                    return;
                }
                String ott = response.z("ott");

                // The ott value is appended to the query unchanged.
                String URL = "https://app.example/user/?showContentOnly=1&ott=" + ott;
                self.webView.loadUrl(URL);
                // Progress is shown once the load starts and is hidden again by onPageFinished in
                // the WebViewClient.
                self.host.showProgress(true);
            }

            @Override
            public void onError() {

            }
        });
    }
}
