package com.beldarix.beldarix2015.activity;

import android.content.Intent;
import android.support.v7.gh;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.beldarix.nations.R;

/**
 * Base of the app's activities: the progress indicator, the title, sharing and the way back to
 * the login screen that every screen shares.
 */
public class BeldaRixActivity extends AppCompatActivity {

    /** Shows or hides the progress indicator; callable from any thread. */
    public void showProgress(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View progress = findViewById(R.id.progress);
                if (progress != null) {
                    progress.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /** The title and subtitle of the screen on top (an empty subtitle hides it). */
    public void setFragmentTitle(Fragment fragment, String title, String subtitle) {
        if (getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(TextUtils.isEmpty(subtitle) ? null : subtitle);
    }

    /**
     * The server no longer accepts the session: forget it (clearSession) and show the login
     * screen (showLogin).
     */
    public void relogin(boolean clearSession, boolean showLogin) {
        if (clearSession) {
            gh.o(this).d();
        }
        if (showLogin) {
            onLoginResult(true);
        }
    }

    /**
     * Shows the login screen: after a logout (false) or because the current session can't be
     * used (true), in which case it is forgotten first.
     */
    public void onLoginResult(boolean sessionInvalid) {
        if (sessionInvalid && gh.o(this).r()) {
            gh.o(this).d();
        }
        startActivity(new Intent(this, BeldaRixUser.class));
    }

    /** Shares an invitation text through the apps that take text. */
    public void shareInvite(String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(send, getString(R.string.app_name)));
    }
}
