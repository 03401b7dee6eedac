/*
 * Runs one header-bidding request for a single ad unit and reports the outcome once to a
 * BluestackSASListener. The constructor reads site, page, format, network and timeout values from
 * the server parameters, prepares a timeout task on the main looper and configures the shared
 * SASConfiguration. A later load* call starts the timer and sends a bid request whose callback
 * ends in onAdLoaded or fail. The active flag lets only the first of success, failure or timeout
 * act; that outcome stops the timer, reports a status code to the optional MNGStackHB tracker and
 * drops the listener. The create* methods turn a winning bid response into a loaded SDK ad object.
 */
package android.support.v7;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.soltebex.listener.BluestackSASListener;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGServer;
import com.soltebex.util.MNGStackHB;
import com.soltebex.util.MNGUtils;
import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.headerbidding.SASBiddingFormatType;
import com.smartadserver.android.library.headerbidding.SASBiddingManager;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.rewarded.SASRewardedVideoManager;
import com.smartadserver.android.library.ui.SASBannerView;
import com.smartadserver.android.library.ui.SASInterstitialManager;
import com.smartadserver.android.library.util.SASConfiguration;

import java.net.MalformedURLException;
import java.net.URL;

public class SmartBidder {

    /**
     * Stays true until the first outcome, and is never set back, so each instance serves a single
     * request.
     */
    private boolean active = true;

    private final boolean biddingEnabled;
    private Context context;
    private long formatId;
    private int siteId;
    private String pageId;
    /**
     * Stays 0 when the parameters have no "timeoutms" entry, and becomes 1100 when that entry
     * can't be parsed.
     */
    private long timeoutMs;
    private final String adUnitId;
    /**
     * Both the handler and its task are nulled after cancellation, which turns later startTimeout
     * calls into no-ops.
     */
    private Runnable timeoutTask;
    private Handler handler;
    private BluestackSASListener listener;
    /**
     * Created only when bidding is enabled; every use checks it for null.
     */
    private MNGStackHB stackHb;
    /**
     * Taken at construction and used only for elapsed-time debug logs.
     */
    private long startTime;

    /**
     * Can call fail before returning, which notifies the listener during construction when the
     * parameters or ids are missing.
     */
    public SmartBidder(MNGServer parameters, Context context, BluestackSASListener listener, String adUnitId, boolean biddingEnabled) {
        this.context = context;
        this.listener = listener;
        this.adUnitId = adUnitId;
        this.startTime = System.currentTimeMillis();
        this.biddingEnabled = biddingEnabled;
        readServerParams(parameters);
    }

    private void cancelTimeout() {
        if ( handler != null ) {
            handler.removeCallbacks( timeoutTask);
            handler = null;
            timeoutTask = null;
        }
    }

    /**
     * The value passed in comes from "networkId", while the missing-id check uses the siteId,
     * pageId and formatId fields.
     */
    private void configureSdk(int siteId) {
        boolean missingIds = hasMissingIds(formatId, pageId, this.siteId);
        if(! missingIds) {
            // Before loading the ad, the SDK must be initialized
            SASConfiguration configuration = SASConfiguration.getSharedInstance();
            configuration.configure(context, siteId);
        }
        else{
            fail("AdUnit Id NULL");
        }
    }

    /**
     * Order matters: initTimeout creates the handler before configureSdk can call fail, so a
     * failure here cancels the timer before any load starts it. With null parameters no handler
     * exists, and fail skips cancellation.
     */
    private void readServerParams(MNGServer parameters) {
        if (parameters != null) {
            this.siteId = MNGUtils.stringToInt(parameters.getParameter().get("siteId"));
            this.pageId = parameters.getParameter().get("pageId");
            this.formatId = MNGUtils.stringToInt(parameters.getParameter().get("formatId"));
            int token = MNGUtils.stringToInt(parameters.getParameter().get("networkId"));
            initTimeout(parameters);
            configureSdk(token);
        }
        else{
            fail("AdUnit Id NULL");
        }
    }
    /**
     * Sends "3" to the tracker for a timeout and "2" for any other failure; nothing is sent when
     * bidding is disabled or no tracker exists.
     */
    private void reportFailure( final String description) {
        com.soltebex.util.DebugLog.debug("Bluestack Bidding","Smart Fail - End Task In "+ (System.currentTimeMillis()-startTime));

        if (biddingEnabled)
        {
            if ("Time Out".equals(description))
            {
                if (stackHb == null)
                    return;
                stackHb.onEnd("3");
            } else
            {
                if (stackHb == null)
                    return;
                stackHb.onEnd("2");
            }
        }
    }
    /**
     * siteString is checked for null or empty, and formatId or siteId for the value -1.
     */
    private boolean hasMissingIds(long formatId, String siteString, int siteId) {
        if (formatId == -1 || siteId == -1 || siteString == null || siteString.isEmpty()) {
            com.soltebex.util.MNGLogger.error("SmartBidder", "Verify your Smart Ids");
            return true;
        }
        return false;
    }

