/*
 * Requests one ad at a time from the server and routes the answer. Each create method sets frame
 * and calls requestAd, which records the format, drops any earlier request and ad, and starts an
 * AdRequestThread. Its callbacks are re-posted to the main thread. There, onResponse either hands
 * a winning bid to perfListener or keeps the ad in response and reports it through the base class
 * callbacks, and reportFailure sends errors to the same format's failure callback.
 * displayInterstitial and registerViewForInteraction then use the kept response, and releaseMemory
 * clears all of this state.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltebex.MNGNativeObject;
import com.soltebex.SolteBexAdapter;
import com.soltebex.listener.BluestackPerfListener;
import com.soltebex.listener.MNGNativeObjectListener;
import com.soltebex.sdk.perf.request.AdRequestThread;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.AdFormat;
import com.soltebex.sdk.perf.util.AdUtils;
import com.soltebex.sdk.perf.video.MNGVideoPlayerActivity;
import com.soltebex.sdk.perf.view.AdWebView;
import com.soltebex.sdk.perf.view.MNGInAppWebView;
import com.soltebex.util.AdType;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGUtils;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.HashMap;

/**
 * The bidding adapter's ad-server adapter: it asks the SDK's own ad server for the ad of the slot
 * (parameter "s"), with the preference's keywords, which carry the bids. A response naming a
 * winning bidder goes back to the bidding adapter, which renders that bidder's ad; any other
 * response is the server's own ad, shown here: banner and infeed in a web view, the interstitial
 * full screen, the native ad as a native object. The server's own ads have no rewarded video.
 */
public class FallbackAdapter extends SolteBexAdapter implements MNGNativeObjectListener {

    /**
     * Receives every response that names a winning bidder, through the method that matches the
     * requested format.
     */
    private final BluestackPerfListener perfListener;
    /**
     * The request thread's results are posted to this main-looper handler, so callbacks and views
     * are only touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Format of the latest request; onResponse and reportFailure pick their branch by it, so it
     * must be set before the request starts.
     */
    private AdType format;
    /**
     * Slot frame of a banner or infeed request, null otherwise; it gives the requested size, the
     * height reported on load and the web view's height.
     */
    private MNGFrame frame;
    /**
     * The running request, or null once it has answered, failed or been cancelled.
     */
    private AdRequestThread request;
    /** The own ad being shown, or the interstitial waiting to be displayed. */
    private MNGRequestAdResponse response;
    /**
     * The single web view of a banner or infeed ad; building a new one destroys this one.
     */
    private AdWebView webView;

