/*
 * Shows a VPAID creative in a WebView and turns the page's JavaScript callbacks into VpaidEvent
 * values for a single listener, with a play button laid over the WebView. setupWebView creates the
 * WebView, exposes the bridge under the name AndroidInterface, loads the creative and then posts
 * the creation of the play button. The listener must be set before the page calls back, because
 * the bridge uses it without a null check. The VAST XML should be set before the page asks for it.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.VideoAdEvents.VpaidEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beldarix.nations.R;
import com.soltebex.sdk.perf.util.Utils;

class VpaidAdView extends FrameLayout {
    private String vastXml;
    private WebView webView;
    private VpaidStateListener listener;
    /**
     * Set by dispatchEvent, so of completed and error only the first one reported reaches the
     * listener. Every other event is always forwarded.
     */
    private boolean eventSent;
    private JsBridge bridge = new JsBridge();
    private ImageView playButton;
    private VpaidEvent currentEvent = VpaidEvent.ad_session_not_started;

    /**
     * Bridge methods run on a WebView thread rather than the UI thread. Every change to the play
     * button is therefore posted to the button, while the listener is called directly on the
     * calling thread.
     */
    class JsBridge {
        @JavascriptInterface
        public void onAdUserClose() {
            currentEvent = VpaidEvent.user_close;
            VpaidAdView.this.listener.onVpaidStateChanged(VpaidAdView.this.currentEvent);
        }

        @JavascriptInterface
        public void onAdCompleted() {
            VpaidAdView.this.dispatchEvent(VpaidEvent.completed);
        }

        @JavascriptInterface
        public void onAdError() {
            VpaidAdView.this.dispatchEvent(VpaidEvent.error);
        }

        @JavascriptInterface
        public void onAdStopped() {
            playButton.post(new Runnable() {
                public void run() {
                    VpaidAdView.this.playButton.setVisibility(View.VISIBLE);
                }
            });
            currentEvent = VpaidEvent.stopped;
            VpaidAdView.this.listener.onVpaidStateChanged(VpaidAdView.this.currentEvent);
        }

        @JavascriptInterface
        public void onAdPause() {
            playButton.post(new Runnable() {
                public void run() {
                    VpaidAdView.this.playButton.setVisibility(View.VISIBLE);
                }
            });
            currentEvent = VpaidEvent.pause;
            VpaidAdView.this.listener.onVpaidStateChanged(VpaidAdView.this.currentEvent);
        }

        @JavascriptInterface
        public void onAdVideoStart() {
            currentEvent = VpaidEvent.video_start;
            VpaidAdView.this.listener.onVpaidStateChanged(VpaidAdView.this.currentEvent);
        }

        /**
         * Reports video_start, the same value that onAdVideoStart reports.
         */
        @JavascriptInterface
        public void onAdLoaded() {
            currentEvent = VpaidEvent.video_start;
            VpaidAdView.this.listener.onVpaidStateChanged(VpaidAdView.this.currentEvent);
        }

        @JavascriptInterface
        public void onAdStarted() {
            // Starting hides the play button; pause and stop show it again.
            playButton.post(new Runnable() {
                public void run() {
                    VpaidAdView.this.playButton.setVisibility(View.GONE);
                }
            });
            currentEvent = VpaidEvent.ad_session_in_progress;
            VpaidAdView.this.listener.onVpaidStateChanged(VpaidAdView.this.currentEvent);
        }

        @JavascriptInterface
        public String getVastXML() {
            // Returns an empty string when no VAST XML has been set.
            return VpaidAdView.this.vastXml != null ? VpaidAdView.this.vastXml : "";
        }

    }

    interface VpaidStateListener {
        void onVpaidStateChanged(VpaidEvent event);
    }

    public VpaidAdView(Context context) {
        super(context);
        new Handler(Looper.getMainLooper());
        // Fills its parent on a black background.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
    }

    /**
     * The button is centred over the WebView (gravity 17 is Gravity.CENTER) and is hidden by a
     * post right after being added. A click hides it and loads the bundled player page into the
     * WebView again.
     */
    private void addPlayButton() {
        this.playButton = new ImageView(getContext());
        android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 17);
        this.playButton.setLayoutParams(layoutParams);
        this.playButton.setImageResource(R.drawable.btn_play_video);
        this.playButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                VpaidAdView.this.playButton.setVisibility(View.GONE);
                VpaidAdView.this.webView.loadUrl("file:///android_asset/www/vpaid_player.html");
            }
        });
        addView(this.playButton);
        this.playButton.post(new Runnable() {
            public void run() {
                VpaidAdView.this.playButton.setVisibility(View.GONE);
            }
        });
    }

    private void schedulePlayButton() {
        // Posting to the WebView runs the button creation on the UI thread after setupWebView
        // returns, so the button is added after the WebView and drawn above it.
        this.webView.post(new Runnable() {
            public void run() {
                VpaidAdView.this.addPlayButton();
            }
        });
    }

    private void dispatchEvent(VpaidEvent event) {
        if (!this.eventSent) {
            this.eventSent = true;
            this.listener.onVpaidStateChanged(event);
        }
    }

    /**
     * The interface is added before the creative is loaded, so AndroidInterface is already present
     * when the page's scripts run. The play button exists only after the posted task has run.
     */
    void setupWebView(AdCreative adCreative) {
        this.webView = new WebView(getContext());
        android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17);
        this.webView.setLayoutParams(layoutParams);
        this.webView.addJavascriptInterface(this.bridge, "AndroidInterface");
        Utils.loadCreative(this.webView, adCreative);
        addView(this.webView);
        schedulePlayButton();
    }

    void setVPAIDAdStateListener(VpaidStateListener listener) {
        this.listener = listener;
    }

    void setVastXMLContents(String vastXML) {
        this.vastXml = vastXML;
    }
}
