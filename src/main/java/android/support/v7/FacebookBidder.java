/*
 * Requests a single Audience Network bid: any create call starts requestBid. requestBid arms a
 * timeout on the main-thread handler and fetches the bidder token on a new thread. The token, or
 * the timeout, is posted back to that handler, and the first of them to reach succeed or fail
 * answers the listener. The active flag then blocks the other. The ad objects are separate:
 * prepareBanner and the getters build them on demand for the placement. registerViewForInteraction
 * later binds a native ad's views, using the AdChoices position stored when the native object was
 * built. release clears everything, after which no callback reaches the listener.
 */
package android.support.v7;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.BluestackFBANBListener;
import com.soltebex.listener.MNGNativeObjectListener;
import com.soltebex.util.DebugLog;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPriceType;
import com.soltebex.util.MNGServer;
import com.soltebex.util.MNGStackHB;
import com.soltebex.util.MNGUtils;
import com.soltebex.views.MAdvertiseNativeContainer;

/**
 * Audience Network bidder of the bidding adapter, for the placement of its mediation entry
 * ("placementId", "timeoutms"). Its bid is the Audience Network bidder token, which the ad server
 * bids with, so no price or currency is known on the device. The listener hears exactly one of
 * loadAudienceNetwork or failAudienceNetwork, with the request id as the bidder id. When
 * Facebook wins, the bidding adapter loads this bidder's ad objects with the winning payload.
 */
public class FacebookBidder implements MNGNativeObjectListener {

    private final Context context;
    private final String requestId;
    private final String placementId;
    private BluestackFBANBListener listener;
    private final long timeoutMs;
    private MNGStackHB stackHb;
    /**
     * On the main looper; the timeout and the token result both run through it.
     */
    private final Handler handler;
    private Runnable timeoutTask;
    /**
     * Stays true until the first succeed, fail or release, so the listener hears at most one
     * answer.
     */
    private boolean active = true;
    /**
     * Set by the first create call, so later calls never start a second request.
     */
    private boolean requested;
    private final long startTime;

    private AdView bannerView;
    private int bannerHeight;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private NativeAd nativeAd;
    private NativeBannerAd nativeBannerAd;
    private int adChoicePosition;

    public FacebookBidder(MNGServer server, Context context, BluestackFBANBListener listener, String requestId,
                          boolean statsEnabled) {
        this.context = context;
        this.listener = listener;
        this.requestId = requestId;
        // Used only to time the request in the debug logs.
        this.startTime = System.currentTimeMillis();
        this.handler = new Handler(context.getMainLooper());
        this.placementId = server.getParameter().get("placementId");
        timeoutMs = BidHelper.timeoutMs(server);

        // Without stats, stackHb stays null and is passed to the listener as null.
        if (statsEnabled) {
            stackHb = new MNGStackHB("FBInAppBidding");
            stackHb.onStart(String.valueOf(timeoutMs));
        }

        if (!AudienceNetworkAds.isInitialized(context)) AudienceNetworkAds.initialize(context);
    }

    /**
     * Every ad format starts the same bid; the format only matters when the ad objects are built.
     */
    public void createBanner() {
        requestBid();
    }

    public void createInterstitial() {
        requestBid();
    }

    public void createRewardedVideo() {
        requestBid();
    }

    public void createNative() {
        requestBid();
    }

    /**
     * Builds the banner for the frame: below 90 it is 50 dp high, below 250 it is 90 dp, else 250
     * dp.
     */
    public void prepareBanner(MNGFrame frame) {
        if (!hasPlacement()) return;
        AdSize size;
        // For example, a frame 120 high gives a 90 dp banner, and a null frame gives 50 dp.
        if (frame == null || frame.getHeight() < 90) {
            bannerHeight = 50;
            size = AdSize.BANNER_HEIGHT_50;
        }
        else if (frame.getHeight() < 250) {
            bannerHeight = 90;
            size = AdSize.BANNER_HEIGHT_90;
        }
        else {
            bannerHeight = 250;
            size = AdSize.RECTANGLE_HEIGHT_250;
        }
        // The previous banner is destroyed before it is replaced, so each call leaves one live
        // view.
        if (bannerView != null) bannerView.destroy();
        bannerView = new AdView(context, placementId, size);
    }

    public AdView getBannerView() {
        return bannerView;
    }

    /** The height in dp chosen by prepareBanner. */
    public int getBannerHeight() {
        return bannerHeight;
    }

    /** The ad objects are built on first use; null without a placement id. */
    public InterstitialAd getInterstitialAd() {
        // Built once and reused until release.
        if (interstitialAd == null && hasPlacement()) interstitialAd = new InterstitialAd(context, placementId);
        return interstitialAd;
    }

    public RewardedVideoAd getRewardedVideoAd() {
        if (rewardedVideoAd == null && hasPlacement()) rewardedVideoAd = new RewardedVideoAd(context, placementId);
        return rewardedVideoAd;
    }

    public NativeAd getNativeAd() {
        if (nativeAd == null && hasPlacement()) nativeAd = new NativeAd(context, placementId);
        return nativeAd;
    }

    public NativeBannerAd getNativeBannerAd() {
        if (nativeBannerAd == null && hasPlacement()) nativeBannerAd = new NativeBannerAd(context, placementId);
        return nativeBannerAd;
    }

