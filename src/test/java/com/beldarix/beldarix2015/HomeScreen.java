/*
 * Drives the home screen from tests under Robolectric. It logs the test user in through the login
 * activity and starts the home, then picks a team, taps menu rows, and reads the resulting
 * screens, web popups and share intents. Every wait goes through StandIn.until, which pumps the
 * main looper until a condition holds, so background replies are delivered before views are read.
 * loggedIn must run first, because the other helpers take the home it returns. webPopup also needs
 * LoadingWebView registered as a shadow.
 */
package com.beldarix.beldarix2015;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.FormationFragment;
import android.support.v7.Team;
import android.support.v7.SelectedTeam;
import android.support.v7.gh;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.activity.BeldaRixUser;
import com.beldarix.nations.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The home with mario logged in, what is on top of it, its menus and the web pages it opens. */
public final class HomeScreen {

    private HomeScreen() {
    }

    /**
     * A WebView whose pages finish loading, as on a device (Robolectric's only record the
     * address): the app's web popup (hh.k) shows once its page has loaded. For @Config(shadows).
     */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        public LoadingWebView() {
            // Running the page-load client callbacks in the constructor covers every WebView
            // created while this shadow is configured, so each load reports success to its client.
            performSuccessfulPageLoadClientCallbacks();
        }
    }

    /** Logs mario in by e-mail (the login screen's hidden e-mail form) and starts the home. */
    public static BeldaRixHome loggedIn() {
        Context context = RuntimeEnvironment.getApplication();
        BeldaRixUser user = Robolectric.buildActivity(BeldaRixUser.class).setup().get();
        user.findViewById(R.id.email_login_hidden_button).performLongClick();
        // The long click has just opened the e-mail form, so the newest dialog is that form; any
        // dialog opened in between would be picked instead.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.login_email)).setText("mario@example.com");
        ((EditText) form.findViewById(R.id.login_password)).setText("password1");
        // android.R.id.button1 is the dialog's positive button, which submits the form.
        form.findViewById(android.R.id.button1).performClick();
        // The login finishes in the background, so the home is built only after gh.o(context).r()
        // returns true, with the result of the login already in place.
        StandIn.until(() -> gh.o(context).r());
        return Robolectric.buildActivity(BeldaRixHome.class).setup().get();
    }

    /** Logs mario in and starts the home with his team of that name picked in its spinner. */
    public static BeldaRixHome loggedIn(String teamName) {
        BeldaRixHome home = loggedIn();
        Spinner teams = home.findViewById(R.id.teamSpinner);
        // The spinner fills from the server's reply; the wait needs exactly two entries, so a
        // different team count times out.
        StandIn.until(() -> teams.getAdapter() != null && teams.getAdapter().getCount() == 2);
        // There is no break, so with duplicate names the last match is selected; with no match the
        // selection is unchanged and the wait below times out.
        for (int i = 0; i < teams.getAdapter().getCount(); i++) {
            if (((Team) teams.getAdapter().getItem(i)).teamName.equals(teamName)) {
                teams.setSelection(i);
            }
        }
        // setSelection reaches SelectedTeam only after the looper runs, so the wait compares the
        // picked team's name before returning.
        StandIn.until(() -> SelectedTeam.getInstance().team != null && SelectedTeam.getInstance().team.teamName.equals(teamName));
        return home;
    }

    /** The screen on top of the home. */
    public static Fragment top(BeldaRixHome home) {
        // Idling first runs pending fragment transactions, so the fragment returned is the one a
        // preceding tap put in the container.
        shadowOf(getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the item of a menu (RecyclerView) whose title is the text, scrolling to it first. */
    public static void tap(RecyclerView menu, String title) {
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only rows near the visible area; scrolling to each position and
            // idling makes the view holder exist, otherwise findViewHolderForAdapterPosition
            // returns null.
            menu.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            View item = menu.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(R.id.menu_item_title)).getText().toString().equals(title)) {
                item.performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row's title matched exactly, so the test fails naming the title.
        throw new AssertionError("no menu item " + title);
    }

    /** Taps "Invio formazione" in the league menu; the lineup screen, once its field is drawn. */
    public static View lineup(BeldaRixHome home) {
        tap(home.findViewById(R.id.dashboard_menu_lega), home.getString(R.string.invio_form));
        // There are two waits: one for FormationFragment to be on top, then one for its field list
        // to reach 18 children, which fill in after the fragment shows.
        StandIn.until(() -> top(home) instanceof FormationFragment);
        View screen = top(home).getView();
        StandIn.until(() -> ((RecyclerView) screen.findViewById(R.id.if_field)).getChildCount() == 18);
        return screen;
    }

    /** The address the web popup on top shows, once it has opened (needs LoadingWebView). */
    public static String webPopup() {
        // The newest dialog must be showing and hold a webview; with LoadingWebView the popup
        // shows only after its page load.
        StandIn.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null);
        return shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The address the screen's WebView loaded last. */
    public static String webPage(Fragment screen) {
        return shadowOf((WebView) screen.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * The text the home hands to the share chooser (the invitation), once it has; the activities
     * started before it (e.g. the home after the login) are passed over.
     */
    public static String sharedText(BeldaRixHome home) {
        StandIn.until(() -> {
            // The next started activity is peeked first. An intent that is not a chooser is
            // consumed, so the next pass sees the following one. For example, with the home then
            // the chooser queued, the first pass drops the home and the second finds the chooser.
            Intent next = shadowOf(home).peekNextStartedActivity();
            if (next != null && !Intent.ACTION_CHOOSER.equals(next.getAction())) {
                shadowOf(home).getNextStartedActivity();
            }
            // The chooser ends the wait unconsumed and is taken off the queue just below.
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        });
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and the text sits on that inner
        // intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
