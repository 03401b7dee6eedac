/*
 * Shows the provider's sign-in page in a web view inside an alert dialog and watches each
 * navigation. Only a redirect to the callback address is caught: its query parameters are read,
 * the dialog is closed, and the login starts with the stored push token. Every other address loads
 * in the web view as usual.
 */
package android.support.v7;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.beldarix.beldarix2015.activity.BeldaRixUser;
import com.beldarix.nations.R;

/**
 * Sign in with Apple: the provider's page runs in a web view, and its redirect to
 * {@link #CALLBACK} hands over the tokens and the name, which log the user in through the server.
 */
public class ProviderDialogFactory extends DialogFragment {

    static final String CALLBACK = "beldarix://login_apple";

    public static ProviderDialogFactory newInstance() {
        return new ProviderDialogFactory();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load the page itself, so the provider's own
                // pages and redirects pass through.
                if (!url.startsWith(CALLBACK)) {
                    return false;
                }
                Uri reply = Uri.parse(url);
                // The host activity must be a BeldaRixUser, or this cast throws.
                BeldaRixUser user = (BeldaRixUser) requireActivity();
                // The dialog is dismissed before the login starts; any query parameter missing
                // from the redirect reaches the login call as null.
                dismiss();
                gh.j(user, gh.g.APPLE, reply.getQueryParameter("access_token"), reply.getQueryParameter("id_token"),
                        PushToken.get(user).token, reply.getQueryParameter("firstName"), reply.getQueryParameter("lastName"));
                return true;
            }
        });
        // The callback is URL-encoded so that its colon and slashes arrive as one query value.
        webView.loadUrl(new ApiRequest("https://service.example/login_apple_web.php").getUrl()
                + "?redirect_uri=" + Uri.encode(CALLBACK));
        // The cancel button has no listener, and the alert dialog closes itself when it is
        // pressed.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.login_apple)
                .setView(webView)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
