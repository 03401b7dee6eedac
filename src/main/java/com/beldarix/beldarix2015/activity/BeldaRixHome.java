package com.beldarix.beldarix2015.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.support.v7.ApiRequests;
import android.support.v7.ApiResponse;
import android.support.v7.BillingManager;
import android.support.v7.CacheHelper;
import android.support.v7.ClubListFragment;
import android.support.v7.FantaDbManager;
import android.support.v7.GafUpdateTask;
import android.support.v7.GuideFragment;
import android.support.v7.LeagueDataStore;
import android.support.v7.JsonResultListener;
import android.support.v7.League;
import android.support.v7.LeagueNavigator;
import android.support.v7.LeagueSettingsFragment;
import android.support.v7.PremiumDialogFragment;
import android.support.v7.Team;
import android.support.v7.TeamsRepository;
import android.support.v7.TradeScreenCallbacks;
import android.support.v7.SelectedTeam;
import android.support.v7.gh;
import android.support.v7.hh;
import android.support.v7.xy;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.beldarix.beldarix2015.fragment.dashboard.DashboardFragment;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.service.DynamicLinkHandler;
import com.beldarix.beldarix2015.service.TokenManager;
import com.beldarix.beldarix2015.util.AdManager;
import com.beldarix.beldarix2015.util.RatingDialog;
import com.beldarix.beldarix2015.util.TutorialHelper;
import com.beldarix.nations.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The main activity: a toolbar above the container that holds the current screen.
 */
public class BeldaRixHome extends BeldaRixActivity implements RatingDialog.RatingListener {

