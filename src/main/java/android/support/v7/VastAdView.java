/*
 * Wraps a VPAID player view in a frame and connects it to one ad response. The constructor hands
 * the player the response's VAST content, maps player events to callbacks on the ad listener,
 * points the player at the media file URL and adds it as the only child view. release() removes
 * the player and drops the reference.
 */
package android.support.v7;

import android.content.Context;
import android.widget.FrameLayout;

import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

/**
 * A VPAID video ad: the VPAID player (VpaidAdView) with the ad's VAST document, whose states go to
 * the ad listener (started: shown, completed, error).
 */
public class VastAdView extends FrameLayout {

    private VpaidAdView player;

    public VastAdView(Context context, MNGRequestAdResponse response, AdViewSettings config, final MNGAdListener listener, Boolean interstitial) {
        super(context);
        player = new VpaidAdView(context);
        player.setVastXMLContents(response.getContent());
        player.setVPAIDAdStateListener(new VpaidAdView.VpaidStateListener() {
            @Override
            public void onVpaidStateChanged(VideoAdEvents.VpaidEvent event) {
                // A null listener is allowed and all events are then ignored; any event other than
                // start, completed and error is dropped either way.
                if (listener == null) return;
                if (event == VideoAdEvents.VpaidEvent.video_start) {
                    listener.onAdShownVpaid();
                } else if (event == VideoAdEvents.VpaidEvent.completed) {
                    listener.notfiyAdCompleted(null);
                } else if (event == VideoAdEvents.VpaidEvent.error) {
                    listener.onError(null, new Exception("VPAID error"));
                }
            }
        });
        player.setupWebView(AdCreative.fromUrl(response.getVastConfiguration().getMediaFile().getUrl()));
        addView(player);
    }

    public void release() {
        removeAllViews();
        player = null;
    }
}
