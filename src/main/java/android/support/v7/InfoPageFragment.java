/*
 * newInstance puts the address in the arguments and onCreate reads it back. onCreateView loads the
 * address into the web view while the host shows progress. When the page finishes, the callback
 * hides the progress and asks the host to rebuild the options menu, and that rebuild is how
 * onCreateOptionsMenu gets the loaded page's title. The host is held from onAttach to onDetach,
 * and page callbacks check it for null because they can arrive after detach.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

/**
 * Shows a web info page, given by its address; the title becomes the page's own once loaded.
 */
public class InfoPageFragment extends Fragment {

    private BeldaRixHome home;
    private String page;
    private WebView webView;

    public static InfoPageFragment newInstance(String page) {
        InfoPageFragment fragment = new InfoPageFragment();
        Bundle args = new Bundle();
        args.putString("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with a clearer message when the fragment is added to any other
        // activity.
        try {
            home = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be BeldaRixHome");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getString("page");
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Before the view exists, or while the page has no title yet, this is null or empty and
        // the app name is shown instead.
        String title = webView != null ? webView.getTitle() : null;
        home.setFragmentTitle(this, title != null && title.length() > 0 ? title : getString(R.string.app_name), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, container, false);

        webView = root.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (home != null) {
                    home.showProgress(false);
                    // Rebuilding the menu runs onCreateOptionsMenu again, which now reads the
                    // finished page's title.
                    home.invalidateOptionsMenu();
                }
            }
        });

        home.showProgress(true);
        webView.loadUrl(page);

        return root;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the spinner when the screen leaves before the page has finished.
        if (home != null)
            home.showProgress(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        home = null;
    }
}
