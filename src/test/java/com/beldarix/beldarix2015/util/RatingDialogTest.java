/*
 * Checks the rate-the-app prompt by starting BeldaRixHome again and again. start(times) returns
 * the prompt only if the latest dialog is showing and has a rating bar. rate() sets the stars and
 * presses the positive button, and message() reads the text of the dialog that follows. Start
 * counts carry across start() calls within a test, because StandIn.freshApp() runs only in setUp.
 * So start(4) followed by start(1) reaches the fifth start. One test follows a five-star rating to
 * the store link. The other covers a zero-star refusal, a cancel that delays the prompt, and a low
 * rating that leads to a mail form.
 */
package com.beldarix.beldarix2015.util;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rate-the-app prompt the home shows from its fifth start on, until the user rates. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    private BeldaRixHome home;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
    }

    /** Starts the home as often as given; the prompt shown at the last start, or null. */
    private Dialog start(int times) {
        // Resetting first keeps an older prompt from being mistaken for one shown during these
        // starts.
        ShadowDialog.reset();
        for (int i = 0; i < times; i++) {
            home = Robolectric.buildActivity(BeldaRixHome.class).setup().get();
            shadowOf(getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog, when it is hidden, or when it has no rating bar,
        // as with the other dialogs this screen may show.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ratingBar) != null ? dialog : null;
    }

    /** Rates with the given stars and presses "Vota"; the dialog shown next. */
    private Dialog rate(Dialog prompt, int stars) {
        ((RatingBar) prompt.findViewById(R.id.ratingBar)).setRating(stars);
        // android.R.id.button1 is the dialog's positive button, here "Vota".
        prompt.findViewById(android.R.id.button1).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void promptAfterFiveStartsSendsAGoodRatingToTheStore() {
        // Four starts show no prompt; the one start after them is the fifth and shows it.
        assertNull(start(4));
        Dialog prompt = start(1);
        assertEquals(home.getString(R.string.rate_message), message(prompt));

        Dialog thanks = rate(prompt, 5);
        assertEquals(home.getString(R.string.rate_playstore), message(thanks));
        thanks.findViewById(android.R.id.button1).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        // The store is opened through a market URI built from the app's package name.
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());

        thanks.dismiss();
        shadowOf(getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        // After a five-star rating, the next start shows no prompt.
        assertNull(start(1));
    }

    @Test
    public void lowRatingLeadsToTheContactFormNoStarsIsRefusedAndCancelAsksLater() {
        Dialog prompt = start(5);
        // Zero stars raise an error dialog while the prompt stays open.
        Dialog error = rate(prompt, 0);
        assertTrue(prompt.isShowing());
        assertEquals(home.getString(R.string.rate_error), message(error));

        // cancelled: asked again only after five more starts
        prompt.cancel();
        shadowOf(getMainLooper()).idle();
        // After the cancel, four more starts show nothing and the fifth shows the prompt again.
        assertNull(start(4));
        prompt = start(1);

        Dialog thanks = rate(prompt, 2);
        assertEquals(home.getString(R.string.rate_contattaci), message(thanks));
        thanks.findViewById(android.R.id.button1).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The mail intent is wrapped in a chooser and read from its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // a low rating asks no more, whatever the button
        thanks.dismiss();
        // After a low rating, five more starts bring no prompt.
        assertNull(start(5));
    }
}