    static final String WEB_SITE = "https://app.example";
    static final int PICK_CREST = 16;
    static final String SUPPORT_MAIL = "assistenza@app.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        CacheHelper.getInstance().loadLiveMode(this);
        BottomNavigationView tabs = findViewById(R.id.home_tabs);
        tabs.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                openTab(item.getItemId());
                return true;
            }
        });
        if (savedInstanceState == null) {
            openTab(R.id.tab_leghe);
            TokenManager.createNotificationChannel(this);
            DynamicLinkHandler.create(this).handleDynamicLink();
            TutorialHelper.showTutorial(this, false, "intro");
            RatingDialog.create(this, this).recordAccess(5);
            new StartChecks(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** The sections: leagues (the dashboard), player guide, news, account and settings. */
    private void openTab(int tab) {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (tab == R.id.tab_leghe) {
            showSection(DashboardFragment.newInstance());
        } else if (tab == R.id.tab_guida) {
            LeagueDataStore.getInstance().clubList = FantaDbManager.getInstance(this).getAllTeams();
            new GafUpdateTask(this).execute();
            Fragment guide = new GuideFragment();
            Bundle args = new Bundle();
            args.putInt("position", 0);
            guide.setArguments(args);
            showSection(guide);
        } else if (tab == R.id.tab_news) {
            showSection(new ClubListFragment());
        } else if (tab == R.id.tab_account && gh.o(this).r()) {
            LeagueNavigator.showAccountSettings(this);
        } else if (tab == R.id.tab_account) {
            onLoginResult(false);
        } else if (tab == R.id.tab_settings) {
            LeagueNavigator.showGeneralSettings(this);
        }
    }

    private void showSection(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /** True between onStart and onStop: the screen can show what arrives late (e.g. an ad). */
    public boolean isStarted() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /** True when the user owns the product without ads (or everything). */
    public boolean hasNoAds() {
        return gh.o(this).c("no-ads") || gh.o(this).c("all");
    }

    /** Writes to the support by e-mail, with the user id and device token the support needs. */
    public void showContactForm() {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_MAIL));
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        mail.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(gh.p(this)).toString());
        startActivity(Intent.createChooser(mail, getString(R.string.contattaci)));
    }

    @Override
    public void onShown() {
        logEvent("e_ratingShown");
    }

    @Override
    public void onRatingChosen(int stars) {
        Analytics.EventBuilder.create(this).setName("e_rating").putInt("stars", stars).log();
    }

    @Override
    public void onStoreRequested() {
        logEvent("e_ratingStore");
    }

    @Override
    public void onContactRequested() {
        logEvent("e_ratingContact");
    }

    private void logEvent(String name) {
        Analytics.EventBuilder.create(this).setName(name).log();
    }

    /** Runs a home action: 1 opens the app's store page to update it. */
    public void handleAction(int action, Object argument) {
        if (action == 1) {
            openUrl("market://details?id=" + getPackageName());
        }
    }

    /** Opens a web address in the browser. */
    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens what a league menu item leads to for the selected team: an action, its screen, or else
     * its web page.
     */
    public void handleMenuAction(LeagueNavigator.HomeItem item) {
        Team team = SelectedTeam.getInstance().team;
        if (item == LeagueNavigator.HomeItem.FANTABALLOTTAGGI) {
            hh.e(this, null);
            return;
        }
        boolean forAnyone = item == LeagueNavigator.HomeItem.PROB_FORM || item == LeagueNavigator.HomeItem.VOTI_LIVE
                || item == LeagueNavigator.HomeItem.VOTI_UFFICIALI || item == LeagueNavigator.HomeItem.AGGIUNGI_LEGA;
        if (team == null && !forAnyone) {
            hh.h(this, null);
            return;
        }
        switch (item) {
            case INVITA_ALLA_LEGA:
                TeamsRepository.startMessageLoad(this, team.league.getLeagueId());
                return;
            case CHAT_LEGA:
                TeamsRepository.startChatLoad(this, team.league.getLeagueId());
                return;
            case ABBANDONA_SQUADRA:
                hh.b(this, null);
                return;
            case ELIMINA_SQUADRA:
                hh.d(this, null);
                return;
            default:
                break;
        }
        Fragment fragment = LeagueNavigator.createFragment(this, item, team);
        if (fragment != null) {
            openFragmentForTab(fragment, "leghe");
        } else if (item.path != null && team != null) {
            boolean ofTeam = item == LeagueNavigator.HomeItem.AGGIUNGI_GESTORE || item == LeagueNavigator.HomeItem.GESTIONE_SQUADRA;
            openWebPage(item, String.valueOf(ofTeam ? team.getFantasyId() : team.league.getLeagueId()), null);
        }
    }

    /** Opens a menu item's page of the site for a league or team id, signed in as the user. */
    public void openWebPage(LeagueNavigator.HomeItem item, String param, xy onClose) {
        openUrlWithToken(WEB_SITE + item.path + "/" + param, onClose);
    }

    /** Opens the promo or notice the dashboard shows. */
    public void openNotice(String url) {
        openUrlWithToken(url, null);
    }

    /**
     * The start's own requests, in the background: the app's latest version, announced by the
     * update popup when newer than this one, and the dashboard's promo.
     */
    private static class StartChecks extends AsyncTask<Void, Void, ApiResponse[]> {

        private final BeldaRixHome home;
        private int version;

        StartChecks(BeldaRixHome home) {
            this.home = home;
            try {
                version = home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("BeldaRixHome", "own version not read", e);
            }
        }

        @Override
        protected ApiResponse[] doInBackground(Void... params) {
            return new ApiResponse[]{ApiRequests.checkAppVersion(version, 0), ApiRequests.fetchPromo()};
        }

        @Override
        protected void onPostExecute(ApiResponse[] replies) {
            ApiResponse latest = replies[0];
            if (latest != null && latest.status == 1 && latest.data.t("version") > version) {
                hh.c(home, latest.data.z("message"), latest.data.z("image"), latest.data.p("mandatory"));
            }
            if (replies[1] != null && replies[1].status == 1) {
                SelectedTeam.setPromo(replies[1].data.w("promo"));
            }
        }
    }

    /** The premium guide: true when the user owns it; with prompt, offers it when not. */
    public boolean checkAccess(boolean prompt) {
        boolean access = gh.o(this).c("guida") || gh.o(this).c("all")
                || !AdManager.RewardedAdManager.getInstance(this).isCooldownOver();
        if (!access && prompt) {
            new PremiumDialogFragment().show(getSupportFragmentManager(), "premium");
        }
        return access;
    }

    /** Starts buying the premium guide; source tells which screen asked. */
    public void openPurchase(String source) {
        BillingManager.getInstance(this).launchPurchaseFlow(this, "gaf", source);
    }

    /** Asks for what an action needs: 16 picks an image and uploads it as the team's crest. */
    public void requestPermissions(int requestCode) {
        if (requestCode == PICK_CREST) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_CREST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TutorialHelper.onTutorialResult(this, requestCode, resultCode, data);
        if (requestCode == PICK_CREST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap crest = BitmapFactory.decodeStream(in);
                if (crest != null) {
                    TeamsRepository.uploadCrest(this, SelectedTeam.getInstance().team.getFantasyId(), crest);
                }
            } catch (IOException e) {
                Log.w("BeldaRixHome", "crest not read", e);
            }
        } else {
            BillingManager.getInstance(this).handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        BillingManager.destroy();
        super.onDestroy();
    }

    /** Starts creating an on-device league: its settings, empty. */
    public void openAddLeague() {
        Team team = new Team();
        team.league = new League();
        openFragment(LeagueSettingsFragment.newInstance(team));
    }

    /** Shares an image (e.g. the lineup) through the apps that take images; callable from any thread. */
    public void setShareImage(final Bitmap image) {
        final Uri uri;
        try {
            File dir = new File(getCacheDir(), "shared");
            dir.mkdirs();
            File file = new File(dir, "share.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uri = FileProvider.getUriForFile(this, "com.beldarix.nations.fileprovider", file);
        } catch (IOException e) {
            Log.w("BeldaRixHome", "share image not written", e);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                share(new Intent(Intent.ACTION_SEND).setType("image/png")
                        .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        });
    }

    /** Shares a text through the apps that take text. */
    public void shareText(String text) {
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    /** Shares for Facebook: the text goes to the clipboard (a post takes no given text), the image to the chooser. */
    public void shareToFacebook(String text, Bitmap image) {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(text, text));
        setShareImage(image);
    }

    private void share(Intent send) {
        startActivity(Intent.createChooser(send, getString(R.string.app_name)));
    }

    /**
     * Back goes first to the screen on top when it handles it (e.g. a form with unsaved changes);
     * from the first screen of another section it returns to the home.
     */
    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (top instanceof TradeScreenCallbacks && ((TradeScreenCallbacks) top).onBackPressed()) {
            return;
        }
        BottomNavigationView tabs = findViewById(R.id.home_tabs);
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && tabs.getSelectedItemId() != R.id.tab_leghe) {
            tabs.setSelectedItemId(R.id.tab_leghe);
            return;
        }
        super.onBackPressed();
    }

    /** Puts a screen on top of the current one; back returns to it. */
    public void openFragment(Fragment fragment) {
        openFragmentForTab(fragment, null);
    }

    /** Puts a screen of a section ("leghe", "guida", "settings") on top; back returns. */
    public void openFragmentForTab(Fragment fragment, String tab) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tab)
                .addToBackStack(tab)
                .commit();
    }

    /**
     * Opens a page of the site signed in as the user: the page gets a one-time token; onClose
     * (may be null) hears when it is closed.
     */
    public void openUrlWithToken(final String url, final xy onClose) {
        gh.g(this, new JsonResultListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(org.json.b data) {
                hh.k(BeldaRixHome.this, onClose, url + (url.contains("?") ? "&" : "?") + "ott=" + data.z("ott"));
            }

            @Override
            public void onError() {
            }
        });
    }
}
