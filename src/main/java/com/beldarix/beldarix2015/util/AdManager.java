/*
 * Runs a waterfall of full-screen ads. A static entry point builds a queue of networks and hands
 * it to the single AdManager, and showNext takes one network at a time and asks its helper manager
 * to load. Listeners registered once at construction react to each result: a shown ad keeps the
 * static busy flag set until it closes, while an error or an ad that cannot be shown calls
 * showNext again for the next queued network. Each load is gated by shouldShow, which checks an
 * access counter and a last-shown time kept in SharedPreferences. RewardedAdManager works apart
 * from this, loading a rewarded video and showing it as soon as it loads.
 */
package com.beldarix.beldarix2015.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils.DateUtils;
import com.beldarix.nations.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.soltebex.SolteBexFactory;
import com.soltebex.listener.MNGInterstitialListener;
import com.ogury.cm.OguryChoiceManager;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryInterstitialAd;
import com.ogury.ed.OguryInterstitialAdListener;
import com.ogury.ed.OguryThumbnailAd;
import com.ogury.ed.OguryThumbnailAdListener;
import com.taboola.android.PublisherInfo;
import com.taboola.android.Taboola;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Random;

/**
 * Holds the queue being worked through and the callback for the current run. The single instance
 * lives in the static instance field, and every network listener closes over it, so their events
 * read whatever queue and callback configure last set.
 */
public class AdManager {

    /**
     * Static and shared by all runs. It is set true just before a network load starts, and set
     * false when the queue runs out or any ad's close event fires. While it is true, showAds and
     * showFvAd only log and start no new run.
     */
    public static boolean busy = false;
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built object.
     */
    static volatile AdManager instance;
    private final BeldaRixHome activity;
    /**
     * Listeners read this field when an event fires rather than capturing it, so a callback passed
     * to configure reaches ads whose listeners were registered earlier. When it is null, nobody is
     * notified.
     */
    private AdCallback callback;
    /**
     * Access-count threshold passed to shouldShow, read from preference numSchermate with a
     * default of 3.
     */
    private int screenLimit;
    /**
     * Minimum number of seconds since the last shown ad before shouldShow passes, with a default
     * of 120.
     */
    private int intervalSeconds;
    /**
     * Networks still to try in the current run. configure replaces the whole queue, and each
     * attempt in showNext removes one entry.
     */
    private Queue<AdNetwork> pendingQueue = new LinkedList<>();
    /**
     * Taken from preference oguryFV in the constructor; only the stored value 1 enables the
     * thumbnail network.
     */
    private boolean fvEnabled = true;

    /**
     * Reads the gating settings once, so later preference changes only take effect after reset and
     * a new getInstance. Listeners are registered here so that they exist on each helper manager
     * before any load can start.
     */
    public AdManager(BeldaRixHome act) {
        activity = act;
        SharedPreferences preferences = act.getSharedPreferences("", Context.MODE_PRIVATE);
        screenLimit = preferences.getInt("numSchermate", 3);
        intervalSeconds = preferences.getInt("", 120);
        int oguryFVabilitato = preferences.getInt("oguryFV", 1);
        fvEnabled = oguryFVabilitato == 1;
        LinkedList<AdNetwork> disabled = new LinkedList<>();
        if (!fvEnabled) disabled.add(AdNetwork.OGURY_FV);
        // Only OGURY_FV can be in this list, so the interstitial, MADVERTISE and ADMOB listeners
        // are always registered. Registering them also creates those helper singletons.
        setupListeners(disabled);

        Taboola.init(new PublisherInfo("TABOOLA_PUBLISHER_NAME"));
    }

    /**
     * Returns true only when all three checks pass. The stored access count plus one must reach
     * numVolte, the seconds since the install time must be positive, and more than tempoSec
     * seconds must have passed since the last-shown value. Example with tempoSec 120 and numVolte
     * 3: a stored count of 2 and 150 seconds since the last ad give (2+1)>=3 and 150>120, so the
     * result is true. At exactly 120 seconds it is false, because the comparison is strict.
     */
    public static boolean shouldShow(Context context, int tempoSec, int numVolte) {
        long sec = DateUtils.secondsSince(getLastShown(context));
        long sec2 = DateUtils.secondsSince(AppUtils.getInstallTimeFromContext(context));
        log(context, "", "#INSTALL " + sec2);
        log(context, "", "#SEC " + sec + "/" + tempoSec);
        boolean accessCount = AdManager.checkAccessCount(context, numVolte);
        return accessCount && sec2 > 0 && sec > tempoSec;
    }

