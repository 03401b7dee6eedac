/*
 * Shows a star-rating prompt on the home activity once it has been opened a given number of times.
 * recordAccess counts accesses under "numOfAccess" in preferences named after the package. When
 * the count reaches the limit, showIfNeeded shows the dialog unless "disabled" is set. A rating at
 * or above the threshold offers the Play Store; a lower rating offers the contact form. Cancelling
 * resets the count, and the listener hears when the dialog is shown, the chosen rating and whether
 * the store or the contact form was opened.
 */
package com.beldarix.beldarix2015.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.v7.hh;
import android.support.v7.vy;
import android.support.v7.wy;
import android.support.v7.xy;
import android.widget.RatingBar;

import androidx.core.content.ContextCompat;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;
import com.fp.materialdialog.BaseDialog;
import com.fp.materialdialog.MessageDialog;

public class RatingDialog {

    /**
     * The same preferences file that disableRating writes, so showIfNeeded sees the "disabled"
     * flag.
     */
    SharedPreferences preferences;
    private final BeldaRixHome activity;
    /**
     * Ratings at or above 4 go to the store path: 4.0 goes to the store, 3.5 to the contact form.
     */
    private int threshold = 4;
    /**
     * Rebuilt on every showRatingDialog call; closing the follow-up dialog dismisses it.
     */
    private MessageDialog dialog;
    private RatingListener listener;

    public interface RatingListener
    {
        public void onRatingChosen(int stars);
        public void onStoreRequested();
        public void onContactRequested();
        public void onShown();
    }

    public RatingDialog(BeldaRixHome activity, RatingListener listener) {
        this.activity = activity;
        this.preferences = activity.getSharedPreferences(activity.getPackageName(), activity.MODE_PRIVATE);
        this.listener = listener;
    }

    public static RatingDialog create(BeldaRixHome activity, RatingListener listener) {
        return new RatingDialog(activity, listener);
    }

    private RatingBar ratingBar;
    /**
     * Builds the dialog but does not show it, and assigns ratingBar, which handleRating reads, so
     * this must run before any rating is handled.
     */
    private void showRatingDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.rate_title));
        builder.setMessageRes(R.string.rate_message);
        builder.setLayoutRes(R.layout.dialog_five_stars);
        builder.setPositiveButton(R.string.rate, new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(vy dialog, int which) {
                handleRating();
            }
        });
        dialog = builder.build();
        // Cancelling resets the counter to 0. With a limit of 5, the prompt then waits for five
        // more accesses.
        dialog.setOnCancelListener(new wy() {
            @Override
            public void a(vy dialog) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("numOfAccess", 0);
                editor.apply();
            }
        });
        ratingBar = (RatingBar) dialog.getContentView().findViewById(R.id.ratingBar);
        int primaryColor = ContextCompat.getColor(activity, R.color.colorPrimary);

        // Tints layers 1 and 2 of the bar's LayerDrawable, except when the primary color is white.
        // The layout's bar must use a LayerDrawable with at least three layers for the cast and
        // the indexes to work.
        if(primaryColor != Color.WHITE)
        {
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(1).setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(2).setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Writes to the same file as preferences; once set, showIfNeeded never shows the prompt again.
     */
    private void disableRating() {

        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("disabled", true);
        editor.apply();

    }
    private void handleRating() {
        // A zero rating shows an error message instead of the follow-up dialog.
        if (ratingBar.getRating() > 0) {

            final boolean playStore = ratingBar.getRating() >= threshold;

            MessageDialog.Builder builder = new MessageDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setTitleRes(R.string.rate_thanks);
            builder.setMessageRes(playStore ? R.string.rate_playstore : R.string.rate_contattaci);
            builder.setNegativeButton(R.string.close, new BaseDialog.OnButtonClickListener() {
                @Override
                public void onClick(vy dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(playStore ? R.string.apri_playstore : R.string.contattaci, new BaseDialog.OnButtonClickListener() {
                @Override
                public void onClick(vy dialog, int which) {
                    if (playStore) {
                        openPlayStore();
                        listener.onStoreRequested();
                        // On the store path, rating is disabled only after the user taps the store
                        // button. Closing instead leaves it enabled, and because the count stays
                        // at or above the limit, the prompt returns on the next access.
                        disableRating();
                    } else {
                        openContactForm();
                        listener.onContactRequested();
                    }
                }
            });
            BaseDialog materialDialog = builder.build();
            materialDialog.setOnDismissListener(new xy() {
                @Override
                public void a(vy dialog) {
                    // Closing the follow-up dialog also closes the rating dialog underneath.
                    RatingDialog.this.dialog.dismiss();
                }
            });

            // On the contact path, rating is disabled as soon as the follow-up appears, whichever
            // button is then pressed.
            if(!playStore)
                disableRating();

            materialDialog.show();

            // The cast truncates, so 3.5 stars is reported as 3.
            listener.onRatingChosen((int)ratingBar.getRating());
        }
        else
        {
            hh.t.a(activity, 0, activity.getString(R.string.rate_error)).o();

        }
    }

    private void openPlayStore() {
        // Tries the market: URI first and falls back to the web page when no app handles it.
        String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void openContactForm() {
        activity.showContactForm();
    }

    /**
     * Builds a fresh dialog each time and shows it only while "disabled" is false.
     */
    public void showIfNeeded() {
        boolean disabled = preferences.getBoolean("disabled", false);


        if (!disabled) {
            showRatingDialog();
            dialog.show();
            listener.onShown();
        }
    }

    public void recordAccess(int limit) {

        showRatingDialog();

        SharedPreferences storedPrefs = preferences;
        SharedPreferences.Editor editor = storedPrefs.edit();
        int numOfAccess = storedPrefs.getInt("numOfAccess", 0);

        numOfAccess++;

        editor.putInt("numOfAccess", numOfAccess);
        editor.apply();

        // Example with limit 5: calls 1 to 4 only count. Call 5 and every later call show the
        // prompt until it is disabled or a cancel resets the count.
        if(numOfAccess>= limit)
            showIfNeeded();
    }
}
