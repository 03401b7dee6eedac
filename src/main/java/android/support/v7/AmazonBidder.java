/*
 * Runs a single Amazon APS bid for one mediation entry and reports its outcome once. The
 * constructor reads the entry's parameters, starts the optional stats timer and registers the app
 * key. createBanner or createInterstitial then calls request, which posts a timeout on the main
 * looper and starts the SDK load. Whichever comes first, the SDK callback or the timeout, goes
 * through succeed or fail. Those clear the active flag so the later one is dropped, cancel the
 * timeout and let go of the listener.
 */
package android.support.v7;

import android.content.Context;
import android.os.Handler;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.soltebex.listener.BluestackAmazonListener;
import com.soltebex.util.DebugLog;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGServer;
import com.soltebex.util.MNGStackHB;

/**
 * Amazon APS bidder of the bidding adapter: one bid request per instance, for the slot of its
 * mediation entry ("appKey", "slotUUID", "timeoutms"). The listener hears exactly one of
 * loadAmazon or failAmazon, with the request id as the bid.
 */
public class AmazonBidder {

    /**
     * Width and height of the slot asked for by createBanner; interstitials pass no size.
     */
    private static final int BANNER_WIDTH = 320;
    private static final int BANNER_HEIGHT = 50;

    private final Context context;
    private final String requestId;
    private BluestackAmazonListener listener;
    private final String slotUUID;
    private final long timeoutMs;
    /**
     * Null unless stats were enabled in the constructor; every use checks for null first.
     */
    private MNGStackHB stackHb;
    /**
     * Non-null only while a request is pending: request treats it as the pending flag and
     * cancelTimeout resets it.
     */
    private Handler handler;
    private Runnable timeoutTask;
    /**
     * Cleared by the first of succeed or fail; after that, requests and answers are ignored, so
     * the listener hears at most one outcome.
     */
    private boolean active = true;
    private final long startTime;

    public AmazonBidder(MNGServer server, Context context, BluestackAmazonListener listener, String requestId,
                        boolean statsEnabled) {
        this.context = context;
        this.listener = listener;
        this.requestId = requestId;
        this.startTime = System.currentTimeMillis();

        String appKey = server.getParameter().get("appKey");
        slotUUID = server.getParameter().get("slotUUID");
        // A missing or non-numeric value gives 1100 ms.
        timeoutMs = BidHelper.timeoutMs(server);

        if (statsEnabled) {
            stackHb = new MNGStackHB("AmazonAPS");
            stackHb.onStart(String.valueOf(timeoutMs));
        }

        // Without a key, registration is skipped but a later request is still sent.
        if (appKey != null && !appKey.isEmpty()) {
            AdRegistration.getInstance(appKey, context);
        }
    }

    /**
     * Both create methods ignore the preference; only the slot and the size shape the request.
     */
    public void createBanner(MNGPreference preference) {
        request(new DTBAdSize(BANNER_WIDTH, BANNER_HEIGHT, slotUUID));
    }

    public void createInterstitial(MNGPreference preference) {
        request(new DTBAdSize.DTBInterstitialAdSize(slotUUID));
    }

    public void setDebugMode(boolean debugMode) {
        AdRegistration.enableLogging(debugMode);
    }

    /**
     * One request per instance: a call while one is pending does nothing. A missing slot fails
     * here rather than in the constructor, so the bidding adapter already holds this bidder when
     * the answer comes.
     */
    private void request(DTBAdSize size) {
        if (!active || handler != null) return;
        if (slotUUID == null || slotUUID.isEmpty()) {
            fail(new AdError("AdUnit Id NULL"));
            return;
        }

        // Posting on the main looper runs the timeout on the main thread, whatever thread called
        // request.
        handler = new Handler(context.getMainLooper());
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                fail(new AdError("Time Out"));
            }
        };
        // With the default 1100 ms, a bid still unanswered 1.1 s after this point fails with "Time
        // Out".
        handler.postDelayed(timeoutTask, timeoutMs);

        DTBAdRequest adRequest = new DTBAdRequest();
        adRequest.setSizes(size);
        // The SDK may answer after the timeout has fired; succeed and fail then return at once
        // because active is false.
        adRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                fail(adError);
            }

            @Override
            public void onSuccess(DTBAdResponse response) {
                succeed(response);
            }
        });
    }

    /**
     * A second call does nothing, because handler is null by then.
     */
    private void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            handler = null;
            timeoutTask = null;
        }
    }

    private void succeed(DTBAdResponse response) {
        if (!active) return;
        active = false;
        cancelTimeout();
        // Elapsed time is measured from construction, so it includes any delay before a create
        // method was called.
        DebugLog.debug("Bluestack Bidding", "Amazon Load - End Task In " + (System.currentTimeMillis() - startTime));
        if (stackHb != null) stackHb.onEnd("1");
        if (listener != null) listener.loadAmazon(response, requestId, stackHb);
        // Clearing the listener after its one report means the finished bidder no longer keeps it
        // reachable.
        listener = null;
    }

    /** Ends with "3" on a timeout and "2" on any other failure. */
    private void fail(AdError adError) {
        if (!active) return;
        active = false;
        cancelTimeout();
        DebugLog.debug("Bluestack Bidding", "Amazon Fail - End Task In " + (System.currentTimeMillis() - startTime));
        if (stackHb != null) stackHb.onEnd("Time Out".equals(adError.getMessage()) ? "3" : "2");
        if (listener != null) listener.failAmazon(adError, requestId, stackHb);
        listener = null;
    }
}