    /**
     * Returns the stored last-shown value, or 0 when none has been written.
     */
    public static long getLastShown(Context activity) {
        SharedPreferences preferences = activity.getSharedPreferences("", Context.MODE_PRIVATE);
        return preferences.getLong("", 0);
    }

    /**
     * Counts one more request to show an ad. apply writes to disk in the background, but readers
     * of the same preferences see the new value at once.
     */
    public static void incrementAccessCount(Context activity) {
        SharedPreferences settings = activity.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("num_of_access", settings.getInt("num_of_access", 0) + 1);
        editor.apply();
    }

    /**
     * Logs at info level with the caller's class simple name and the tag in the message, so output
     * can be filtered by network name.
     */
    public static void log(Context context, String tag, String log) {
        Log.i("", context.getClass().getSimpleName() + "/" + tag + ":" + log);
    }

    /**
     * Drops every singleton and clears busy, so the next getInstance rebuilds the managers,
     * re-reads the preferences and registers fresh listeners. The helpers have to be released as
     * well; otherwise a rebuilt AdManager would register its listeners on helpers still holding
     * the old activity.
     */
    public static void reset() {
        OguryAdManager.release();
        MadvertiseAdManager.release();
        AdMobManager.release();
        AdsCleanup.clean();
        instance = null;
        busy = false;
    }

    /**
     * Double-checked locking: only the first call builds the instance. Any activity passed in
     * later is ignored until reset clears the instance.
     */
    public static AdManager getInstance(BeldaRixHome activity) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the given time and also zeroes the access counter, so after an ad closes both the
     * interval and the access threshold must be met again. Example with a limit of 3: the counter
     * starts at 0. The first request raises it to 1 and (1+1)>=3 fails; the second raises it to 2
     * and (2+1)>=3 passes.
     */
    public static void setLastShown(Context activity, long seconds) {
        SharedPreferences settings = activity.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("", seconds);
        editor.putInt("num_of_access", 0);
        editor.apply();
    }

    /**
     * Starts a run over three interstitial placements followed by the ADMOB interstitial, tried in
     * that order until one is shown or the queue is empty. No callback is set, so the run reports
     * to nobody.
     */
    public static void showAds(BeldaRixHome activity) {
        Queue<AdNetwork> pendingQueue = new LinkedList<>();
        pendingQueue.add(AdNetwork.OGURY);
        pendingQueue.add(AdNetwork.OGURY_2);
        pendingQueue.add(AdNetwork.OGURY_3);

        pendingQueue.add(AdNetwork.ADMOB);

        new Random().nextInt(2);
        // The request is counted before the busy check, so a request turned away as busy still
        // raises the counter.
        incrementAccessCount(activity);
        if (!busy) {
            AdManager adManager = AdManager.getInstance(activity);
            // Only reached while busy is false, so replacing the queue here never cuts short a run
            // that is still showing an ad.
            adManager.configure(pendingQueue, null);
            adManager.showNext();
        } else {
            log(activity, "", "isBusy");
        }
    }

    /**
     * Passes when the stored count plus one reaches val. With val 1 any non-negative count passes,
     * and a val of 0 or below passes as well.
     */
    public static boolean checkAccessCount(Context activity, int val) {
        SharedPreferences settings = activity.getSharedPreferences("", Context.MODE_PRIVATE);
        int access = settings.getInt("num_of_access", 0);
        log(activity, "", "#REQ " + access);
        return (access + 1) >= val;
    }

    /**
     * Follows the same flow as showAds, but the queue holds only OGURY_FV, so a failure ends the
     * run at once through the empty-queue branch of showNext.
     */
    public static void showFvAd(BeldaRixHome activity) {
        Queue<AdNetwork> pendingQueue = new LinkedList<>();
        pendingQueue.add(AdNetwork.OGURY_FV);
        incrementAccessCount(activity);
        if (!busy) {
            AdManager adManager = AdManager.getInstance(activity);
            adManager.configure(pendingQueue, null);
            adManager.showNext();
        } else {
            log(activity, "", "isBusy");
        }
    }

