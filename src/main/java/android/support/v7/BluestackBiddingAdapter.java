/*
 * Runs a header-bidding round across up to four bidders (Amazon, Criteo, Smart and Facebook),
 * turns their answers into keywords on a mediation request sent through a fallback adapter, and
 * then shows the winning bidder's own ad. The constructor finds each bidder's server entry by
 * adapter name and creates a bidder only when its SDK class is present, counting it in
 * bidderCount; Criteo is reached only through reflection. A create call records the ad type and
 * preference and asks the relevant bidders for bids; each bidder answers through a load or fail
 * callback that sets its done flag, and finishBidding starts the mediation load once the completed
 * count equals bidderCount. The response handlers read the winning bidder's name, build that
 * bidder's ad from the bid stored earlier and route its events to the base adapter's callbacks,
 * while display and readiness go to the fallback adapter until such a handler has run.
 */
package android.support.v7;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.ads.DTBAdResponse;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.soltebex.SolteBexAdapter;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.BluestackAmazonListener;
import com.soltebex.listener.BluestackCriteoListener;
import com.soltebex.listener.BluestackFBANBListener;
import com.soltebex.listener.BluestackPerfListener;
import com.soltebex.listener.BluestackSASListener;
import com.soltebex.listener.CriteoBannerListener;
import com.soltebex.listener.CriteoInterstitialListener;
import com.soltebex.listener.CriteoNativeAdListener;
import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGInfeedListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.util.AdType;
import com.soltebex.util.DebugLog;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGServer;
import com.soltebex.util.MNGStackHB;
import com.soltebex.util.MNGUtils;
import com.soltebex.util.MNGUtilsCmp;
import com.soltebex.util.StatsSettings;
import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.rewarded.SASRewardedVideoManager;
import com.smartadserver.android.library.ui.SASBannerView;
import com.smartadserver.android.library.ui.SASInterstitialManager;

import java.util.HashMap;

/**
 * Bidder callbacks and perf responses all arrive on this one object, so its fields hold the state
 * of a single bidding round: which bidders have answered, what each one bid, and which ad object
 * won.
 */
