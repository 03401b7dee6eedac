/*
 * Hosts one ad view chosen from the ad response and forwards its load, click and error events to
 * the infeed listener. Setup is posted to the main thread; it adds a VAST or native view for VAST
 * responses and otherwise an inline, video or banner view, then starts viewability tracking. With
 * the parallax template the container takes the screen height and re-centers its children before
 * every draw. destroy detaches the listeners, releases the created views and removes the container
 * from its parent.
 */
package android.support.v7;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.soltebex.sdk.perf.base.AdContainer;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.listener.MNGInfeedListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdFormat;
import com.soltebex.sdk.perf.video.MNGVideoAdView;
import com.soltebex.sdk.perf.view.WebAdView;

public class InfeedAdView extends AdContainer {
    private NativeAdView nativeView;
    private MNGVideoAdView videoView;
    private WebAdView bannerView;
    private InlineAd inlineAd;
    private VastAdView vastView;

    private MNGRequestAdResponse response;
    private MNGInfeedListener infeedListener;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public InfeedAdView(final Context context, final MNGRequestAdResponse response, MNGInfeedListener listener, AdContainer.ViewabilityCallback visualAdViewListener) {
        super(context, response, visualAdViewListener);
        this.response = response;
        this.infeedListener = listener;

        try {
            // View creation runs on the main thread no matter where the constructor is called; if
            // posting throws, the constructor returns and nothing is added.
            new Handler(context.getMainLooper()).post(this::setupView);
        } catch (Exception e) {
            return;
        }
    }

    private void notifyLoaded() {
        // Registered with the session manager on each load notification; the listener is passed
        // null instead of an ad object.
        AdSessionManager manager = AdSessionManager.getInstance();
        manager.registerView(this);
        if (infeedListener != null) {
            infeedListener.onInfeedLoaded(null);
        }
    }

    private void setupParallax() {
        // The listener must exist before registration, since registerPreDraw does nothing while it
        // is null.
        createPreDrawListener();
        registerPreDraw();
    }

    private int calculateOffset(int heigth) {
        int[] viewCoords = new int[2];
        getLocationOnScreen(viewCoords);

        int[] decorViewCoords = new int[2];
        ScreenUtils.getDecorFrameLayout(getContext()).getLocationOnScreen(decorViewCoords);

        int y = ScreenUtils.getUsableHeight(getContext(), this);
        // Distance from the container's top edge to the usable area below the status bar.
        int y2 = viewCoords[1] - (decorViewCoords[1] + Dimens.statusBarHeight);
        int height = y - heigth;
        // Offset that centers a child of the given height in the usable screen area. Example:
        // usable height 1800, child 600, container top 500, decor top 0, status bar 60: y2 = 440,
        // height = 1200, offset = 600 - 440 = 160. As the container scrolls up, y2 shrinks and the
        // offset grows.
        return height / 2 - y2;
    }

    private void addInlineAd(RelativeLayout.LayoutParams layoutParams) {
        inlineAd = new InlineAd(getContext(), response, null, createInlineListener(), null, InlineAd.PlacementType.INLINE);
        addView(inlineAd, layoutParams);
    }

    private void notifyError(String error) {
        if (infeedListener != null) {
            infeedListener.onInfeedError(null, new Exception(error));
        }
    }

    /**
     * Checked in order: inline ad when MRAID is enabled, then video when the format is VIDEO,
     * otherwise banner.
     */
    private void addAdView(RelativeLayout.LayoutParams layoutParams) {
        // Inline is checked first, so an MRAID-enabled response gets an inline ad even when its
        // format is VIDEO.
        if (response.isMraidEnabled()) {
            addInlineAd(layoutParams);
        } else if (response.getFormat() == AdFormat.VIDEO) {
            addVideoView(layoutParams);
        } else {
            addBannerView(layoutParams);
        }
    }

    private void addBannerView(RelativeLayout.LayoutParams layoutParams) {
        bannerView = new WebAdView(getContext(), response, null, createBannerListener(), false);
        addView(bannerView, layoutParams);
    }