    /**
     * Advances the waterfall by one network. An empty queue ends the run: busy is cleared and the
     * callback receives onClosed. Otherwise the next network is removed and, if shouldShow passes,
     * busy is set and that network's load starts. The outcome returns through the listeners from
     * setupListeners, which call this method again on failure.
     */
    private void showNext() {
        if (pendingQueue.isEmpty()) {
            log(activity, "", "showNext: ---");
            busy = false;
            if (callback != null) callback.onClosed();
            return;
        }
        // poll removes the entry, so a retry after a failure never repeats the same network within
        // one run.
        AdNetwork adNetwork = this.pendingQueue.poll();
        log(activity, "", "showNext: " + adNetwork.toString());
        switch (adNetwork) {
            case OGURY: {
                // When gating fails the method returns at once: later entries stay queued, busy
                // keeps its value and no callback runs. Every case checks the same settings, so
                // later networks would meet the same limits.
                if (!shouldShow(activity, intervalSeconds, screenLimit)) {
                    log(activity, "OGURY", "Cannot Show");
                    return;
                }
                // Set before the load so that a second showAds call during loading is turned away.
                busy = true;
                // Index 1 selects the first placement; setupListeners registered the matching
                // listener under the same index.
                OguryAdManager.getInstance(activity).loadInterstitial(1);
            }
            break;
            case OGURY_2: {
                if (!shouldShow(activity, intervalSeconds, screenLimit)) {
                    log(activity, "OGURY", "Cannot Show");
                    return;
                }
                busy = true;
                OguryAdManager.getInstance(activity).loadInterstitial(2);
            }
            break;
            case OGURY_3: {
                if (!shouldShow(activity, intervalSeconds, screenLimit)) {
                    log(activity, "OGURY", "Cannot Show");
                    return;
                }
                busy = true;
                OguryAdManager.getInstance(activity).loadInterstitial(3);
            }
            break;
            case OGURY_FV: {
                if (!shouldShow(activity, intervalSeconds, screenLimit)) {
                    log(activity, "OGURY_FV", "Cannot Show");
                    return;
                }
                busy = true;
                OguryAdManager.getInstance(activity).loadThumbnail();
            }
            break;
            case ADMOB: {
                if (!shouldShow(activity, intervalSeconds, screenLimit)) {
                    log(activity, "ADMOB", "Cannot Show");
                    return;
                }
                busy = true;
                AdMobManager.getInstance(activity).loadAd();
            }
            break;
            // showAds and showFvAd never queue MADVERTISE, so this case only runs when a caller
            // configures a queue that contains it.
            case MADVERTISE: {
                if (!shouldShow(activity, intervalSeconds, screenLimit)) {
                    log(activity, "MADVERTISE", "Cannot Show");
                    return;
                }
                busy = true;
                MadvertiseAdManager.getInstance(activity).loadAd();
            }
            break;

            // Only logs and goes straight to the next queued network, recursing without any gating
            // check.
            case ADCOLONY: {
                log(activity, "ADCOLONY", "Disabled");
                showNext();
            }
            break;
        }
    }

    /**
     * Replaces the queue and the callback used by showNext and by every listener, and returns this
     * for chaining.
     */
    public AdManager configure(Queue<AdNetwork> q, AdCallback callback) {
        this.pendingQueue = q;
        this.callback = callback;
        return this;
    }