    /**
     * Both callbacks feed the same one-shot path, so a late callback after a timeout is ignored by
     * the active check.
     */
    private SASBiddingManager.SASBiddingManagerListener createBiddingListener() {
        return new SASBiddingManager.SASBiddingManagerListener() {
            @Override
            public void onBiddingManagerAdLoaded(@NonNull SASBiddingAdResponse bidAdResponse) {
                onAdLoaded(bidAdResponse);
            }

            @Override
            public void onBiddingManagerAdFailedToLoad(@NonNull Exception exception) {
                fail("Failed To Load");
            }
        };
    }

    private void initTimeout(MNGServer parameters) {
        String timeout = null;
        try {
            timeout = parameters.getParameter().get("timeoutms");
            if ( timeout != null ) {
                // A missing entry leaves timeoutMs unchanged; a parse error lands in the catch
                // below.
                timeoutMs = Long.parseLong( timeout);
            }
        } catch (Exception e) {
            timeoutMs = 1100;
        }

        // The tracker is started with the timeout value as text, for example "1100" after a parse
        // failure.
        if (biddingEnabled)
        {
            stackHb = new MNGStackHB("smartAdserverRtbHBinApp");
            stackHb.onStart(String.valueOf(timeoutMs));
        }

        createTimeoutTask();
    }

    /**
     * Ignored unless still active. For example, a timeout followed by a load failure reports only
     * the timeout.
     */
    private void fail( String description ) {
        if ( active ) {
            cancelTimeout();
            reportFailure(description);
            active = false;
            if ( listener != null ) {
                listener.failSmart( adUnitId,stackHb);
            }
            // Cleared whether or not it was set, so no later path can notify it again.
            listener = null;
        }

    }