    private void adjustChildPositions() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int calculatedOffset = calculateOffset(view.getMeasuredHeight());
            // Compared before setY so that a WebView is invalidated only when its position
            // actually changed.
            boolean hasChanged = view.getY() != (float) calculatedOffset;
            view.setY(calculatedOffset);
            if (view instanceof WebView && hasChanged) {
                view.invalidate();
            }
        }
    }


    private void addNativeView(RelativeLayout.LayoutParams layoutParams) {
        nativeView = new NativeAdView(getContext(), response, createNativeListener(), false);
        addView(nativeView, layoutParams);
    }


    /**
     * Also used for the video view. Only loaded, clicks and errors are forwarded.
     */
    private WebAdView.AdEventListener createBannerListener() {
        // The video view reuses this listener, so video events are reported the same way as banner
        // events.
        return new WebAdView.AdEventListener() {
            @Override
            public void onAdLoaded() {
                notifyLoaded();
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }

            @Override
            public void onAdError(String error) {
                notifyError(error);
            }
        };
    }

    private void addVideoView(RelativeLayout.LayoutParams layoutParams) {
        videoView = new MNGVideoAdView(getContext(), response, createBannerListener());
        addView(videoView, layoutParams);
    }

    private MNGAdListener createVastListener() {
        return new MNGAdListener() {
            @Override
            public void onAdLoaded(MNGAd ad) {
                notifyLoaded();
            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onError(MNGAd ad, Exception exception) {
                notifyError(exception.toString());
            }

            @Override
            public void onAdClicked(MNGAd mngAd) {
                notifyClicked();
            }

            @Override
            public void notfiyAdCompleted(MNGAd mngAd) {

            }

            @Override
            public void onAdShownVpaid() {

            }
        };
    }

    private void addVastView(RelativeLayout.LayoutParams layoutParams) {
        MNGAdListener adListener = createVastListener();
        vastView = new VastAdView(getContext(), response, null, adListener, null);
        addView(vastView, layoutParams);
    }

    private InlineAd.InlineAdListener createInlineListener() {
        return new InlineAd.InlineAdListener() {
            @Override
            public void onAdLoaded() {
                notifyLoaded();
            }

            @Override
            public void onAdError(String str) {
                notifyError(str);
            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }

            @Override
            public void onAdExpanded() {
                // Expanding and resizing are both reported to the infeed listener as clicks.
                notifyClicked();
            }

            @Override
            public void onAdResized() {
                notifyClicked();
            }
        };
    }

    private void addAd(RelativeLayout.LayoutParams layoutParams) {
        // For VAST responses the media file decides: VPAID media gets the VAST view, anything else
        // the native view.
        if (response.getVastConfiguration().getMediaFile().isVpaid()) {
            addVastView(layoutParams);
        } else {
            addNativeView(layoutParams);
        }
        // Called as soon as the view is added; in the native path this is the only place a load is
        // reported, since the native listener's onAdLoaded is empty.
        notifyLoaded();
    }

    private NativeAdView.NativeAdListener createNativeListener() {
        return new NativeAdView.NativeAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdError(Exception error) {
                notifyError(error.toString());
            }

            @Override
            public void onCallToActionClicked() {
                notifyClicked();
            }


            @Override
            public void onAdClicked() {
                notifyClicked();
            }

            @Override
            public void onAdShown() {
            }
        };
    }

    private void registerPreDraw() {
        if (preDrawListener != null) {
            // Removing first keeps repeated calls from registering the same listener twice.
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    private void createPreDrawListener() {
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                adjustChildPositions();
                // Returning true lets the frame draw, now with the repositioned children.
                return true;
            }
        };
    }

    private void setupView() {
        // Only one ad view is created per setup, since the branches below are exclusive.
        setBackgroundColor(response.getBackgroundColor());

        RelativeLayout.LayoutParams bodyLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (!response.isVast()) {
            addAdView(bodyLayoutParams);
        } else {
            addAd(bodyLayoutParams);
        }

        startViewabilityTracking();
        // The mode must equal "parallax" exactly, and the template must not be null or equals throws.
        if (response.getTemplate().equals("parallax")) {
            setupParallax();
        }
    }

    private void notifyClicked() {
        if (infeedListener != null) {
            infeedListener.onInfeedClicked(null);
        }
    }

    @Override
    public void destroy() {
        // Cleared first so that callbacks fired while the views are torn down reach no listener.
        infeedListener = null;
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            preDrawListener = null;
        }

        if (nativeView != null) {
            nativeView.dispose();
            nativeView = null;
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        // Inline, banner and VAST views come from exclusive branches of setup, so at most one of
        // them exists.
        if (inlineAd != null) {
            inlineAd.destroy();
            inlineAd = null;
        } else if (bannerView != null) {
            bannerView.destroyAd();
            bannerView = null;
        } else if (vastView != null){
            vastView.release();
            vastView = null;
        }

        // Removes the container from its parent before the base class is destroyed.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        super.destroy();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (response.getTemplate().equals("parallax")) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            int[] decorSize = ScreenUtils.getDecorSize(getContext());

            // Uses the decor height when ScreenUtils returns one; otherwise the incoming height
            // spec is used as is.
            int height = decorSize != null ? decorSize[1] : heightMeasureSpec;

            // remove the status bar height
            height -= Dimens.statusBarHeight;

            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.EXACTLY);
            // Forces an exact height equal to the decor height minus the status bar, so the
            // parallax container fills the usable screen.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