    /**
     * Registers one listener for each network not in disabled. Each follows the same pattern. On
     * load it shows the ad when the network reports it ready, otherwise it tries the next network.
     * On error it tries the next network. On close it records the current epoch seconds through
     * setLastShown, clears busy and reports onClosed.
     */
    public AdManager setupListeners(Queue<AdNetwork> disabled) {

        if (!disabled.contains(AdNetwork.OGURY)) {
            // Indexes 1 to 3 match the cases in setInterstitialListener and showInterstitial. Each
            // listener keeps its own index through the final copy.
            for (int i = 1; i <= 3; i++) {
                final int index = i;
                OguryAdManager.getInstance(activity).setInterstitialListener(i, new OguryInterstitialAdListener() {
                    @Override
                    public void onAdClicked() {
                        log(activity, "OGURY", "onAdClicked " + index);
                    }

                    @Override
                    public void onAdClosed() {
                        log(activity, "OGURY", "onAdClosed " + index);
                        // Recording the close time in seconds starts the interval that shouldShow
                        // measures, and setLastShown also resets the access counter.
                        AdManager.setLastShown(activity, System.currentTimeMillis() / 1000);
                        busy = false;
                        if (callback != null) callback.onClosed();
                    }

                    @Override
                    public void onAdDisplayed() {
                        log(activity, "OGURY", "onAdDisplayed " + index);
                    }

                    @Override
                    public void onAdError(OguryError oguryError) {
                        log(activity, "OGURY", "" + index + " : " + oguryError.toString());
                        showNext();
                    }

                    @Override
                    public void onAdLoaded() {
                        // A load that completes while the activity is not started is not shown;
                        // the chain moves on to the next network instead.
                        if (activity.isStarted()) {
                            log(activity, "OGURY", "onAdLoaded " + index);
                            // showInterstitial returns false when the ad is not loaded, and that
                            // is handled the same way as an error.
                            if (!OguryAdManager.getInstance(activity).showInterstitial(index)) {
                                showNext();
                            } else if (callback != null) callback.onAdLoaded();
                        } else {
                            log(activity, "OGURY", "Cannot Show: Activity not running.");
                            showNext();
                        }
                    }
                });
            }
        }
        if (!disabled.contains(AdNetwork.OGURY_FV)) {
            // Unlike the interstitial listeners, the thumbnail listener makes no isStarted check
            // and shows the ad as soon as it loads.
            OguryAdManager.getInstance(activity).setThumbnailListener(new OguryThumbnailAdListener() {
                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdClosed() {
                    log(activity, "OGURY_FV", "onAdClosed");
                    AdManager.setLastShown(activity, System.currentTimeMillis() / 1000);
                    busy = false;
                    if (callback != null) callback.onClosed();
                }

                @Override
                public void onAdDisplayed() {
                    log(activity, "OGURY_FV", "onAdDisplayed");
                }

                @Override
                public void onAdError(OguryError oguryError) {
                    log(activity, "OGURY_FV", "" + oguryError.toString());
                    showNext();
                }

                @Override
                public void onAdLoaded() {
                    log(activity, "OGURY_FV", "onAdLoaded");
                    if (!OguryAdManager.getInstance(activity).showThumbnail()) {
                        showNext();
                    } else if (callback != null) callback.onAdLoaded();
                }
            });
        }

        if (!disabled.contains(AdNetwork.MADVERTISE)) {
            // In this listener, interstitialDidFail and an ad that is not ready both move on to
            // the next network, and interstitialDisappear serves as the close event.
            MadvertiseAdManager.getInstance(activity).setListener(new MNGInterstitialListener() {

                @Override
                public void interstitialDidFail(Exception e) {
                    log(activity, "MADVERTISE", "interstitialDidFail " + e.getLocalizedMessage());
                    showNext();
                }

                @Override
                public void interstitialDidLoad() {
                    log(activity, "MADVERTISE", "interstitialDidLoad");
                    if (activity.isStarted()) {
                        boolean b = MadvertiseAdManager.getInstance(activity).showIfReady();
                        if (!b) {
                            showNext();
                        } else {
                            if (callback != null) callback.onAdLoaded();
                        }
                    } else {
                        log(activity, "MADVERTISE", "Cannot Show: Activity not running.");
                        showNext();
                    }
                }

                @Override
                public void interstitialDidShown() {

                }

                @Override
                public void interstitialDisappear() {
                    log(activity, "MADVERTISE", "interstitialDisappear");
                    AdManager.setLastShown(activity, System.currentTimeMillis() / 1000);
                    busy = false;
                    if (callback != null) callback.onClosed();
                }
            });
        }

        disabled.contains(AdNetwork.ADCOLONY);

        if (!disabled.contains(AdNetwork.ADMOB)) {
            // createAd builds the InterstitialAd here, so AdMobManager.loadAd has nothing to load
            // until this registration has run.
            AdMobManager.getInstance(activity).createAd(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    log(activity, "ADMOB", "onAdLoaded.");
                    if (activity.isStarted()) {
                        boolean b = AdMobManager.getInstance(activity).showIfLoaded();
                        if (!b) {
                            showNext();
                        } else {
                            if (callback != null) callback.onAdLoaded();
                        }
                    } else {
                        log(activity, "ADMOB", "Cannot Show: Activity not running.");
                        showNext();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    log(activity, "ADMOB", "onAdFailedToLoad.");
                    showNext();
                }

                @Override
                public void onAdOpened() {
                    log(activity, "ADMOB", "onAdOpened.");
                }

                @Override
                public void onAdLeftApplication() {
                    log(activity, "ADMOB", "onAdLeftApplication.");
                }

                @Override
                public void onAdClosed() {
                    log(activity, "ADMOB", "onAdClosed.");
                    AdManager.setLastShown(activity, System.currentTimeMillis() / 1000);
                    busy = false;
                    if (callback != null) callback.onClosed();
                }
            });
        }