public class BluestackBiddingAdapter extends SolteBexAdapter implements BluestackCriteoListener, BluestackSASListener,
                                                                      BluestackAmazonListener, BluestackPerfListener, BluestackFBANBListener
{

    /**
     * Static, so it is shared by every instance; each constructor replaces it through initStats,
     * and all instances then append to whichever object was created last.
     */
    public static org.json.a statsJson;
    private FacebookBidder facebookBidder;
    private InterstitialAd facebookInterstitial;
    private SmartBidder smartBidder;
    private AmazonBidder amazonBidder;
    /**
     * Set by createNative; it chooses between NativeBannerAd and NativeAd in loadFacebookNative
     * and is passed to the fallback adapter's createNative.
     */
    private boolean facebookNativeIsBanner;
    /**
     * Saved by createBanner; the fallback banner load, the Facebook banner preparation and the
     * Criteo banner and infeed heights all read it.
     */
    private MNGFrame bannerFrame;
    private MAdvertiseInfeedFrame infeedFrame;

    private SASInterstitialManager smartInterstitial;
    private DTBAdResponse amazonResponse;
    private RewardedVideoAd facebookRewardedAd;
    private SASRewardedVideoManager smartRewardedManager;
    /**
     * Set when the mediation load starts and used only to log elapsed milliseconds in the response
     * and listener callbacks.
     */
    private long   requestStartTime;
    /**
     * Values are set by the create methods: 1 banner, 2 interstitial, 3 infeed, 4 rewarded video,
     * 5 native; loadByRequestType switches on it.
     */
    private int    requestType;
    /**
     * Holds the currency_cpm key of the latest Criteo bid; it is both the key into criteoBids and
     * one of the values handed to the keyword builder.
     */
    private String criteoCacheKey;
    private String criteoPlacement;
    private String criteoSlotId;
    private String smartCpm;
    private String smartCurrency;
    /**
     * The "s" parameter read in the constructor; it becomes the second part of every request id.
     */
    private String requestSlot;

    private String facebookPlacementId;
    private String facebookBidPrice;
    private String facebookBidCurrency;

    /**
     * Each flag is set by that bidder's load or fail callback, or set up front by a create method
     * for a bidder that is not asked for that ad type. This class never clears them.
     */
    private boolean amazonDone   = false;
    private boolean criteoDone   = false;
    private boolean smartDone    = false;
    private boolean facebookDone = false;
    /**
     * Incremented once for each bidder actually created in the init methods; finishBidding waits
     * until the completed count reaches this number.
     */
    private int     bidderCount  = 0;

    /**
     * Set by every response handler, even one with no bidding response; from then on, display and
     * readiness use the bidder ad objects instead of the fallback adapter.
     */
    private boolean hasResponse     = false;
    private boolean statsEnabled    = false;
    /**
     * True only after an interstitial response named criteo, which puts Criteo first in both
     * isInterstitialReady and displayInterstitial.
     */
    private boolean criteoInterstitial = false;

    /**
     * Passed unchanged to the fallback adapter's createInterstitial.
     */
    private boolean interstitialPreload;

    /**
     * Stored by each create method; applyPreference creates an empty one if it is still null when
     * bidding ends.
     */
    private MNGPreference preference;

    private final Context context;

    /**
     * Created with this adapter as its last argument; it carries the mediation load and handles
     * display when no bidding response has come back.
     */
    private SolteBexAdapter  fallbackAdapter;
    /**
     * Created only in startPerfTimer and only when stats are enabled; the two end methods use it
     * under the same statsEnabled check.
     */
    private MNGStackHB perfTimer;

    /**
     * An instance of a class loaded by name, typed as Object, so every call on it goes through
     * reflection. It stays null when Criteo is not configured, when construction fails, and after
     * releaseCriteo.
     */
    private Object CriteoBidder;

    /**
     * Maps the currency_cpm key built in loadCriteo to Criteo's bid object; a Criteo response
     * finds its bid again by the response's bid key.
     */
    private HashMap<String, Object> criteoBids    = new HashMap<String, Object>();
    /**
     * Maps the bid string from loadSmart to the SASBiddingAdResponse; Smart responses look it up
     * with the trimmed bid key.
     */
    private HashMap<String, Object> smartResponses    = new HashMap<String, Object>();

    /**
     * Order matters: context is stored and statsEnabled is read before findBidderIndices, because
     * every bidder constructor and every missing-SDK branch uses them. The index fields declared
     * further down already hold -1 here, since field initializers run before the constructor body.
     */
    public BluestackBiddingAdapter(MNGServer mngServer, Context context, Handler handler, int request_type)
    {
        super(mngServer.getParameter(), context, handler, request_type);
        DebugLog.debug("Bluestack Bidding", "Init Bluestack Bidding Adapter");
        this.context = context;

        // The fallback adapter is built before any bidder, so it already exists when the first
        // bidding callback triggers the mediation load.
        fallbackAdapter = new FallbackAdapter(mngServer.getParameter(), context, handler, request_type, this);
        requestSlot = mngServer.getParameter().get("s");

        initStats();
        findBidderIndices(mngServer);
    }

    private void initBidders(MNGServer mngServer){

        // One request id is built and shared by all four bidders in this round.
        String requestID = buildRequestId();
        initAmazon(mngServer, requestID);
        initCriteo(mngServer, requestID);
        initSmart(mngServer, requestID);
        initFacebook(mngServer, requestID);

    }

    private void initSmart(MNGServer mngServer, String requestID) {
        // A bidder is created only when its server entry was found and the Smart banner class can
        // be loaded; otherwise smartBidder stays null and every later Smart branch is skipped.
        if (smartServerIndex > -1 && MNGUtils.isClass("com.smartadserver.android.library.ui.SASBannerView")) {
            DebugLog.debug("Bluestack Bidding", "Smart HB ON");
            bidderCount++;

            smartBidder = new SmartBidder(mngServer.getMngServers().get(smartServerIndex), context, this, requestID,
                                          statsEnabled);

        }
        else if (smartServerIndex > -1 && !MNGUtils.isClass("com.smartadserver.android.library.ui.SASBannerView")) {
            // When the server entry exists but the SDK is missing, a stats entry is still written:
            // it starts with the timeout and ends at once with code "7", the same code the other
            // three missing-SDK branches use.
            if (statsEnabled) {
                MNGStackHB mngStackHB = new MNGStackHB("smartAdserverRtbHBinApp");
                mngStackHB.onStart(String.valueOf(mTimeOut));
                mngStackHB.onEnd("7");

                recordStats(mngStackHB);
            }
        }
    }

    private void initAmazon(MNGServer mngServer, String requestID) {
        if (amazonServerIndex > -1 && MNGUtils.isClass("com.amazon.device.ads.DTBAdRequest")) {
            DebugLog.debug("Bluestack Bidding", "Amazon HB ON");
            bidderCount++;

            amazonBidder = new AmazonBidder(mngServer.getMngServers().get(amazonServerIndex), context, this, requestID,
                                            statsEnabled);

        }
        else if (amazonServerIndex > -1 && !MNGUtils.isClass("com.amazon.device.ads.DTBAdRequest")) {

            if (statsEnabled) {
                MNGStackHB mngStackAmazon = new MNGStackHB("AmazonAPS");
                mngStackAmazon.onStart(String.valueOf(mTimeOut));
                mngStackAmazon.onEnd("7");

                recordStats(mngStackAmazon);
            }
        }
    }

    private void initCriteo(MNGServer mngServer, String requestID) {
        // Criteo needs two classes, its SDK and the mediation init class, and both must be present
        // before the reflective bidder is built.
        if (criteoServerIndex > -1 && MNGUtils.isClass("com.criteo.publisher.Criteo") && MNGUtils.isClass("com.lanrovo.mediation.criteo.BluestackCriteoInit")) {
            createCriteoBidder(mngServer, requestID);

        }
        else if (criteoServerIndex > -1 && (!MNGUtils.isClass("com.criteo.publisher.Criteo") || !MNGUtils.isClass("com.lanrovo.mediation.criteo.BluestackCriteoInit"))) {

            if (statsEnabled) {

                MNGStackHB mngStackCriteo = new MNGStackHB("criteo");
                mngStackCriteo.onStart(String.valueOf(mTimeOut));
                mngStackCriteo.onEnd("7");

                recordStats(mngStackCriteo);
            }
        }
    }

    // The Criteo bidder lives in an optional module, so it is created and driven through reflection.
    private void createCriteoBidder(MNGServer mngServer, String requestId) {

        // bidderCount is raised only after newInstance returns, so a failed lookup or constructor
        // leaves both the count and CriteoBidder unchanged, and the round goes on without Criteo
        // instead of waiting for a callback that will never come.
        try {
            // Reset here so that a Criteo interstitial is flagged only by a later interstitial
            // response.
            criteoInterstitial = false;
            DebugLog.debug("Bluestack Bidding", "Criteo HB ON");

            // The loaded class must expose a constructor with exactly these five parameter types;
            // any mismatch throws and lands in the catch below.
            CriteoBidder = Class.forName("com.lanrovo.mediation.criteo.a")
                            .getConstructor(MNGServer.class, Context.class, BluestackCriteoListener.class, String.class, boolean.class)
                            .newInstance(mngServer.getMngServers().get(criteoServerIndex), context, this, requestId, statsEnabled);

            bidderCount++;
        }
        catch (Exception e) {

        }
    }

    /**
     * Scans every server entry by adapter name; if a name appears twice, the later index wins, and
     * a bidder whose name never appears keeps -1 and is skipped by its init method.
     */
    private void findBidderIndices(MNGServer mngServer) {
        for (int i = 0; i < mngServer.getMngServers().size(); i++) {

            if (mngServer.getMngServers().get(i).getAdapterName().equals("AmazonAPS")) {
                DebugLog.debug("Bluestack Bidding", "Amazon SDK OK");
                amazonServerIndex = i;
            }

            if (mngServer.getMngServers().get(i).getAdapterName().equals("criteo")) {
                DebugLog.debug("Bluestack Bidding", "Criteo SDK OK");
                criteoServerIndex = i;
            }

            if (mngServer.getMngServers().get(i).getAdapterName().equals("smartAdserverRtbHBinApp")) {
                DebugLog.debug("Bluestack Bidding", "Smart SDK OK");
                smartServerIndex = i;
            }

            if (mngServer.getMngServers().get(i).getAdapterName().equals("FBInAppBidding")) {
                DebugLog.debug("Bluestack Bidding", "Facebook SDK OK");
                facebookServerIndex = i;
            }

        }

        // Called only after the scan, because each init method tests the index that the scan
        // filled in.
        initBidders(mngServer);
    }

    private void initFacebook(MNGServer mngServer, String requestID) {
        if (facebookServerIndex > -1 && MNGUtils.isClass("com.facebook.ads.AudienceNetworkAds")) {
            DebugLog.debug("Bluestack Bidding", "Facebook HB ON");
            bidderCount++;

            facebookBidder = new FacebookBidder(mngServer.getMngServers().get(facebookServerIndex), context, this,
                                                requestID, statsEnabled);

        }
        else if (facebookServerIndex > -1 && !MNGUtils.isClass("com.facebook.ads.AudienceNetworkAds")) {
            if (statsEnabled) {
                MNGStackHB mngStackFacebook = new MNGStackHB("FBInAppBidding");
                mngStackFacebook.onStart(String.valueOf(mTimeOut));
                mngStackFacebook.onEnd("7");

                recordStats(mngStackFacebook);
            }
        }
    }

    private int amazonServerIndex   = -1;
    private int criteoServerIndex   = -1;
    private int smartServerIndex    = -1;
    private int facebookServerIndex = -1;

    // Once every active bidder has answered, the collected bids become keywords for the mediation request.
    private void finishBidding(String bid) {

        // For example, with Amazon and Smart active bidderCount is 2: the first callback gives a
        // count of 1 and nothing happens, and the second gives 2 and the keywords are built. The
        // bid argument is the one from the callback that completed the round. If the count never
        // reaches bidderCount, no mediation load starts from here.
        if (BidHelper.countCompleted(CriteoBidder, smartBidder, amazonBidder, facebookBidder, criteoDone,
                                 smartDone, amazonDone, facebookDone) == bidderCount)
        {
            String key = MNGUtils.getKeywords(amazonResponse, smartCpm, smartCurrency, criteoPlacement, criteoCacheKey,
                                              bid, criteoSlotId, facebookPlacementId, facebookBidPrice,
                                              facebookBidCurrency);
            applyPreference(key);
        }
    }

    /**
     * Stamps the start time and starts the perf timer before any load, so the listener and
     * response callbacks can end the timer and log elapsed time.
     */
    private void loadByRequestType(MNGPreference preference) {

        requestStartTime = System.currentTimeMillis();

        startPerfTimer();

        // Case order has no effect on matching: 1, 3, 4 and 5 pick their own loads, and any other
        // value, including the 2 set by createInterstitial, loads an interstitial.
        switch (requestType) {

        case 1:
            loadBanner(preference);
            break;

        default:
            loadInterstitial(preference);
            break;

        case 3:
            loadInfeed(preference);
            break;

        case 4:
            loadRewardedVideo(preference);
            break;

        case 5:
            loadNative(preference);
            break;
        }
    }

    /**
     * Each load method follows the same order: type first, then the listener, so events from the
     * fallback adapter reach this class, then the fallback's own timeout, and only then the create
     * call.
     */
    private void loadBanner(MNGPreference preference) {
        fallbackAdapter.setRequestType(AdType.SolteBexTypeBanner);
        fallbackAdapter.setBannerListener(createBannerListener());
        fallbackAdapter.scheduleTimer(mTimeOut);
        fallbackAdapter.createBanner(bannerFrame, preference);
    }

    private void loadInfeed(MNGPreference preference) {
        fallbackAdapter.setRequestType(AdType.SolteBexTypeInfeed);
        fallbackAdapter.setInfeedListener(createInfeedListener());
        fallbackAdapter.scheduleTimer(mTimeOut);
        fallbackAdapter.createInfeed(infeedFrame, preference);
    }

    private void loadInterstitial(MNGPreference preference) {
        fallbackAdapter.setRequestType(AdType.SolteBexTypeInterstitial);
        fallbackAdapter.setInterstitialListener(createInterstitialListener());
        fallbackAdapter.scheduleTimer(mTimeOut);
        fallbackAdapter.createInterstitial(preference, interstitialPreload);
    }

    private void loadNative(MNGPreference preference) {
        fallbackAdapter.setRequestType(AdType.SolteBexTypeNative);
        fallbackAdapter.setNativeListener(createNativeListener());
        fallbackAdapter.scheduleTimer(mTimeOut);
        fallbackAdapter.createNative(preference, facebookNativeIsBanner);
    }

    private void loadRewardedVideo(MNGPreference preference) {
        fallbackAdapter.setRequestType(AdType.SolteBexTypeVideo);
        fallbackAdapter.setRewardedVideoListener(createRewardedVideoListener());
        fallbackAdapter.scheduleTimer(mTimeOut);
        fallbackAdapter.createRewardedVideo(preference);
    }

    /**
     * Listener for fallback banner events: it ends the perf timer as a success or failure and
     * forwards to the base banner callbacks. Resize events are ignored.
     */
    private MNGBannerListener createBannerListener() {
        return new MNGBannerListener() {
            @Override
            public void bannerDidLoad(View footerView, int actualHeightDp) {

                endPerfTimerSucceeded();
                DebugLog.debug("Bluestack Bidding","Banner Did Load From MNGPerf - End Task In "+(System.currentTimeMillis()-requestStartTime));

                BluestackBiddingAdapter.this.bannerDidLoad(footerView, actualHeightDp);
            }

            @Override
            public void bannerDidFail(Exception e) {

                endPerfTimerFailed();
                DebugLog.debug("Bluestack Bidding","Banner Did Fail From MNGPerf - End Task In "+(System.currentTimeMillis()-requestStartTime));

                BluestackBiddingAdapter.this.bannerDidFail(e);
            }

            @Override
            public void bannerResize(MNGFrame newFrame) {

            }
        };
    }

    /**
     * Forwards fallback infeed events after ending the perf timer; the failure path also records
     * perfTimer once more after endPerfTimerFailed has recorded it.
     */
    private MNGInfeedListener createInfeedListener() {
        return new MNGInfeedListener() {
            @Override
            public void infeedDidLoad(View infeedView, int actualHeightDp) {
                endPerfTimerSucceeded();
                BluestackBiddingAdapter.this.infeedDidLoad(infeedView, actualHeightDp);
            }

            @Override
            public void infeedDidFail(Exception e) {
                endPerfTimerFailed();
                recordStats(perfTimer);
                BluestackBiddingAdapter.this.infeedDidFail(e);
            }
        };
    }

    /**
     * Only load and fail end the perf timer; shown and disappear events are forwarded as they are.
     */
    private MNGInterstitialListener createInterstitialListener() {
        return new MNGInterstitialListener() {
            @Override
            public void interstitialDidLoad() {
                endPerfTimerSucceeded();
                DebugLog.debug("Bluestack Bidding","Interstitial Did Load From MNGPerf - End Task In "+(System.currentTimeMillis()-requestStartTime));

                BluestackBiddingAdapter.this.interstitialDidLoad();
            }

            @Override
            public void interstitialDidShown() {
                BluestackBiddingAdapter.this.interstitialDidShown();
            }

            @Override
            public void interstitialDisappear() {
                BluestackBiddingAdapter.this.interstitialDisappear();
            }

            @Override
            public void interstitialDidFail(Exception e) {

                endPerfTimerFailed();
                DebugLog.debug("Bluestack Bidding","Interstitial Did Fail From MNGPerf - End Task In "+(System.currentTimeMillis()-requestStartTime));

                BluestackBiddingAdapter.this.interstitialDidFail(e);
            }
        };
    }

    /**
     * Forwards fallback native load and failure after ending the perf timer with the matching
     * result.
     */
    private MNGNativeListener createNativeListener() {
        return new MNGNativeListener() {
            @Override
            public void nativeObjectDidLoad(MNGNativeObject mngNativeObject) {

                endPerfTimerSucceeded();
                BluestackBiddingAdapter.this.nativeObjectDidLoad(mngNativeObject);
            }

            @Override
            public void nativeObjectDidFail(Exception e) {

                endPerfTimerFailed();
                BluestackBiddingAdapter.this.nativeObjectDidFail(e);
            }

        };
    }

    /**
     * For rewarded video the perf timer ends on completion or error, not on load; load, click,
     * appear and close are forwarded without touching it.
     */
    private MAdvertiseRewardedVideoListener createRewardedVideoListener() {
        return new MAdvertiseRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoaded() {
                BluestackBiddingAdapter.this.rewardedVideoLoaded();
            }

            @Override
            public void onRewardedVideoClicked() {
                BluestackBiddingAdapter.this.rewardedVideoClicked();
            }

            @Override
            public void onRewardedVideoCompleted(MAdvertiseVideoReward reward) {

                endPerfTimerSucceeded();
                BluestackBiddingAdapter.this.rewardedVideoCompleted(reward);
            }

            @Override
            public void onRewardedVideoAppeared() {
                BluestackBiddingAdapter.this.rewardedVideoAppeared();
            }

            @Override
            public void onRewardedVideoClosed() {
                BluestackBiddingAdapter.this.rewardedVideoClosed();
            }

            @Override
            public void onRewardedVideoError(Exception e) {

                endPerfTimerFailed();
                BluestackBiddingAdapter.this.rewardedVideoError(e);
            }
        };
    }

    /**
     * Merges the bid keywords into the stored preference through BidHelper, then starts the
     * mediation load for the current request type.
     */
    private void applyPreference(String key) {

        if (preference == null) {
            preference = new MNGPreference();
        }

        MNGPreference preferences = BidHelper.buildPreference(preference, context, key);

        DebugLog.debug("Bluestack Bidding", "Preference Ready");

        loadByRequestType(preferences);
    }

    /**
     * A failed Smart bid still counts as done, so the round can finish without it.
     */
    @Override
    public void failSmart(String bid, MNGStackHB mngStackHB) {
        DebugLog.debug("Bluestack Bidding", "Smart NO Response ");
        smartDone = true;
        recordStats(mngStackHB);
        finishBidding(bid);
    }

    /**
     * The cache key joins currency and cpm with an underscore: "USD" and "1.20" give "USD_1.20". A
     * later bid with the same pair replaces the earlier entry, and a response whose bid key is not
     * in this form finds no Criteo bid.
     */
    @Override
    public void loadCriteo(String bid, String slotId, MNGStackHB mngStackHB, String cpm, String placementId, String currency, Object criteoBidResponse) {

        DebugLog.debug("Bluestack Bidding", "Criteo Response OK");
        criteoDone = true;
        criteoPlacement = placementId;
        criteoSlotId = slotId;

        criteoCacheKey = currency + "_" + cpm;
        criteoBids.put(criteoCacheKey, criteoBidResponse);
        recordStats(mngStackHB);
        finishBidding(bid);

    }

    /**
     * Keeps Amazon's response object whole; the keyword builder reads it directly.
     */
    @Override
    public void loadAmazon(DTBAdResponse dtbAdResponse, String bid, MNGStackHB mngStackHB) {
        DebugLog.debug("Bluestack Bidding", "Amazon Response OK");
        amazonDone = true;
        amazonResponse = dtbAdResponse;
        recordStats(mngStackHB);
        finishBidding(bid);
    }

    /**
     * Stats are recorded before the flag is set; amazonResponse keeps whatever value it already
     * had.
     */
    @Override
    public void failAmazon(com.amazon.device.ads.AdError adError, String bid, MNGStackHB mngStackHB) {
        recordStats(mngStackHB);
        DebugLog.debug("Bluestack Bidding", "Amazon NO Response ");
        amazonDone = true;
        finishBidding(bid);
    }

    /**
     * Slot and placement are kept even on failure, so the keyword builder still receives them.
     */
    @Override
    public void failCriteo(String bid, String slotId, String placementId, MNGStackHB mngStackHB) {
        DebugLog.debug("Bluestack Bidding", "Criteo NO Response ");
        recordStats(mngStackHB);
        criteoDone = true;
        criteoSlotId = slotId;
        criteoPlacement = placementId;
        finishBidding(bid);
    }

    /**
     * CPM and currency come from the bidding price and feed the keywords; the full response is
     * kept under bid so a Smart win can rebuild the ad.
     */
    @Override
    public void loadSmart(SASBiddingAdResponse sasBiddingAdResponse, String bid, MNGStackHB mngStackHB) {
        DebugLog.debug("Bluestack Bidding", "Smart Response OK");
        smartDone = true;
        smartCpm = String.valueOf(sasBiddingAdResponse.getBiddingAdPrice().getCpm());
        smartCurrency = sasBiddingAdResponse.getBiddingAdPrice().getCurrency();
        smartResponses.put(bid,sasBiddingAdResponse);
        recordStats(mngStackHB);
        finishBidding(bid);
    }

    /**
     * The bid argument is stored as facebookPlacementId for the keywords, and bidderId is what
     * finishBidding receives as its bid.
     */
    @Override
    public void loadAudienceNetwork(String bid, String bidderId, MNGStackHB mngStackHB, String price, String currency) {

        DebugLog.debug("Bluestack Bidding", "Facebook Response OK");
        facebookDone = true;
        facebookPlacementId = bid;
        facebookBidPrice = price;
        facebookBidCurrency = currency;
        recordStats(mngStackHB);
        finishBidding(bidderId);
    }

    @Override
    public void failAudienceNetwork(String bid, MNGStackHB mngStackHB) {

        DebugLog.debug("Bluestack Bidding", "Facebook NO Response ");
        facebookDone = true;
        recordStats(mngStackHB);
        finishBidding(bid);
    }

    /**
     * Joins four parts with "//": current milliseconds, the slot, the advertising id, and a random
     * whole number from 0 to 99999 (Math.random below 1 times 100000, truncated). The advertising
     * id is read only when the consent check returns false; otherwise that part is empty, which
     * gives "<millis>//<slot>////<n>".
     */
    private String buildRequestId() {

        String id = "";

        if (!MNGUtilsCmp.getDecodeConsentStringTCFTrack(context)) {
            id = MNGUtils.getAdvertisingId(context);
        }

        return System.currentTimeMillis() + "//" + requestSlot + "//" + id + "//" + (int) (Math.random() * 100000);
    }

    /**
     * Reads the stats setting once per instance and replaces the shared static JSON object.
     */
    private void initStats() {
        statsEnabled = new StatsSettings(context).isEnabled();
        statsJson = new org.json.a();
    }

    /**
     * Writes nothing when the timer is null, when the JSON object is missing, or when stats are
     * disabled.
     */
    private void recordStats(MNGStackHB mngStackHB) {
        if (mngStackHB != null) {
            if (statsJson != null && statsEnabled) {
                statsJson.F(mngStackHB.getJson());
            }
        }
    }

    /**
     * Stores the frame and preference for the later mediation load, starts this adapter's own
     * timeout, then asks each bidder for a banner bid; it returns true whether or not any bidder
     * exists.
     */
    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference pref) {
        DebugLog.debug("Bluestack Bidding", "Create Banner");

        requestType = 1;
        preference = pref;
        bannerFrame = frame;

        scheduleTimer(mTimeOut);
        createBannerOnBidders(preference);
        return true;
    }

    /**
     * Shows nothing unless isInterstitialReady agrees. After a bidding response the order is
     * Criteo, then Smart, then Facebook, and it returns false if none of them applies; before a
     * response the fallback adapter decides.
     */
    @Override
    public boolean displayInterstitial() {
        if (isInterstitialReady()) {
            if (hasResponse) {

                if (criteoInterstitial) {
                    showCriteoInterstitial();
                    return true;
                }
                else if (smartInterstitial != null) {
                    smartInterstitial.show();
                    return true;
                }
                else if (facebookInterstitial != null) {
                    facebookInterstitial.show();
                    return true;
                }
            }
            else if (fallbackAdapter != null) {
                return fallbackAdapter.displayInterstitial();
            }
        }

        return false;
    }

    /**
     * After a bidding response, Smart's manager is tried before Facebook's ad; before a response
     * the fallback adapter decides; anything else returns false.
     */
    @Override
    public boolean showRewardedVideo() {

        if (isRewardedVideoReady()) {
            if (hasResponse) {
                if (smartRewardedManager != null) {
                    smartRewardedManager.showRewardedVideo();
                    return true;
                }
                else if (facebookRewardedAd != null) {
                    facebookRewardedAd.show();
                    return true;
                }
            }
            else if (fallbackAdapter != null) {
                return fallbackAdapter.showRewardedVideo();
            }
        }

        return false;
    }

    /**
     * Ends the perf timer and sets hasResponse even when no bidding response is attached. A bidder
     * name of criteo or FBInAppBidding picks that bidder; any other name is treated as Smart.
     */
    @Override
    public void bannerAdResponse(MNGRequestAdResponse bannerResponse) {
        endPerfTimerSucceeded();
        hasResponse = true;
        if (bannerResponse.getBiddingResponse() != null) {

            if (bannerResponse.getBiddingResponse().getBidderName().equals("criteo")) {
                DebugLog.debug("Bluestack Bidding","Banner Response From MNGPerf To Criteo - End Task In "+(System.currentTimeMillis()-requestStartTime));
                loadCriteoBanner(bannerResponse);

            }
            else if (bannerResponse.getBiddingResponse().getBidderName().equals("FBInAppBidding")) {
                DebugLog.debug("Bluestack Bidding","Banner Response From MNGPerf To FB - End Task In "+(System.currentTimeMillis()-requestStartTime));
                loadFacebookBanner(bannerResponse.getBiddingResponse().getBidPayload(), bannerResponse);
            }
            else {
                DebugLog.debug("Bluestack Bidding","Banner Response From MNGPerf To Smart - End Task In "+(System.currentTimeMillis()-requestStartTime));
                loadSmartBanner(bannerResponse.getBiddingResponse().getBidKey(), bannerResponse);
            }
        }
    }

    /**
     * The bid payload is passed as placementId and given to withBid, so Facebook loads the ad it
     * bid on. A missing bidder or banner view both report a banner failure.
     */
    private void loadFacebookBanner(String placementId, MNGRequestAdResponse response) {

        if (facebookBidder != null) {
            facebookBidder.prepareBanner(bannerFrame);

            if (facebookBidder.getBannerView() != null) {
                facebookBidder.getBannerView().loadAd(facebookBidder.getBannerView().buildLoadAdConfig().withAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        DebugLog.debug("Bluestack Bidding", "Banner Did Fail From FB");
                        bannerDidFail(new Exception(adError.toString()));
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        DebugLog.debug("Bluestack Bidding", "Banner Did Load From FB");

                        // Impression URLs are cleared before the base adapter is told of the load.
                        response.clearImpressionUrls();

                        bannerDidLoad(facebookBidder.getBannerView(), facebookBidder.getBannerHeight());
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        BluestackBiddingAdapter.this.onAdClicked();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                }).withBid(placementId).build());
            }
            else
            {
                DebugLog.debug("Bluestack Bidding", "Banner Did Fail From FB");
                bannerDidFail(new Exception("Banner Did Fail"));
            }
        }
        else
        {
            DebugLog.debug("Bluestack Bidding", "Banner Did Fail From FB");
            bannerDidFail(new Exception("Banner Did Fail"));
        }
    }

    private void loadSmartBanner(String placementId, MNGRequestAdResponse response) {

        // Succeeds only if a Smart response was stored under the trimmed bid key; otherwise the
        // banner fails at once.
        if (smartBidder != null && smartResponses.get(placementId.trim()) != null) {
            SASBannerView smartView = smartBidder.createBannerView((SASBiddingAdResponse) smartResponses.get(placementId.trim()));
            smartView.setBannerListener(new SASBannerView.BannerListener() {
                @Override
                public void onBannerAdFailedToLoad(SASBannerView sasBannerView, Exception e) {
                    DebugLog.debug("Bluestack Bidding", "Banner Did Fail From Smart");
                    bannerDidFail(new Exception(e));
                }

                @Override
                public void onBannerAdLoaded(SASBannerView sasBannerView, SASAdElement sasAdElement) {
                    DebugLog.debug("Bluestack Bidding", "Banner Did Load From Smart");
                    int adHeight = getBannerHeight(sasAdElement);

                    // The view fills the parent's width, and its height is the ad height converted
                    // from dp to pixels.
                    sasBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                             (int) MNGUtils.convertDpToPixel(adHeight, context)));

                    response.clearImpressionUrls();

                    bannerDidLoad(sasBannerView, adHeight);
                }

                @Override
                public void onBannerAdClicked(SASBannerView sasBannerView) {
                    onAdClicked();
                }

                @Override
                public void onBannerAdExpanded(SASBannerView sasBannerView) {

                }

                @Override
                public void onBannerAdCollapsed(SASBannerView sasBannerView) {

                }

                @Override
                public void onBannerAdResized(SASBannerView sasBannerView) {

                }

                @Override
                public void onBannerAdVideoEvent(SASBannerView sasBannerView, int i) {

                }

                @Override
                public void onBannerAdClosed(SASBannerView sasBannerView) {

                }
            });
        }
        else
        {
            DebugLog.debug("Bluestack Bidding", "Banner Did Fail From Smart");
            bannerDidFail(new Exception("Banner Did Fail"));
        }
    }

    /**
     * Picks the first non-zero height: portrait 0 and landscape 50 gives 50, and both zero gives
     * mPreferredHeightDP.
     */
    private int getBannerHeight(SASAdElement sasAdElement)
    {
        if (sasAdElement.getPortraitHeight() != 0)
        {
            return sasAdElement.getPortraitHeight();
        }
        else if (sasAdElement.getLandscapeHeight() != 0)
        {
            return sasAdElement.getLandscapeHeight();
        }
        else
        {
            return mPreferredHeightDP;
        }
    }

    /**
     * The bid object is looked up in criteoBids by the response's bid key and handed to the Criteo
     * module's bannerBuildCriteo with a listener that maps Criteo events to the banner callbacks.
     */
    private void loadCriteoBanner(final MNGRequestAdResponse response) {

        if (CriteoBidder != null) {

            CriteoBannerListener criteoBannerListener = new CriteoBannerListener() {
                @Override
                public void bannerCriteoDidLoad(View footerView) {
                    // The reported height comes from bannerFrame, not from the Criteo view, and
                    // impression URLs are cleared after the load is reported.
                    BluestackBiddingAdapter.this.bannerDidLoad(footerView, bannerFrame.getHeight());

                    if(response!=null)response.clearImpressionUrls();
                }

                @Override
                public void bannerCriteoDidFail(Exception exception) {
                    BluestackBiddingAdapter.this.bannerDidFail(exception);
                }

                @Override
                public void bannerCriteoDidClicked() {
                    onAdClicked();
                }
            };

            try
            {
                CriteoBidder.getClass().getMethod("bannerBuildCriteo", Object.class, CriteoBannerListener.class)
                        .invoke(CriteoBidder, criteoBids.get(response.getBiddingResponse().getBidKey()), criteoBannerListener);
            }
            catch (Exception e)
            {
                // Any reflection failure, from a missing method or an exception thrown inside it,
                // becomes a banner failure.
                DebugLog.debug("Bluestack Bidding", "Exception");
                bannerDidFail(new Exception("Banner Did Fail"));
            }
        }
        else
        {
            DebugLog.debug("Bluestack Bidding", "BANNER_FAIL");
            bannerDidFail(new Exception("Banner Did Fail"));
        }
    }

    /**
     * Maps each Criteo interstitial event to the matching interstitial callback; impression URLs
     * are cleared before the load is reported.
     */
    private void loadCriteoInterstitial(final MNGRequestAdResponse response) {

        if (CriteoBidder != null) {
            CriteoInterstitialListener criteoInterstitialListener = new CriteoInterstitialListener() {
                @Override
                public void interstitialCriteoDidLoad() {
                    if(response!=null)response.clearImpressionUrls();

                    interstitialDidLoad();
                }

                @Override
                public void interstitialCriteoDidFail(Exception e) {
                    interstitialDidFail(e);
                }

                @Override
                public void interstitialCriteoDisappear() {
                    interstitialDisappear();
                }

                @Override
                public void interstitialCriteoShown() {
                    interstitialDidShown();
                }

                @Override
                public void interstitialCriteoClicked() {
                    onAdClicked();
                }
            };

            try
            {
                // The module method is looked up by name and parameter types; if the lookup or
                // call throws, the exception is caught and no callback follows.
                CriteoBidder.getClass().getMethod("interstitialBuildCriteo", Object.class, CriteoBannerListener.class)
                        .invoke(CriteoBidder, criteoBids.get(response.getBiddingResponse().getBidKey()), criteoInterstitialListener);
            }
            catch (Exception e)
            {

            }
        }
        else
        {
            interstitialDidFail(new Exception("Interstitial Did Fail"));
        }
    }

    /**
     * Reuses the banner listener type from the Criteo module and maps its events to the infeed
     * callbacks, with the height taken from bannerFrame.
     */
    private void loadCriteoInfeed(final MNGRequestAdResponse response) {

        if (CriteoBidder != null) {
            CriteoBannerListener criteoBannerListener = new CriteoBannerListener() {
                @Override
                public void bannerCriteoDidLoad(View footerView) {
                    infeedDidLoad(footerView, bannerFrame.getHeight());

                    if(response!=null)response.clearImpressionUrls();

                }

                @Override
                public void bannerCriteoDidFail(Exception exception) {
                    infeedDidFail(exception);
                }

                @Override
                public void bannerCriteoDidClicked() {
                    onAdClicked();
                }
            };

            try
            {
                CriteoBidder.getClass().getMethod("infeedBuildCriteo", Object.class, CriteoBannerListener.class)
                        .invoke(CriteoBidder, criteoBids.get(response.getBiddingResponse().getBidKey()), criteoBannerListener);
            }
            catch (Exception e)
            {

            }
        }
        else
        {
            infeedDidFail(new Exception("Infeed Did Fail"));
        }
    }

    /**
     * Same routing as the banner handler, but a Criteo win also sets criteoInterstitial so that
     * readiness and display go to Criteo.
     */
    @Override
    public void interstitialAdResponse(MNGRequestAdResponse interstitialResponse) {
        endPerfTimerSucceeded();

        hasResponse = true;
        if (interstitialResponse.getBiddingResponse() != null) {

            if (interstitialResponse.getBiddingResponse().getBidderName().equals("criteo")) {
                criteoInterstitial = true;
                DebugLog.debug("Bluestack Bidding","interstitial Response From MNGPerf To Criteo - End Task In "+(System.currentTimeMillis()-requestStartTime));
                loadCriteoInterstitial(interstitialResponse);

            }
            else if (interstitialResponse.getBiddingResponse().getBidderName().equals("FBInAppBidding")) {
                DebugLog.debug("Bluestack Bidding","interstitial Response From MNGPerf To FB - End Task In "+(System.currentTimeMillis()-requestStartTime));
                loadFacebookInterstitial(interstitialResponse.getBiddingResponse().getBidPayload(), interstitialResponse);
            }
            else {
                DebugLog.debug("Bluestack Bidding","interstitial Response From MNGPerf To Smart - End Task In "+(System.currentTimeMillis()-requestStartTime));
                loadSmartInterstitial(interstitialResponse.getBiddingResponse().getBidKey(), interstitialResponse);
            }
        }
    }

    private void loadFacebookInterstitial(String placementId, final MNGRequestAdResponse response) {
        if (facebookBidder != null) {
            // Stored in a field because isInterstitialReady and displayInterstitial check it
            // later.
            facebookInterstitial = facebookBidder.getInterstitialAd();
            if (facebookInterstitial != null) {
                facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        interstitialDidShown();
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        interstitialDisappear();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        interstitialDidFail(new Exception(adError.toString()));
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        interstitialDidLoad();

                        if(response != null) {
                            response.clearImpressionUrls();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        BluestackBiddingAdapter.this.onAdClicked();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                }).withBid(placementId).build());
            }
            else
            {
                interstitialDidFail(new Exception("Interstitial Did Fail"));
            }
        }
        else
        {
            interstitialDidFail(new Exception("Interstitial Did Fail"));
        }
    }

    /**
     * The manager is kept in smartInterstitial so readiness, display and releaseSmart can reach
     * it; a missing stored response fails the interstitial at once.
     */
    private void loadSmartInterstitial(String placementId, final MNGRequestAdResponse response) {
        if (smartBidder != null && smartResponses.get(placementId.trim()) != null) {
            smartInterstitial = smartBidder.createInterstitial((SASBiddingAdResponse) smartResponses.get(placementId.trim()));
            smartInterstitial.setInterstitialListener(new SASInterstitialManager.InterstitialListener() {

                @Override
                public void onInterstitialAdFailedToLoad(SASInterstitialManager sasInterstitialManager, Exception e) {
                    interstitialDidFail(e);
                }

                @Override
                public void onInterstitialAdLoaded(SASInterstitialManager sasInterstitialManager, SASAdElement sasAdElement) {
                    if(response!=null)response.clearImpressionUrls();

                    interstitialDidLoad();
                }

                @Override
                public void onInterstitialAdShown(SASInterstitialManager sasInterstitialManager) {
                    interstitialDidShown();
                }

                // A failure to show is reported through the same failure callback as a failure to
                // load.
                @Override
                public void onInterstitialAdFailedToShow(SASInterstitialManager sasInterstitialManager, Exception e) {
                    interstitialDidFail(e);
                }

                @Override
                public void onInterstitialAdVideoEvent(SASInterstitialManager sasInterstitialManager, int i) {

                }

                @Override
                public void onInterstitialAdClicked(SASInterstitialManager sasInterstitialManager) {
                    onAdClicked();
                }

                @Override
                public void onInterstitialAdDismissed(SASInterstitialManager sasInterstitialManager) {
                    interstitialDisappear();
                }
            });
        }
        else
        {
            interstitialDidFail(new Exception("Interstitial Did Fail"));
        }
    }

    /**
     * Infeed has only two routes: a criteo bidder name goes to Criteo and every other name goes to
     * Smart.
     */
    @Override
    public void infeedAdResponse(MNGRequestAdResponse infeedResponse) {
        endPerfTimerSucceeded();
        hasResponse = true;
        if (infeedResponse.getBiddingResponse() != null) {

            if (infeedResponse.getBiddingResponse().getBidderName().equals("criteo")) {
                DebugLog.debug("Bluestack Bidding","infeed Response From MNGPerf To Criteo - End Task In "+(System.currentTimeMillis()-requestStartTime));
                loadCriteoInfeed(infeedResponse);

            }
            else {
                DebugLog.debug("Bluestack Bidding","infeed Response From MNGPerf To Smart - End Task In "+(System.currentTimeMillis()-requestStartTime));
                loadSmartInfeed(infeedResponse.getBiddingResponse().getBidKey(),infeedResponse);
            }
        }
    }

    /**
     * Builds a Smart banner view for infeed from the stored response and sizes it exactly as the
     * banner path does, but reports through the infeed callbacks.
     */
    private void loadSmartInfeed(String placementId,final MNGRequestAdResponse response) {
        if (smartBidder != null && smartResponses.get(placementId.trim()) != null) {
            SASBannerView smartView = smartBidder.createBannerView((SASBiddingAdResponse) smartResponses.get(placementId.trim()));
            smartView.setBannerListener(new SASBannerView.BannerListener() {
                @Override
                public void onBannerAdFailedToLoad(SASBannerView sasBannerView, Exception e) {
                    infeedDidFail(new Exception(e));
                }

                @Override
                public void onBannerAdLoaded(SASBannerView sasBannerView, SASAdElement sasAdElement) {
                    int adHeight = getBannerHeight(sasAdElement);

                    sasBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                             (int) MNGUtils.convertDpToPixel(adHeight, context)));

                    if(response!=null)response.clearImpressionUrls();

                    infeedDidLoad(sasBannerView, adHeight);
                }

                @Override
                public void onBannerAdClicked(SASBannerView sasBannerView) {
                    onAdClicked();
                }

                @Override
                public void onBannerAdExpanded(SASBannerView sasBannerView) {

                }

                @Override
                public void onBannerAdCollapsed(SASBannerView sasBannerView) {

                }

                @Override
                public void onBannerAdResized(SASBannerView sasBannerView) {

                }

                @Override
                public void onBannerAdVideoEvent(SASBannerView sasBannerView, int i) {

                }

                @Override
                public void onBannerAdClosed(SASBannerView sasBannerView) {

                }
            });
        }
        else {
            infeedDidFail(new Exception("Infeed Did Fail"));
        }
    }

    /**
     * A bidder name of FBInAppBidding goes to Facebook and every other name to Smart, since Criteo
     * is never asked for rewarded video.
     */
    @Override
    public void rewardedVideoAdResponse(MNGRequestAdResponse response) {
        endPerfTimerSucceeded();
        hasResponse = true;
        if (response.getBiddingResponse() != null) {
            if (response.getBiddingResponse().getBidderName().equals("FBInAppBidding")) {
                DebugLog.debug("Bluestack Bidding","rewardedVideo Response From MNGPerf To FB - End Task In "+(System.currentTimeMillis()-requestStartTime));
                loadFacebookRewardedVideo(response.getBiddingResponse().getBidPayload(), response);

            }
            else {
                DebugLog.debug("Bluestack Bidding","rewardedVideo Response From MNGPerf To Smart - End Task In "+(System.currentTimeMillis()-requestStartTime));
                loadSmartRewardedVideo(response.getBiddingResponse().getBidKey(), response);
            }
        }
    }

    private void loadFacebookRewardedVideo(String placementId,final MNGRequestAdResponse response) {
        if (facebookBidder != null) {
            // Stored so isRewardedVideoReady and showRewardedVideo can use it.
            facebookRewardedAd = facebookBidder.getRewardedVideoAd();
            if (facebookRewardedAd != null) {
                facebookRewardedAd.loadAd(
                        facebookRewardedAd.buildLoadAdConfig().withAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                rewardedVideoError(new Exception(adError.getErrorMessage()));
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                if(response!=null)response.clearImpressionUrls();

                                rewardedVideoLoaded();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                rewardedVideoClicked();
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Facebook's impression log is reported as the video appearing,
                                // and its completion passes a null reward because no reward
                                // details are given.
                                rewardedVideoAppeared();
                            }

                            @Override
                            public void onRewardedVideoCompleted() {
                                rewardedVideoCompleted(null);
                            }

                            @Override
                            public void onRewardedVideoClosed() {
                                rewardedVideoClosed();
                            }
                        }).withBid(placementId).build());
            }
            else {
                rewardedVideoError(new Exception("Rewarded Video Did Fail"));
            }
        }
        else {
            rewardedVideoError(new Exception("Rewarded Video Did Fail"));
        }
    }

    private void loadSmartRewardedVideo(String placementId,final MNGRequestAdResponse response) {
        if (smartBidder != null && smartResponses.get(placementId.trim()) != null) {
             // Kept in a field so readiness and showing can reach it after the load.
             smartRewardedManager = smartBidder.createRewardedVideo((SASBiddingAdResponse) smartResponses.get(placementId.trim()));

             smartRewardedManager.setRewardedVideoListener(new SASRewardedVideoManager.RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded(SASRewardedVideoManager sasRewardedVideoManager, SASAdElement sasAdElement) {
                    if(response!=null)response.clearImpressionUrls();

                    rewardedVideoLoaded();
                }

                @Override
                public void onRewardedVideoAdShown(SASRewardedVideoManager sasRewardedVideoManager) {
                    rewardedVideoAppeared();
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(SASRewardedVideoManager sasRewardedVideoManager, Exception e) {
                    rewardedVideoError(e);
                }

                @Override
                public void onRewardedVideoAdFailedToShow(SASRewardedVideoManager sasRewardedVideoManager, Exception e) {
                    rewardedVideoError(e);
                }

                @Override
                public void onRewardedVideoAdClosed(SASRewardedVideoManager sasRewardedVideoManager) {
                    rewardedVideoClosed();
                }

                @Override
                public void onRewardedVideoAdClicked(SASRewardedVideoManager sasRewardedVideoManager) {
                    onAdClicked();
                }

                @Override
                public void onRewardReceived(SASRewardedVideoManager sasRewardedVideoManager, SASReward sasReward) {
                    // Smart's reward currency and amount are copied into the reward object passed
                    // on completion.
                    MAdvertiseVideoReward videoReward = new MAdvertiseVideoReward(sasReward.getCurrency(), sasReward.getAmount());
                    rewardedVideoCompleted(videoReward);
                }

                @Override
                public void onRewardedVideoEndCardDisplayed(SASRewardedVideoManager sasRewardedVideoManager, ViewGroup viewGroup) {

                }

                @Override
                public void onRewardedVideoEvent(SASRewardedVideoManager sasRewardedVideoManager, int i) {

                }
            });

        }
        else {
            rewardedVideoError(new Exception("Rewarded Video Did Fail"));
        }
    }

    /**
     * A criteo bidder name goes to Criteo and every other name goes to Facebook, because only
     * those two are asked for native ads.
     */
    @Override
    public void nativeAdResponse(MNGRequestAdResponse response) {
        endPerfTimerSucceeded();

        hasResponse = true;
        if (response.getBiddingResponse() != null) {
            if (response.getBiddingResponse().getBidderName().equals("criteo")) {
                DebugLog.debug("Bluestack Bidding","nativeAd Response From MNGPerf To Criteo - End Task In "+(System.currentTimeMillis()-requestStartTime));
                loadCriteoNative(response);

            }
            else {
                DebugLog.debug("Bluestack Bidding","nativeAd Response From MNGPerf To FB - End Task In "+(System.currentTimeMillis()-requestStartTime));
                loadFacebookNative(response.getBiddingResponse().getBidPayload(), response);
            }
        }
    }

    /**
     * Builds the Criteo native ad from the stored bid through reflection; impression URLs are
     * cleared before the native object is passed on.
     */
    private void loadCriteoNative(final MNGRequestAdResponse response) {

        if (CriteoBidder != null) {

            CriteoNativeAdListener criteoNativeAdListener = new CriteoNativeAdListener() {
                @Override
                public void nativeCriteoDidLoad(MNGNativeObject nativeObject) {

                    if(response!=null)response.clearImpressionUrls();

                    BluestackBiddingAdapter.this.nativeObjectDidLoad(nativeObject);
                }

                @Override
                public void nativeCriteoDidFail(Exception e) {
                    BluestackBiddingAdapter.this.nativeObjectDidFail(e);
                }
            };

            try
            {
                CriteoBidder.getClass()
                        .getMethod("nativeAdBuildCriteo", Object.class, CriteoNativeAdListener.class)
                        .invoke(CriteoBidder, criteoBids.get(response.getBiddingResponse().getBidKey()), criteoNativeAdListener);

            }
            catch (Exception e)
            {

            }
        }
        else
        {
            nativeObjectDidFail(new Exception("Native Did Fail"));
        }
    }

    /**
     * facebookNativeIsBanner, set in createNative, decides whether the bidder's NativeBannerAd or
     * NativeAd is loaded; each missing object reports a native failure.
     */
    private void loadFacebookNative(String placementId,final MNGRequestAdResponse response) {
        if (facebookBidder != null) {


            if (facebookNativeIsBanner) {
                NativeBannerAd facebookNativeBanner = facebookBidder.getNativeBannerAd();
                if (facebookNativeBanner != null) {

                    NativeAdBase.NativeAdLoadConfigBuilder loadAdConfig = facebookNativeBanner.buildLoadAdConfig();

                    // Exactly one of the two ad arguments is non-null, so the shared listener
                    // knows which object to build on load.
                    NativeAdListener nativeAdListener = createFacebookNativeListener(facebookNativeBanner, null,
                                                                                     response);

                    facebookNativeBanner.loadAd(loadAdConfig.withAdListener(nativeAdListener).withBid(placementId)
                                                .build());
                }
                else
                {
                    DebugLog.debug("Bluestack Bidding","Native Did Fail From FB");
                    nativeObjectDidFail(new Exception("Native Did Fail"));
                }
            }
            else
            {
                NativeAd facebookNative = facebookBidder.getNativeAd();
                if (facebookNative != null) {

                    NativeAdBase.NativeAdLoadConfigBuilder loadAdConfig = facebookNative.buildLoadAdConfig();

                    NativeAdListener nativeAdListener =
                            createFacebookNativeListener(null, facebookNative, response);

                    facebookNative.loadAd(loadAdConfig.withAdListener(nativeAdListener).withBid(placementId).build());

                }
                else
                {
                    DebugLog.debug("Bluestack Bidding","Native Did Fail From FB");
                    nativeObjectDidFail(new Exception("Native Did Fail"));
                }
            }

        }
        else
        {
            DebugLog.debug("Bluestack Bidding","Native Did Fail From FB");
            nativeObjectDidFail(new Exception("Native Did Fail"));
        }
    }

    /**
     * On load it builds the native object from whichever ad was given, using the current ad choice
     * position; with no ad or no context the load is reported as a failure.
     */
    private NativeAdListener createFacebookNativeListener(final NativeBannerAd nativeBannerAd,
                                                          final NativeAd nativeAd, final MNGRequestAdResponse response)
    {
        return new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                nativeObjectDidFail(new Exception(adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeBannerAd != null && context != null) {
                    MNGNativeObject object = facebookBidder.buildNativeBannerObject(nativeBannerAd, getAdChoicePosition());

                    if(response!=null)response.clearImpressionUrls();

                    nativeObjectDidLoad(object);
                }
                else if (nativeAd != null && context != null) {
                    MNGNativeObject object = facebookBidder.buildNativeObject(nativeAd, getAdChoicePosition());

                    if(response!=null)response.clearImpressionUrls();

                    nativeObjectDidLoad(object);
                }
                else {
                    nativeObjectDidFail(new Exception("Native Did Fail"));
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                BluestackBiddingAdapter.this.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
    }

    /**
     * Stores the preference and preload flag, starts this adapter's timeout, then asks all four
     * bidders for interstitial bids.
     */
    @Override
    public boolean createInterstitial(MNGPreference pref, boolean preload) {
        DebugLog.debug("Bluestack Bidding", "Create Interstitial");
        this.preference = pref;
        this.interstitialPreload = preload;
        requestType = 2;

        scheduleTimer(mTimeOut);
        createInterstitialOnBidders(preference);
        return true;
    }

    /**
     * Amazon and Facebook are marked done first because createInfeedOnBidders asks only Smart and
     * Criteo, so their flags are already set when finishBidding counts completions.
     */
    @Override
    public boolean createInfeed(MAdvertiseInfeedFrame frame, MNGPreference pref) {
        this.preference = pref;
        requestType = 3;
        amazonDone = true;
        facebookDone = true;

        infeedFrame = frame;

        scheduleTimer(mTimeOut);
        createInfeedOnBidders(preference);
        return true;
    }

    /**
     * Amazon and Smart are marked done because only Facebook and Criteo are asked for native ads.
     */
    @Override
    public boolean createNative(MNGPreference pref, boolean isBanner) {

        requestType = 5;
        facebookNativeIsBanner = isBanner;
        this.preference = pref;
        amazonDone = true;
        smartDone = true;
        scheduleTimer(mTimeOut);

        if (facebookBidder != null) {
            DebugLog.debug("Bluestack Bidding","Facebook -  Create Native Ad");

            // The ad choice position is copied before the Facebook request so the native object
            // built on load uses it.
            if (preference != null) {
                setAdChoicePosition(preference.getAdChoicePosition());
            }

            facebookBidder.createNative();
        }

        if (CriteoBidder != null) {
            DebugLog.debug("Bluestack Bidding","Criteo - Create Native Ad");

            createCriteoNative();
        }

        return true;
    }

    /**
     * Criteo and Amazon are marked done because only Smart and Facebook are asked for rewarded
     * video.
     */
    @Override
    public boolean createRewardedVideo(MNGPreference pref) {
        requestType = 4;
        this.preference = pref;
        criteoDone = true;
        amazonDone = true;

        scheduleTimer(mTimeOut);

        if (smartBidder != null) {
            DebugLog.debug("Bluestack Bidding","Smart - Create Rewarded Video");

            smartBidder.loadRewardedVideo(preference);
        }

        if (facebookBidder != null) {
            DebugLog.debug("Bluestack Bidding","Facebook -  Create Rewarded Video");

            facebookBidder.createRewardedVideo();
        }

        return true;
    }

    /**
     * After a response, a Criteo win reports ready once the reflective isAdLoaded call has been
     * made; otherwise Facebook needs a loaded ad and Smart a showable manager. Before a response
     * the fallback adapter answers.
     */
    @Override
    public boolean isInterstitialReady() {
        if (hasResponse) {

            if (criteoInterstitial) {
                isCriteoInterstitialLoaded();
                return true;
            }
            else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                return true;
            }
            else if (smartInterstitial != null && smartInterstitial.isShowable()) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return fallbackAdapter.isInterstitialReady();
        }
    }

    /**
     * After a response, Facebook needs a loaded ad and Smart a manager holding a video; before a
     * response the fallback adapter answers.
     */
    @Override
    public boolean isRewardedVideoReady() {
        if (hasResponse) {
            if (facebookRewardedAd != null && facebookRewardedAd.isAdLoaded()) {
                return true;
            }
            else if (smartRewardedManager != null && smartRewardedManager.hasRewardedVideo()) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return fallbackAdapter.isRewardedVideoReady();
        }
    }

    /**
     * The mode reaches the Amazon and Smart bidders only when they were created; Criteo and
     * Facebook are not told.
     */
    @Override
    protected void setDebugMode(boolean mode) {
        super.setDebugMode(mode);

        if (amazonBidder != null) {
            amazonBidder.setDebugMode(mode);
        }

        if (smartBidder != null) {
            smartBidder.setLoggingEnabled(mode);
        }
    }

    @Override
    public void releaseMemory() {
        // Bidder resources are released before the base class, all while holding this object's
        // lock.
        synchronized (this) {

            releaseSmart();
            releaseCriteo();
            releaseFacebook();

            super.releaseMemory();
        }
    }

    /**
     * Each reflective helper calls a no-argument method by name; a null CriteoBidder or a missing
     * method ends in a caught exception and no call.
     */
    private void createCriteoNative()
    {
        try
        {
            CriteoBidder.getClass().getMethod("createNative").invoke(CriteoBidder);
        }
        catch (Exception e)
        {

        }
    }

    private void createCriteoBanner()
    {
        try
        {
            CriteoBidder.getClass().getMethod("createBanner").invoke(CriteoBidder);
        }
        catch (Exception e)
        {

        }
    }

    private void createCriteoInterstitial()
    {
        try
        {
            CriteoBidder.getClass().getMethod("createInterstitial").invoke(CriteoBidder);
        }
        catch (Exception e)
        {

        }
    }

    private void createCriteoInfeed()
    {
        try
        {
            CriteoBidder.getClass().getMethod("createInfeed").invoke(CriteoBidder);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * The reflective result is not returned to the caller.
     */
    private void isCriteoInterstitialLoaded()
    {
        try
        {
            CriteoBidder.getClass().getMethod("isAdLoaded").invoke(CriteoBidder);
        }
        catch (Exception e)
        {
        }
    }

    private void showCriteoInterstitial()
    {
        try
        {
            CriteoBidder.getClass().getMethod("show").invoke(CriteoBidder);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Starts a fresh timer for each mediation load, with the timeout as its start value.
     */
    private void startPerfTimer()
    {
        if (statsEnabled) {
            DebugLog.debug("Bluestack Bidding","MNGPerf - Start");

            perfTimer = new MNGStackHB("mngperf");
            perfTimer.onStart(String.valueOf(mTimeOut));
        }
    }

    /**
     * Ends with code "1" on success, while the failure path uses "2"; both then record the timer.
     */
    private void endPerfTimerSucceeded()
    {
        if (statsEnabled) {
            perfTimer.onEnd("1");
            recordStats(perfTimer);
        }
    }

    private void endPerfTimerFailed()
    {
        if (statsEnabled) {
            perfTimer.onEnd("2");
            recordStats(perfTimer);
        }
    }

    /**
     * Banners are requested from every bidder that was created, so all four done flags must be set
     * before the round completes.
     */
    private void createBannerOnBidders(MNGPreference pref)
    {
        if (CriteoBidder != null) {
            DebugLog.debug("Bluestack Bidding","Criteo - Create Banner");

            createCriteoBanner();
        }

        if (smartBidder != null) {
            DebugLog.debug("Bluestack Bidding","Smart - Create Banner");

            smartBidder.loadBanner(pref);
        }

        if (amazonBidder != null) {
            DebugLog.debug("Bluestack Bidding","Amazon - Create Banner");

            amazonBidder.createBanner(pref);
        }

        if (facebookBidder != null) {
            DebugLog.debug("Bluestack Bidding","Facebook - Create Banner");

            facebookBidder.createBanner();
        }
    }

    private void createInterstitialOnBidders(MNGPreference pref)
    {
        if (CriteoBidder != null) {
            DebugLog.debug("Bluestack Bidding","Criteo - Create Interstitial");

            createCriteoInterstitial();
        }

        if (smartBidder != null) {
            DebugLog.debug("Bluestack Bidding","Smart - Create Interstitial");

            smartBidder.loadInterstitial(pref);
        }

        if (amazonBidder != null) {
            DebugLog.debug("Bluestack Bidding","Amazon - Create Interstitial");

            amazonBidder.createInterstitial(pref);
        }

        if (facebookBidder != null) {
            DebugLog.debug("Bluestack Bidding","Facebook - Create Interstitial");

            facebookBidder.createInterstitial();
        }
    }

    /**
     * Only Smart and Criteo are asked for infeed, matching the two flags createInfeed sets in
     * advance.
     */
    private void createInfeedOnBidders(MNGPreference pref)
    {
        if (smartBidder != null) {
            DebugLog.debug("Bluestack Bidding","Smart - Create Infeed");

            smartBidder.loadInfeed(pref);
        }

        if (CriteoBidder != null) {
            DebugLog.debug("Bluestack Bidding","Criteo - Create Infeed");

            createCriteoInfeed();
        }
    }

    /**
     * CriteoBidder is set to null even if the reflective releaseMemory throws, so later Criteo
     * branches are skipped.
     */
    private void releaseCriteo() {
        if (CriteoBidder != null) {
            try
            {
                CriteoBidder.getClass().getMethod("releaseMemory").invoke(CriteoBidder);
            }
            catch (Exception e)
            {

            }
            CriteoBidder = null;
        }
    }

    /**
     * Only the interstitial manager is destroyed here; it is then set to null so readiness and
     * display stop using it.
     */
    private void releaseSmart() {
        if (smartInterstitial != null) {
            smartInterstitial.onDestroy();
            smartInterstitial = null;
        }
    }

    /**
     * The Facebook bidder is released and dropped, so later Facebook branches see null and fail or
     * skip.
     */
    private void releaseFacebook() {
        if (facebookBidder != null) {
            facebookBidder.release();
            facebookBidder = null;
        }
    }
}