    public MNGNativeObject buildNativeObject(NativeAd ad, int adChoicePosition) {
        MNGNativeObject nativeObject = buildObject(ad, adChoicePosition);
        // The price is marked unknown for full native ads; the native banner object keeps
        // MNGNativeObject's own default.
        nativeObject.setPriceType(MNGPriceType.MNGPriceTypeUnknown);
        return nativeObject;
    }

    public MNGNativeObject buildNativeBannerObject(NativeBannerAd ad, int adChoicePosition) {
        return buildObject(ad, adChoicePosition);
    }

    /**
     * A full native ad with a media container gets a MediaView there; otherwise a native banner is
     * registered with the icon only. Either way the container gets one AdChoices view.
     */
    @Override
    public void registerViewForInteraction(MAdvertiseNativeContainer adContainer, ViewGroup mediaContainer,
                                           ImageView iconView, View clickView) {
        // Both views are required; without either, nothing is registered and no AdChoices view is
        // added.
        if (iconView == null || clickView == null) return;
        NativeAdBase registered = null;
        // When both kinds exist, a full native ad with a media container wins over the native
        // banner.
        if (nativeAd != null && mediaContainer != null) {
            mediaContainer.removeAllViews();
            MediaView mediaView = new MediaView(context);
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                 ViewGroup.LayoutParams.MATCH_PARENT));
            mediaView.setGravity(Gravity.CENTER);
            mediaContainer.addView(mediaView);
            nativeAd.registerViewForInteraction(clickView, mediaView, iconView);
            registered = nativeAd;
        }
        else if (nativeBannerAd != null) {
            nativeBannerAd.registerViewForInteraction(clickView, iconView);
            registered = nativeBannerAd;
        }
        if (registered != null && adContainer != null) {
            // The container is reset first, so repeated registration still leaves a single
            // AdChoices view.
            adContainer.resetContainer();
            adContainer.addAdChoice(new AdOptionsView(context, registered, null), adChoicePosition);
        }
    }

    public void release() {
        cancelTimeout();
        // Set before the listener is dropped, so a token or timeout arriving later returns early
        // in succeed or fail.
        active = false;
        listener = null;
        if (bannerView != null) bannerView.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        bannerView = null;
        interstitialAd = null;
        rewardedVideoAd = null;
        nativeAd = null;
        nativeBannerAd = null;
    }

    private boolean hasPlacement() {
        return placementId != null && !placementId.isEmpty();
    }

    private MNGNativeObject buildObject(NativeAdBase ad, int adChoicePosition) {
        // Kept for registerViewForInteraction, which runs later through this listener passed to
        // MNGNativeObject.
        this.adChoicePosition = adChoicePosition;
        MNGNativeObject nativeObject = new MNGNativeObject(context, this);
        if (ad != null) {
            if (ad.getAdvertiserName() != null) nativeObject.setTitle(ad.getAdvertiserName());
            if (ad.getAdSocialContext() != null) nativeObject.setSocialContext(ad.getAdSocialContext());
            if (ad.getAdBodyText() != null) nativeObject.setBody(ad.getAdBodyText());
            if (ad.getAdCallToAction() != null) nativeObject.setCallToAction(ad.getAdCallToAction());
            // The badge is only set when there is an ad.
            nativeObject.setBadge(MNGUtils.getBitmapFromView(MNGNativeObject.getBadge(context)));
        }
        return nativeObject;
    }

    /**
     * One bid per instance: later create calls do nothing. The token is read off the main thread,
     * as Audience Network asks, and the answer is given on the main thread.
     */
    private void requestBid() {
        if (requested || !active) return;
        requested = true;
        // Without a placement id, the request fails at once with "2", on the caller's thread and
        // with no timeout armed.
        if (!hasPlacement()) {
            fail(false);
            return;
        }

        timeoutTask = new Runnable() {
            @Override
            public void run() {
                fail(true);
            }
        };
        // Armed before the worker starts, so whichever of timeout and token comes first ends the
        // request.
        handler.postDelayed(timeoutTask, timeoutMs);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread carries this call only and then hands the token back to the
                // handler.
                final String token = BidderTokenProvider.getBidderToken(context);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty token is an ordinary failure, not a timeout.
                        if (token == null || token.isEmpty()) {
                            fail(false);
                        }
                        else {
                            succeed(token);
                        }
                    }
                });
            }
        }).start();
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    private void succeed(String token) {
        // Guards against a token that arrives after a timeout or release.
        if (!active) return;
        active = false;
        cancelTimeout();
        DebugLog.debug("Bluestack Bidding", "FB Load - End Task In " + (System.currentTimeMillis() - startTime));
        if (stackHb != null) stackHb.onEnd("1");
        // The token itself is handed on as the bid payload, together with the request id.
        if (listener != null) listener.loadAudienceNetwork(token, requestId, stackHb, null, null);
        listener = null;
    }

    /** Ends with "3" on a timeout and "2" on any other failure (no placement id, no token). */
    private void fail(boolean timedOut) {
        if (!active) return;
        active = false;
        cancelTimeout();
        DebugLog.debug("Bluestack Bidding", "FB Fail - End Task In " + (System.currentTimeMillis() - startTime));
        if (stackHb != null) stackHb.onEnd(timedOut ? "3" : "2");
        if (listener != null) listener.failAudienceNetwork(requestId, stackHb);
        listener = null;
    }
}