    public FallbackAdapter(HashMap<String, String> parameters, Context context, Handler handler, int timeout,
                           BluestackPerfListener perfListener) {
        super(parameters, context, handler, timeout);
        this.perfListener = perfListener;
    }

    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        // Stored before requestAd, which reads it for the requested size.
        this.frame = frame;
        return requestAd(AdType.SolteBexTypeBanner, preference);
    }

    @Override
    public boolean createInfeed(MAdvertiseInfeedFrame frame, MNGPreference preference) {
        this.frame = frame;
        return requestAd(AdType.SolteBexTypeInfeed, preference);
    }

    @Override
    public boolean createInterstitial(MNGPreference preference, boolean video) {
        // Cleared so that a size left by an earlier banner or infeed is not sent with this
        // request.
        this.frame = null;
        return requestAd(AdType.SolteBexTypeInterstitial, preference);
    }

    @Override
    public boolean createNative(MNGPreference preference, boolean banner) {
        this.frame = null;
        // The ad choice position is taken from the preference before the request; without a
        // preference the current one stays.
        if (preference != null) setAdChoicePosition(preference.getAdChoicePosition());
        return requestAd(AdType.SolteBexTypeNative, preference);
    }

    @Override
    public boolean createRewardedVideo(MNGPreference preference) {
        this.frame = null;
        // The request asks for video, but only a winning bid leads anywhere: an own ad for this
        // format ends in rewardedVideoError.
        return requestAd(AdType.SolteBexTypeVideo, preference);
    }

    @Override
    public boolean isInterstitialReady() {
        // False after the ad was displayed or a new request began, since both clear response; a
        // loaded ad of another format never counts.
        return format == AdType.SolteBexTypeInterstitial && response != null;
    }

    /**
     * A video plays in the SDK's player, any other ad opens its page in the SDK's browser. The
     * interstitial is shown once.
     */
    @Override
    public boolean displayInterstitial() {
        if (!isInterstitialReady()) return false;
        // The ad is taken and cleared before anything can fail, so each loaded interstitial is
        // shown at most once and a second call returns false.
        MNGRequestAdResponse shown = response;
        response = null;
        Intent intent;
        if (shown.getFormat() == AdFormat.VIDEO) {
            intent = new Intent(mContext, MNGVideoPlayerActivity.class).putExtra(MNGVideoPlayerActivity.VIDEO_URL, shown.getContentUrl());
        }
        else {
            // A null or empty page URL fails the interstitial, which is already consumed because
            // response was cleared.
            if (shown.getContentUrl() == null || shown.getContentUrl().isEmpty()) {
                interstitialDidFail(new Exception("Interstitial has no page to open"));
                return false;
            }
            intent = new Intent(mContext, MNGInAppWebView.class).putExtra(MNGInAppWebView.URL_EXTRA, shown.getContentUrl());
        }
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(mContext instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any start failure goes to interstitialDidFail and returns false; the ad is not offered
        // again.
        try {
            mContext.startActivity(intent);
        }
        catch (Exception e) {
            interstitialDidFail(e);
            return false;
        }
        // The impression step and the shown callback run only after the activity has started.
        shown.clearImpressionUrls();
        interstitialDidShown();
        return true;
    }

    /** Clicks on the click view open the ad's page; the impressions are counted on registering. */
    @Override
    public void registerViewForInteraction(MAdvertiseNativeContainer adContainer, ViewGroup mediaContainer,
                                           ImageView iconView, View clickView) {
        // Copied to a final local so the click listener keeps this ad even if a later request
        // replaces response.
        final MNGRequestAdResponse shown = response;
        // With no ad or no click view, nothing is registered and no impression is counted.
        if (shown == null || clickView == null) return;
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openClick(shown, shown.getUrlClick());
            }
        });
        shown.clearImpressionUrls();
    }

    @Override
    public void releaseMemory() {
        // Drops the running request, destroys the web view and forgets the ad before the base
        // class releases its own part.
        cancelRequest();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        response = null;
        super.releaseMemory();
    }

    private boolean requestAd(AdType format, MNGPreference preference) {
        // Each new request resets the shared state: the format is recorded, the previous ad is
        // forgotten and any running request is cancelled.
        this.format = format;
        this.response = null;
        cancelRequest();

        String slot = mParameters.get("s");
        // A missing or empty slot fails at once through the format's failure callback, on the
        // caller's thread, yet the method still returns true as if a request had started.
        if (slot == null || slot.isEmpty()) {
            reportFailure(new Exception("AdUnit Id NULL"));
            return true;
        }

        // Keywords fall back to an empty string when there is no preference or no keyword.
        String keywords = preference != null && preference.getKeyword() != null ? preference.getKeyword() : "";
        MNGRequestBuilder builder = new MNGRequestBuilder(mContext, slot, keywords);
        // Only banner and infeed requests carry a size, since the other formats clear frame.
        if (frame != null) builder.setSize(frame.getWidth(), frame.getHeight());
        if (format == AdType.SolteBexTypeInfeed) builder.enableInfeed();
        if (format == AdType.SolteBexTypeVideo) builder.enableVideo();
        Location location = preference != null ? preference.getLocation() : null;
        // Latitude and longitude are sent only when the preference has a location.
        if (location != null) {
            builder.setLatitude(location.getLatitude());
            builder.setLongitude(location.getLongitude());
        }

        // The listener runs on the request thread; both outcomes are posted to mainHandler so that
        // onResponse and reportFailure run on the main thread.
        request = new AdRequestThread(builder, new AdRequestThread.AdRequestListener() {
            @Override
            public void onTaskSucceed(final MNGRequestAdResponse adResponse) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResponse(adResponse);
                    }
                });
            }

            @Override
            public void onTaskFailed(final Exception exception) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportFailure(exception);
                    }
                });
            }
        });
        request.start();
        return true;
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * A winning bid stops this adapter's timer: from then on the bidding adapter bounds the load
     * of the bidder's ad.
     */
    private void onResponse(MNGRequestAdResponse adResponse) {
        // The request is over, so there is nothing left to cancel.
        request = null;
        if (adResponse.getBiddingResponse() != null) {
            scheduleTimer(0);
            // The response is passed on unchanged for every format, video included; this adapter
            // keeps nothing of it.
            switch (format) {
            case SolteBexTypeBanner:
                perfListener.bannerAdResponse(adResponse);
                break;
            case SolteBexTypeInfeed:
                perfListener.infeedAdResponse(adResponse);
                break;
            case SolteBexTypeInterstitial:
                perfListener.interstitialAdResponse(adResponse);
                break;
            case SolteBexTypeNative:
                perfListener.nativeAdResponse(adResponse);
                break;
            case SolteBexTypeVideo:
                perfListener.rewardedVideoAdResponse(adResponse);
                break;
            }
            return;
        }

        switch (format) {
        case SolteBexTypeBanner:
            // The banner is kept in response and reported with the frame's height, or 0 without a
            // frame; its impression step runs right after the load callback.
            response = adResponse;
            bannerDidLoad(buildWebView(adResponse), frame != null ? frame.getHeight() : 0);
            adResponse.clearImpressionUrls();
            break;
        case SolteBexTypeInfeed:
            response = adResponse;
            infeedDidLoad(buildWebView(adResponse), frame != null ? frame.getHeight() : 0);
            adResponse.clearImpressionUrls();
            break;
        case SolteBexTypeInterstitial:
            response = adResponse;
            // The interstitial waits in response until displayInterstitial, which runs its
            // impression step.
            interstitialDidLoad();
            break;
        case SolteBexTypeNative:
            response = adResponse;
            // The native ad stays in response for registerViewForInteraction, which runs its
            // impression step.
            nativeObjectDidLoad(buildNativeObject(adResponse));
            break;
        case SolteBexTypeVideo:
            rewardedVideoError(new Exception("Rewarded Video Did Fail"));
            break;
        }
    }

    private void reportFailure(Exception e) {
        // A failure also ends the request; the callback is chosen by the format of the latest
        // request.
        request = null;
        switch (format) {
        case SolteBexTypeBanner:
            bannerDidFail(e);
            break;
        case SolteBexTypeInfeed:
            infeedDidFail(e);
            break;
        case SolteBexTypeInterstitial:
            interstitialDidFail(e);
            break;
        case SolteBexTypeNative:
            nativeObjectDidFail(e);
            break;
        case SolteBexTypeVideo:
            rewardedVideoError(e);
            break;
        }
    }

    /** The ad's page when it has one, else its markup. Pages the ad opens are clicks. */
    private AdWebView buildWebView(final MNGRequestAdResponse adResponse) {
        // Only one web view lives at a time: the earlier one is destroyed before its replacement
        // is built.
        if (webView != null) webView.destroy();
        webView = new AdWebView(mContext, new AdWebView.ClickHandler() {
            @Override
            public void handleClick(String url) {
                openClick(adResponse, url);
            }
        }, null, false);
        // A background color of 0 keeps the web view's default.
        if (adResponse.getBackgroundColor() != 0) webView.setBackgroundColor(adResponse.getBackgroundColor());
        // A non-empty page URL wins over markup; with neither, the view stays blank.
        if (adResponse.getContentUrl() != null && !adResponse.getContentUrl().isEmpty()) {
            webView.loadUrl(adResponse.getContentUrl());
        }
        else if (adResponse.getContent() != null) {
            // The markup is loaded as UTF-8 HTML with no base URL.
            webView.loadDataWithBaseURL(null, adResponse.getContent(), "text/html", "UTF-8", null);
        }
        // The width fills the parent; the frame's height is converted from dp to pixels.
        if (frame != null) {
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                               (int) MNGUtils.convertDpToPixel(frame.getHeight(), mContext)));
        }
        return webView;
    }

    private MNGNativeObject buildNativeObject(MNGRequestAdResponse adResponse) {
        MNGNativeObject nativeObject = new MNGNativeObject(mContext, this);
        nativeObject.setTitle(adResponse.getTitle());
        nativeObject.setBody(adResponse.getDescription());
        nativeObject.setCallToAction(adResponse.getCtaText());
        nativeObject.setAdIconUrl(adResponse.getIconUrl());
        String[] screenshots = adResponse.getScreenshotUrls();
        // The first screenshot, if there is one, becomes the cover image.
        if (screenshots != null && screenshots.length > 0) nativeObject.setAdCoverImageUrl(screenshots[0]);
        // A rating of 0 or less leaves the star rating unset.
        if (adResponse.getAverageUserRating() > 0) nativeObject.setStarRating(adResponse.getAverageUserRating());
        // Every own native ad carries the SDK badge, drawn from its view into a bitmap.
        nativeObject.setBadge(MNGUtils.getBitmapFromView(MNGNativeObject.getBadge(mContext)));
        return nativeObject;
    }

    private void openClick(MNGRequestAdResponse adResponse, String url) {
        // Opens the URL with the ad's click type, then runs the ad's tracking step and reports the
        // click to the base class.
        AdUtils.openClickUrl(url, adResponse.getClickType(), mContext);
        adResponse.clearTrackingUrls();
        onAdClicked();
    }
}