        return this;
    }

    /**
     * Notifications for whoever started a run or a rewarded load. In the shown code only
     * RewardedAdManager's listeners call onFailed; AdManager signals failure by running out of
     * networks, which ends in onClosed.
     */
    public interface AdCallback {
        void onAdLoaded();

        void onClosed();

        void onFailed();
    }

    /**
     * showNext has no case for ARENADAEMON or ADINCUBE, so polling one of them starts no load, and
     * nothing calls showNext again for that run.
     */
    public enum AdNetwork {
        OGURY, OGURY_2, OGURY_3, OGURY_FV, MADVERTISE, ADCOLONY, ADMOB, ARENADAEMON, ADINCUBE
    }

    /**
     * Holds three interstitial placements and one thumbnail placement, all created in the
     * constructor from string resources. The index 1 to 3 selects the interstitial in every
     * method. getInstance keeps the first activity it receives until release.
     */
    static class OguryAdManager {
        static OguryAdManager instance;
        private Activity activity;
        private OguryInterstitialAd interstitial1;
        private OguryInterstitialAd interstitial2;
        private OguryInterstitialAd interstitial3;
        private OguryThumbnailAd thumbnailAd;

        private OguryAdManager(Activity activity) {
            this.activity = activity;
            interstitial1 = new OguryInterstitialAd(activity, activity.getString(R.string.presage_iad));
            interstitial2 = new OguryInterstitialAd(activity, activity.getString(R.string.presage_iad2));
            interstitial3 = new OguryInterstitialAd(activity, activity.getString(R.string.presage_iad3));
            thumbnailAd = new OguryThumbnailAd(activity, activity.getString(R.string.presage_fvad));

            log(activity, "OGURY", "Init");
        }

        /**
         * Only drops the reference; the ad objects are not asked to release anything.
         */
        public static void release() {
            instance = null;
        }

        public static OguryAdManager getInstance(Activity activity) {
            if (instance == null) {
                instance = new OguryAdManager(activity);
            }
            return instance;
        }

        /**
         * Any index other than 1 to 3 does nothing, so no listener fires and the chain does not
         * advance.
         */
        private void loadInterstitial(int which) {
            log(activity, "OGURY", "AD Load " + which);
            switch (which) {
                case 1:
                    if (interstitial1 != null)
                        interstitial1.load();
                    break;
                case 2:
                    if (interstitial2 != null)
                        interstitial2.load();
                    break;
                case 3:
                    if (interstitial3 != null)
                        interstitial3.load();
                    break;

            }
        }

        private void loadThumbnail() {
            log(activity, "OGURY_FV", "AD Load");
            if (thumbnailAd != null)
                thumbnailAd.load();
        }

        private void setThumbnailListener(OguryThumbnailAdListener oguryThumbnailAdListener) {
            if (thumbnailAd != null)
                thumbnailAd.setListener(oguryThumbnailAdListener);
        }


        private void setInterstitialListener(int which, OguryInterstitialAdListener oguryThumbnailAdListener) {
            switch (which) {
                case 1:
                    if (interstitial1 != null)
                        interstitial1.setListener(oguryThumbnailAdListener);
                    break;
                case 2:
                    if (interstitial2 != null)
                        interstitial2.setListener(oguryThumbnailAdListener);
                    break;
                case 3:
                    if (interstitial3 != null)
                        interstitial3.setListener(oguryThumbnailAdListener);
                    break;
            }
        }

        /**
         * Shows an ad only when it reports isLoaded; false tells the caller to move on to the next
         * network. Indexes outside 1 to 3 fall through to false.
         */
        public boolean showInterstitial(int which) {
            switch (which) {
                case 1:
                    if ((interstitial1 != null) && interstitial1.isLoaded()) {
                        interstitial1.show();
                        return true;
                    } else {
                        log(activity, "OGURY", "The interstitial 1 wasn't loaded yet");
                        return false;
                    }
                case 2:
                    if ((interstitial2 != null) && interstitial2.isLoaded()) {
                        interstitial2.show();
                        return true;
                    } else {
                        log(activity, "OGURY", "The interstitial 2 wasn't loaded yet");
                        return false;
                    }
                case 3:
                    if ((interstitial3 != null) && interstitial3.isLoaded()) {
                        interstitial3.show();
                        return true;
                    } else {
                        log(activity, "OGURY", "The interstitial 3 wasn't loaded yet");
                        return false;
                    }

            }
            return false;
        }

        /**
         * Same contract as showInterstitial, applied to the single thumbnail ad; show is given the
         * activity.
         */
        public boolean showThumbnail() {
            if ((thumbnailAd != null) && thumbnailAd.isLoaded()) {

                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                int heightDp = (int) (displayMetrics.heightPixels / displayMetrics.density);
                int screenWidth = displayMetrics.widthPixels;

                thumbnailAd.show(activity);

                return true;
            } else {
                log(activity, "OGURY_FV", "The video wasn't loaded yet");
                return false;
            }
        }


    }

    /**
     * Wraps one SolteBexFactory set up for a single interstitial placement. After release nulls
     * the factory on the instance being dropped, that instance's loadAd and setListener do
     * nothing; getInstance then builds a new one.
     */
    static class MadvertiseAdManager {
        public static MadvertiseAdManager instance;
        private SolteBexFactory factory;
        private Activity activity;

        private String placementId;

        private MadvertiseAdManager(Activity activity) {
            // Initialization with the app id runs before the factory is created. The placement id
            // is the app id followed by /interstitial.
            SolteBexFactory.initialize(activity, activity.getString(R.string.mad_app_id));
            SolteBexFactory.setDebugModeEnabled(false);
            factory = new SolteBexFactory(activity);
            placementId = activity.getString(R.string.mad_app_id) + "/" + "interstitial";
            factory.setPlacementId(placementId);
            this.activity = activity;
            log(activity, "MADVERTISE", "Init");
        }

        /**
         * Frees the factory's memory before dropping the singleton, so the next getInstance runs
         * the whole initialization again.
         */
        public static void release() {
            if (instance != null) {
                if (instance.factory != null) {
                    instance.factory.releaseMemory();
                    instance.factory = null;
                }
            }
            instance = null;
        }

        public static MadvertiseAdManager getInstance(Activity activity) {
            if (instance == null) {
                instance = new MadvertiseAdManager(activity);
            }
            return instance;
        }

        /**
         * Results arrive through the listener set by setListener. Without a factory nothing
         * happens and no callback fires.
         */
        private void loadAd() {
            log(activity, "MADVERTISE", "AD load");
            if (factory != null) {
                factory.loadInterstitial(false);
            }
        }

        private void setListener(MNGInterstitialListener listener) {
            if (factory != null) factory.setInterstitialListener(listener);
        }

        /**
         * Returns true only after asking the factory to display a ready interstitial; false sends
         * the waterfall on to the next network.
         */
        public boolean showIfReady() {
            if ((factory != null) && factory.isInterstitialReady()) {
                log(activity, "MADVERTISE", "Interstitial display");
                factory.displayInterstitial();
                return true;
            } else {
                log(activity, "MADVERTISE", "Interstitial not ready");
                return false;
            }
        }

    }

    /**
     * Keeps one InterstitialAd that createAd builds and loadAd reloads. Until createAd has run,
     * loadAd does nothing and showIfLoaded returns false.
     */
    static class AdMobManager {
        public static AdMobManager instance;
        private Activity activity;
        private InterstitialAd interstitial;

        private AdMobManager(Activity activity) {
            this.activity = activity;
            // MobileAds initialization reports back asynchronously. Its listener only logs each
            // adapter's state and does not hold back loading.
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        log(activity, "REWARDED", String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                }
            });
            log(activity, "ADMOB", "Init");
        }

        public static void release() {
            instance = null;
        }

        public static AdMobManager getInstance(Activity activity) {
            if (instance == null) {
                instance = new AdMobManager(activity);
            }
            return instance;
        }

        /**
         * Adds network extras for AdMobAdapter carrying npa: "0" when
         * OguryChoiceManager.TcfV2.isAccepted(3) is true, "1" otherwise. Results arrive through
         * the listener given to createAd.
         */
        private void loadAd() {
            log(activity, "ADMOB", "AD load");
            if (interstitial != null) {
                boolean res = OguryChoiceManager.TcfV2.isAccepted(3);
                String npa = res ? "0" : "1";
                Bundle extras = new Bundle();
                extras.putString("", npa);
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial.loadAd(adRequest);
            }
        }

        /**
         * Each call creates a new InterstitialAd, which replaces the earlier one together with its
         * listener.
         */
        private void createAd(com.google.android.gms.ads.AdListener adListener) {
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(activity.getString(R.string.admob_inter_id));
            interstitial.setAdListener(adListener);
        }

        /**
         * Returns false when no ad is loaded, and the caller then moves on to the next network.
         */
        private boolean showIfLoaded() {
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
                return true;
            } else {
                log(activity, "ADMOB", "The interstitial wasn't loaded yet");
                return false;
            }
        }


    }

    static class AdsCleanup {
        public static void clean() {

        }
    }

    /**
     * Loads a rewarded video from one of two networks on request and shows it as soon as it loads,
     * reporting through the callback given to createListeners. An earned reward stores the time
     * through markShown, and getLastShown reads back the stored value that isCooldownOver
     * measures.
     */
    public static class RewardedAdManager {

        public static RewardedAdManager instance;
        /**
         * Read from preference sbloccoInMin with a default of 120; isCooldownOver multiplies it by
         * 60.
         */
        public int delaySeconds;
        private BeldaRixHome activity;
        private RewardedAdLoadCallback admobLoadCallback;
        private RewardedAdCallback admobCallback;
        private RewardedAd admobRewarded;

        private RewardedVideoAd fbRewardedAd;
        private RewardedVideoAdListener fbListener;

        /**
         * Initializes both ad SDKs. The Facebook rewarded object is created once here and reused,
         * while the AdMob RewardedAd is recreated on every load.
         */
        private RewardedAdManager(BeldaRixHome activity) {
            this.activity = activity;

            AudienceNetworkAds.initialize(activity);

            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        log(activity, "REWARDED", String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                }
            });

            SharedPreferences preferences = activity.getSharedPreferences("", Context.MODE_PRIVATE);
            delaySeconds = preferences.getInt("sbloccoInMin", 120);

            fbRewardedAd = new RewardedVideoAd(activity, activity.getString(R.string.facebook_rewarded_id));

            log(activity, "REWARDED", "Init");
        }

        /**
         * The first instance gets listeners with a null callback. A caller that wants
         * notifications calls createListeners again with its callback before calling load.
         */
        public static RewardedAdManager getInstance(BeldaRixHome activity) {
            if (instance == null) {
                RewardedAdManager rewardedAdManager = new RewardedAdManager(activity);
                rewardedAdManager.createListeners(null);
                instance = rewardedAdManager;

            }
            return instance;
        }

        /**
         * Example: with the default of 120 the threshold is 120*60 = 7200 seconds. A difference of
         * 7200 seconds still counts as cooling down, and 7201 ends it.
         */
        public boolean isCooldownOver() {
            long sec = DateUtils.secondsSince(getLastShown());
            log(activity, "REWARDED", "#SEC " + sec + "/" + delaySeconds * 60);
            return sec > delaySeconds * 60;
        }

        /**
         * Shows the activity's progress indicator, then starts a load. Type 0 uses the Facebook
         * rewarded ad and type 1 a new AdMob RewardedAd; no other type starts a load. The loaded
         * and failed callbacks hide the progress indicator again.
         */
        public void load(int type) {
            activity.showProgress(true);

            switch (type) {
                case 0:
                    log(activity, "REWARDED_FB", "RewardedAD load");
                    // The listener is attached at each load, so the one from the latest
                    // createListeners call is the one used.
                    fbRewardedAd.loadAd(
                            fbRewardedAd.buildLoadAdConfig()
                                    .withAdListener(fbListener)
                                    .build()
                    );
                    break;

                case 1: {
                    boolean res = OguryChoiceManager.TcfV2.isAccepted(3);
                    String npa = res ? "0" : "1";
                    Bundle extras = new Bundle();
                    extras.putString("", npa);
                    log(activity, "REWARDED_ADMOB", "RewardedAD load");
                    // A fresh RewardedAd is made for every load. The load callback shows whatever
                    // admobRewarded holds when it fires.
                    admobRewarded = new RewardedAd(activity, activity.getString(R.string.admob_rewarded_id));
                    admobRewarded.loadAd(new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build(),
                            admobLoadCallback);
                }
                break;
            }
        }

        /**
         * Stores the current time in epoch seconds.
         */
        public void markShown() {
            SharedPreferences settings = activity.getSharedPreferences("", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("", System.currentTimeMillis() / 1000);
            editor.apply();
        }

        /**
         * Returns the stored value, or 0 when none has been written.
         */
        public long getLastShown() {
            SharedPreferences settings = activity.getSharedPreferences("", Context.MODE_PRIVATE);
            return settings.getLong("", 0);
        }

        /**
         * Replaces all three listeners so that they report to callback. A reward is reported
         * through onClosed followed by markShown, not through the networks' close events.
         */
        public RewardedAdManager createListeners(final AdCallback callback) {
            fbListener = new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    // Rewarded video ad failed to load
                    log(activity, "REWARDED_FB", "Rewarded video ad failed to load: " + error.getErrorMessage());
                    activity.showProgress(false);
                    Toast.makeText(
                            activity,
                            error.getErrorMessage(),
                            Toast.LENGTH_LONG)
                            .show();
                    // With a null callback, the toast and the log entry are the only traces of the
                    // failure.
                    if (callback != null) callback.onFailed();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    activity.showProgress(false);
                    // The video is shown as soon as it loads; load is the only entry point, and
                    // there is no separate show call.
                    fbRewardedAd.show();
                    if (callback != null) callback.onAdLoaded();
                    // Rewarded video ad is loaded and ready to be displayed
                    log(activity, "REWARDED_FB", "Rewarded video ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Rewarded video ad clicked
                    log(activity, "REWARDED_FB", "Rewarded video ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Rewarded Video ad impression
                    log(activity, "REWARDED_FB", "Rewarded video ad impression logged!");
                }

                @Override
                public void onRewardedVideoCompleted() {
                    // Rewarded Video View Complete - the video has been played to the end.
                    log(activity, "REWARDED_FB", "Rewarded video completed!");
                    if (callback != null) callback.onClosed();
                    markShown();
                }

                @Override
                public void onRewardedVideoClosed() {
                    // The Rewarded Video ad was closed
                    log(activity, "REWARDED_FB", "Rewarded video ad closed!");
                }
            };

            admobLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    // Ad successfully loaded.
                    log(activity, "REWARDED_ADMOB", "onRewardedAdLoaded");

                    activity.showProgress(false);
                    // Shows with admobCallback, which reports only the earned reward; closing
                    // without a reward sends nothing to callback.
                    admobRewarded.show(activity, admobCallback);
                    if (callback != null) callback.onAdLoaded();
                }

                @Override
                public void onRewardedAdFailedToLoad(LoadAdError errorCode) {
                    // Ad failed to load.
                    log(activity, "REWARDED_ADMOB", "onRewardedAdFailedToLoad:" + errorCode.toString());
                    activity.showProgress(false);
                    if (callback != null) callback.onFailed();
                }
            };

            admobCallback = new RewardedAdCallback() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // User earned reward.
                    log(activity, "REWARDED_ADMOB", "onUserEarnedReward");
                    if (callback != null) callback.onClosed();
                    markShown();
                }
            };

            return this;
        }

    }
}