    private void createTimeoutTask() {
        // Binding to the main looper means the timeout runs on the main thread.
        handler = new Handler( context.getMainLooper());
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                // Rechecks active so that a task already queued when the outcome arrived does
                // nothing.
                if ( active )
                    fail("Time Out");
            }
        };
    }

    /**
     * Sends "1" to the tracker and logs the elapsed time, only when bidding is enabled.
     */
    private void reportLoadSuccess() {
        if (biddingEnabled)
        {
            com.soltebex.util.DebugLog.debug("Bluestack Bidding","Smart Load - End Task In "+ (System.currentTimeMillis()-startTime));

            if (stackHb != null)
                stackHb.onEnd("1");
        }
    }
    private void onAdLoaded( SASBiddingAdResponse bidAdResponse ) {
        // Clears active before anything else, so a timeout that fires during this call is ignored.
        if(active) {
            active = false;
            cancelTimeout();
            reportLoadSuccess();

            if ( listener != null ) {
                listener.loadSmart( bidAdResponse, adUnitId,stackHb);
            }
            listener = null;
        }

    }

    private String extractSemanticUrl(MNGPreference prefs){
        int index = prefs.getKeyword().indexOf("semantic=");
        String semanticURL = prefs.getKeyword().substring(index + 9);
        if (semanticURL != null && semanticURL.contains(";")) {
            semanticURL = semanticURL.substring(0,semanticURL.indexOf(";"));
        }
        return semanticURL;
    }

    /**
     * Does nothing when the handler was already cleared, for example after a failure during
     * construction.
     */
    private void startTimeout() {
        if ( handler != null ) {
            handler.postDelayed( timeoutTask, timeoutMs);
        }
    }

    /**
     * Builds and loads a view from a winning bid regardless of the active state.
     */
    public SASBannerView createBannerView(SASBiddingAdResponse bidAdResponse) {
        SASBannerView sasBannerView = new SASBannerView(context);
        sasBannerView.loadAd(bidAdResponse);
        return sasBannerView;
    }

    public void loadBanner( MNGPreference prefs ) {
        // The timer starts before the configuration check, so an unconfigured SDK still goes
        // through fail, which cancels it at once.
        startTimeout();
        if (SASConfiguration.getSharedInstance().isConfigured()) {
            // Create the ad placement descriptor
            SASAdPlacement adPlacement = new SASAdPlacement(this.siteId, pageId, this.formatId, "banner-inapp-bidding");

            URL contentUrl = null;
            if(prefs.getKeyword() != null && prefs.getKeyword().contains("semantic=")) {
                String url = extractSemanticUrl(prefs);
                try {
                    // A malformed semantic URL leaves the placement without a content URL and the
                    // request goes ahead.
                    contentUrl = new URL(url);
                    adPlacement.setContentUrl(contentUrl);
                } catch (MalformedURLException e) {
                }

            }


            // The application context is passed to the bidding manager, and prices are requested
            // in EUR.
            SASBiddingManager biddingManager = new SASBiddingManager(context.getApplicationContext(), adPlacement, SASBiddingFormatType.BANNER, "EUR", createBiddingListener());
            try {
                biddingManager.load();
            } catch (Exception e) {
                // A synchronous exception from load becomes a failure; asynchronous results come
                // through the bidding listener.
                fail("Banner AdUnit NULL");
            }

        }
        else
            fail("Banner AdUnit NULL");
    }


    /**
     * Changes the shared SDK configuration, so the setting affects every user of it.
     */
    public void setLoggingEnabled(boolean isEnabled) {
        SASConfiguration.getSharedInstance().setLoggingEnabled(isEnabled);
    }



    /**
     * Creates the interstitial manager from the bid and starts its load at once.
     */
    public SASInterstitialManager createInterstitial(SASBiddingAdResponse bidAdResponse) {
        SASInterstitialManager interstitialManager = new SASInterstitialManager(context, bidAdResponse);
        interstitialManager.loadAd();
        return interstitialManager;
    }


    /**
     * Same request as loadBanner, with the banner format type and placement label, differing only
     * in the failure description.
     */
    public void loadInfeed(MNGPreference prefs) {
        startTimeout();
        if (SASConfiguration.getSharedInstance().isConfigured()) {
            // Create the ad placement descriptor
            SASAdPlacement adPlacement = new SASAdPlacement(this.siteId, pageId, this.formatId, "banner-inapp-bidding");

            URL contentUrl = null;
            if(prefs.getKeyword() != null && prefs.getKeyword().contains("semantic=")) {
                String url = extractSemanticUrl(prefs);
                try {
                    contentUrl = new URL(url);
                    adPlacement.setContentUrl(contentUrl);
                } catch (MalformedURLException e) {
                }

            }


            SASBiddingManager biddingManager = new SASBiddingManager(context.getApplicationContext(), adPlacement, SASBiddingFormatType.BANNER, "EUR", createBiddingListener());
            try {
                biddingManager.load();
            } catch (Exception e) {
                fail("Infeed AdUnit NULL");
            }

        }
        else
            fail("Infeed AdUnit NULL");
    }


    /**
     * Creates the rewarded-video manager from the bid and starts loading the video immediately.
     */
    public SASRewardedVideoManager createRewardedVideo(SASBiddingAdResponse bidAdResponse) {
        SASRewardedVideoManager rewardedVideoManager = new SASRewardedVideoManager(context, bidAdResponse);
        rewardedVideoManager.loadRewardedVideo();
        return rewardedVideoManager;
    }

    /**
     * Follows the banner flow but requests the interstitial format with its own placement label.
     */
    public void loadInterstitial(MNGPreference prefs) {
        startTimeout();
        if (SASConfiguration.getSharedInstance().isConfigured()) {
            // Create the ad placement descriptor
            SASAdPlacement adPlacement = new SASAdPlacement(this.siteId, pageId, this.formatId, "interstitial-inapp-bidding");


            URL contentUrl = null;
            if(prefs.getKeyword() != null && prefs.getKeyword().contains("semantic=")) {
                String url = extractSemanticUrl(prefs);
                try {
                    contentUrl = new URL(url);
                    adPlacement.setContentUrl(contentUrl);

                } catch (MalformedURLException e) {
                }

            }

            SASBiddingManager biddingManager = new SASBiddingManager(context.getApplicationContext(), adPlacement, SASBiddingFormatType.INTERSTITIAL, "EUR", createBiddingListener());
            try {
                biddingManager.load();
            } catch (Exception e) {
                fail("Interstitial AdUnit NULL");
            }

        }
        else
            fail("Interstitial AdUnit NULL");
    }

    /**
     * Follows the same flow with the rewarded-video format and placement label.
     */
    public void loadRewardedVideo(MNGPreference prefs) {
        startTimeout();
        // Before loading the ad, the SDK must be initialized
        if (SASConfiguration.getSharedInstance().isConfigured()) {

            // Create the ad placement descriptor
            SASAdPlacement placement = new SASAdPlacement(siteId, pageId, formatId, "rewardedvideo");




            URL contentUrl = null;
            if(prefs.getKeyword() != null && prefs.getKeyword().contains("semantic=")) {
                String url = extractSemanticUrl(prefs);
                try {
                    contentUrl = new URL(url);
                    placement.setContentUrl(contentUrl);
                } catch (MalformedURLException e) {
                }

            }

            // Create Bidding Manager to load a SASBiddingFormatType.REWARDED_VIDEO type ad
            SASBiddingManager biddingManager = new SASBiddingManager(context.getApplicationContext(), placement, SASBiddingFormatType.REWARDED_VIDEO, "EUR", createBiddingListener());

            try {
                // Any exception thrown while starting the request ends the attempt through fail.
                biddingManager.load();
            } catch (Exception e) {
                fail("Video AdUnit NULL");
            }

        }else
            fail("Video AdUnit NULL");
    }


}
