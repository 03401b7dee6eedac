/*
 * Builds one of two independent view trees, depending on which constructor runs; the detach
 * handling at the end serves both. In video mode the constructors first start and register the OM
 * session, then read the response into fields, create and add the player, and finally hand it the
 * media URL. From then on, control returns only through the player callbacks, which, as each
 * needs, report to AdSessionManager, send tracker lists through TrackerDispatcher and notify the
 * optional listener. In native mode the constructor loads fonts, theme colours, the badge and the
 * button texts, then builds the children in buildViews, where later builders rely on the view ids
 * and sizes set by earlier ones. For the two landscape rotations applyResizedLayout then rewrites
 * the layout params of those children.
 */
package android.support.v7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.beldarix.nations.R;
import com.iab.omid.library.madvertise.adsession.media.InteractionType;
import com.iab.omid.library.madvertise.adsession.media.PlayerState;
import com.soltebex.sdk.nativead.MNGNativeAdActivity;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.ClickType;
import com.soltebex.sdk.perf.util.ColorCache;
import com.soltebex.sdk.perf.util.FontCache;
import com.soltebex.sdk.perf.vast.util.MAdvertiseVerification;
import com.soltebex.sdk.perf.vast.util.MNGMediaFile;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.perf.vast.util.VastErrorType;
import com.soltebex.sdk.perf.video.util.MNGVideoSettings;
import com.soltebex.sdk.perf.video.util.VideoCompanionView;
import com.soltebex.sdk.perf.video.util.VideoPlayerView;
import com.soltebex.sdk.perf.view.AdImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Two ad layouts in one view, chosen by the constructor:
 * <ul>
 * <li>full-screen native ad (constructor with icon and screenshot bitmaps): a screenshot (or video
 * background) on top, an icon overlapping the split, then title, description and two buttons. In
 * the two landscape rotations the bottom area becomes a short band with text on the left and
 * buttons on the right;</li>
 * <li>VAST video ad (constructors with a {@link VideoAdListener}): hosts a video player and routes
 * its playback, click and error callbacks to the OM session (AdSessionManager), the tracker URLs
 * and the listener.</li>
 * </ul>
 */
@SuppressLint({"ViewConstructor"})
public class NativeAdView extends RelativeLayout implements VideoPlayerView.VideoEventListener, VideoPlayerView.VideoInfoListener, AdInteractionHost.CompanionClickListener {

    // ---- video ad ----

    public interface VideoAdListener
    {
        /**
         * Receives an Exception with the message "videoError" when the media URL cannot be set or
         * when the player reports an error. In the second case the player has already been
         * released and removed.
         */
        void onAdError(Exception error);

        /**
         * Called after the companion's dismiss trackers are sent, whether or not a click URL was
         * opened.
         */
        void onCompanionDismissed();

        /**
         * Called after the click trackers are sent, both when a click URL is opened and when there
         * is none.
         */
        void onAdClicked();

        /**
         * Called at the end of videoPrepared, after the seek, the optional autoplay and the OM
         * shown event.
         */
        void onAdShown();

        /**
         * Called after the OM completion event and the complete trackers.
         */
        void onAdCompleted();
    }

    /**
     * Listener of an infeed video ad: a click on the companion (end card) counts as a click on the
     * call to action; completion needs no handling.
     */
    public interface NativeAdListener extends VideoAdListener
    {
        void onAdLoaded();

        void onCallToActionClicked();

        @Override
        default void onCompanionDismissed() {
            onCallToActionClicked();
        }

        @Override
        default void onAdCompleted() {
        }
    }

    /** Listener of the full-screen native layout: its two buttons. */
    public interface AdEventListener
    {
        void onAdClicked();

        void onAdClosed();
    }

    // Event names the player reports through its companion event listener. createVideoView maps
    // each one to a tracker list and ignores any other name.
    private final static String LANDSCAPE_COMPANION_EVENT = "video_companion_event_landscape";
    private final static String PORTRAIT_COMPANION_EVENT = "video_companion_event_portrait";
    private final static String UNMUTE_EVENT = "video_audio_event_unmute";
    private final static String MUTE_EVENT = "video_audio_event_mute";

    private MNGVastConfiguration vastConfiguration;
    private MNGVideoSettings videoSettings;

    private VideoPlayerView videoView;
    private MNGMediaFile mediaFile;

    private VideoAdListener listener;

    // Installed only through enablePreDraw, which is reached only from the four-argument
    // constructor and only when fullScreen is true.
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private boolean fullScreen;
    private TrackerDispatcher eventSender;
    // Last OM quartile sent by videoProgress: 10, 20 and 30 stand for first quartile, midpoint and
    // third quartile, and -10 means none has been sent yet.
    private int lastProgressMilestone = -10;
    private ClickType clickType;
    // Starts true and is only ever set to false, so once the view has been detached it never sends
    // the delayed impression, even if it is attached again.
    private boolean attached = true;
    // Set from the expandable argument. When it is true and no size is given, createVideoView
    // places a 250 x 200 dp player by position instead of filling the view.
    private Boolean compactLayout = false;
    // Corner code and margins for buildLayoutParams. Only the ten-argument constructor sets them,
    // and it is the only constructor that can reach buildLayoutParams.
    private int position, horizontalMargin, verticalMargin;
    // Kept up to date by onWindowFocusChanged. While it is false, videoProgress pauses playback
    // instead of recording progress.
    private boolean hasWindowFocus = true;
    // Set when a progress callback paused playback for lack of window focus.
    private boolean pausedForFocus = false;

    // Every video constructor starts and registers the OM session before initFromResponse builds
    // the player, and loadMediaData needs the player that initFromResponse creates. With this
    // constructor the player fills the view and fullScreen is false.
    public NativeAdView(Context context, MNGRequestAdResponse response, VideoAdListener listener) {
        super(context);
        setupAdSession(response, context);
        initFromResponse(response, listener,false,0, 0);
        loadMediaData();
    }

    /**
     * Constructor which creates a {@link NativeAdView}
     * This {@link View} displays a video VAST ad, tracks the video
     * playback and provides handling of the onClick event on the video ad.
     * @param context the context
     * @param response the response containing the parsed VAST configuration and the required data
     * @param listener optional, listener to receive all ad events
     * @param fullScreen indicates whether the video ad will be displayed in fullscreen mode
     */
    public NativeAdView(Context context, MNGRequestAdResponse response, VideoAdListener listener,
                        boolean fullScreen) {
        super(context);
        setupAdSession(response, context);
        initFromResponse(response, listener, fullScreen, 0, 0);
        loadMediaData();
        // Adds pre-draw recentring when fullScreen is true. It does not start playback;
        // videoPrepared does that when autoplay is set.
        playIfAutoStart();
    }

    public NativeAdView(Context context, MNGRequestAdResponse response, VideoAdListener listener,
                        boolean fullScreen, boolean expandable, int width, int height,
                        int position, int leftmargin, int topmargin) {
        super(context);
        // These four fields must be set before initFromResponse, because createVideoView reads
        // compactLayout and buildLayoutParams reads position and the margins while the player is
        // built.
        this.compactLayout = expandable;
        this.position = position;
        this.horizontalMargin = leftmargin;
        this.verticalMargin = topmargin;
        setupAdSession(response, context);
        initFromResponse(response, listener, fullScreen, width, height);
        loadMediaData();
    }

    // Returns the y, relative to this view, that centres a child of the given height in the usable
    // height below the decor top plus Dimens.statusBarHeight. Example: usable 1800, child 600, view
    // top 300, decor top 0, offset 100 gives 600 - 200 = 400.
    private int computeYOffset(int height) {
        int[] withoutDecorOffset = new int[2];
        getLocationOnScreen(withoutDecorOffset);
        int[] decorOffsets = new int[2];
        ScreenUtils.getDecorFrameLayout(getContext()).getLocationOnScreen(decorOffsets);
        int height1 = ScreenUtils.getUsableHeight(getContext(), this);
        int y = withoutDecorOffset[1] - (decorOffsets[1] + Dimens.statusBarHeight);
        // centres the child vertically within the usable height
        return (height1 - height) / 2 - y;
    }

    // Converts the dp size to pixels through AdUtils.convertDpToPx but applies the margins as
    // given, in pixels. Position 1 pins the player top-left, 3 bottom-left, 4 top-right, and any
    // other value, including 0 and 2, bottom-right; the margins go on the pinned sides. Example:
    // position 3 with margins 16 and 24 sets leftMargin 16 and bottomMargin 24.
    private LayoutParams buildLayoutParams(int width, int height) {
        RelativeLayout.LayoutParams params = new LayoutParams(
            com.soltebex.sdk.perf.util.AdUtils.convertDpToPx(width, getContext()),
            com.soltebex.sdk.perf.util.AdUtils.convertDpToPx(height, getContext()));
        switch (position) {
            case 1:
                params.addRule(ALIGN_PARENT_TOP);
                params.addRule(ALIGN_PARENT_LEFT);
                params.leftMargin = horizontalMargin;
                params.topMargin = verticalMargin;
                break;
            case 3:
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(ALIGN_PARENT_LEFT);
                params.leftMargin = horizontalMargin;
                params.bottomMargin = verticalMargin;
                break;
            case 4:
                params.addRule(ALIGN_PARENT_TOP);
                params.addRule(ALIGN_PARENT_RIGHT);
                params.rightMargin = horizontalMargin;
                params.topMargin = verticalMargin;
                break;
            default:
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(ALIGN_PARENT_RIGHT);
                params.rightMargin = horizontalMargin;
                params.bottomMargin = verticalMargin;
                break;
        }
        return params;
    }

    // Only width and height both 0 count as no size. In that case the player fills the view,
    // centred, unless compactLayout asks for the 250 x 200 dp corner box. Any other pair, such as
    // 0 and 300, goes to buildLayoutParams as it is.
    private VideoPlayerView createVideoView(MNGVideoSettings videoSettings, int background, int width, int height, MNGRequestAdResponse response) {
        VideoPlayerView videoViewLocal = new VideoPlayerView(getContext(), videoSettings, background, response);
        LayoutParams params;
        if (width == 0 && height == 0) {
            if(!compactLayout) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.addRule(CENTER_IN_PARENT);
            } else {
                params = buildLayoutParams(250, 200);
            }
        } else {
            params = buildLayoutParams(width, height);
        }
        videoViewLocal.setLayoutParams(params);

        videoViewLocal.setVideoListener(this);

        videoViewLocal.setVideoInfoListener(this);

        videoViewLocal.setVastConfiguration(vastConfiguration, this);

        // Each handled event sends its tracker list with the player's current progress and the
        // media URL. The handler reads the videoView field, which initFromResponse assigns from
        // this method's return value.
        videoViewLocal.setEventListener(new VideoCompanionView.VideoEventListener() {
            @Override
            public void onEvent(String event) {
                switch (event) {
                    case LANDSCAPE_COMPANION_EVENT:
                        eventSender.dispatch(vastConfiguration.getLandscapeCompanion().getTrackers(), null, videoView.getMediaProgress(), mediaFile.getUrl(), getContext(), null);

                        break;
                    case PORTRAIT_COMPANION_EVENT:
                        eventSender.dispatch(vastConfiguration.getPortraitCompanion().getTrackers(), null, videoView.getMediaProgress(), mediaFile.getUrl(), getContext(), null);
                        break;
                    case UNMUTE_EVENT:
                        eventSender.dispatch(vastConfiguration.getUnmuteTrackers(), null, videoView.getMediaProgress(), mediaFile.getUrl(), getContext(), null);
                        break;
                    case MUTE_EVENT:
                        eventSender.dispatch(vastConfiguration.getMuteTrackers(), null, videoView.getMediaProgress(), mediaFile.getUrl(), getContext(), null);
                        break;

                }
            }
        });

        // The player is added as a child of this view, and repositionChildren later moves it.
        addView(videoViewLocal);

        return videoViewLocal;
    }

    // Returns the bundled omsdk-v1.js asset read as a UTF-8 string. It returns an empty string
    // when context is null, when src is null or empty, or when reading throws. src only decides
    // whether the asset is loaded; its contents are never used.
    public static String loadOmSdkScript(Context context, String src) {
        if (context == null) return "";

        if (src == null || src.isEmpty()) return "";

        try {
            InputStream is = context.getResources().getAssets().open("omsdk-v1.js");
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    // Runs on every pre-draw while the listener is installed and sets each child's y so the child
    // is centred in the usable height. A WebView child is invalidated only when its y actually
    // changed, so an unchanged layout does not force a redraw on every frame.
    private void repositionChildren() {
        int childCount = getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            int requiredOffset = this.computeYOffset(child.getMeasuredHeight());
            boolean requireRedraw = child.getY() != (float)requiredOffset;
            child.setY((float)requiredOffset);
            if (child instanceof WebView && requireRedraw) {
                child.invalidate();
            }
        }

    }

    // Takes three values from the VAST verification when there is one, and for each value still
    // null falls back to the response: vendorKey from getBrandUrl, javaScriptResourceUrl from
    // getSponsorUrl and brandUrl from getPrivacyUrl. Example: a verification whose getSponsorUrl
    // returns null still supplies vendorKey and brandUrl, while javaScriptResourceUrl comes from
    // response.getSponsorUrl(). The session is then started for this view and at once registered
    // and tracked.
    private void setupAdSession(MNGRequestAdResponse response, Context context) {
        MAdvertiseVerification adVerification = response.getVastConfiguration() == null ? null : response.getVastConfiguration().getVerification();

        // The script is loaded only when the impression URL is non-empty; otherwise an empty
        // script is passed on.
        String omScript = loadOmSdkScript(context, response.getImpressionUrl());
        String vendorKey = null,
            javaScriptResourceUrl = null,
            brandUrl = null;

        if(adVerification != null) {
            vendorKey = adVerification.getBrandUrl();
            javaScriptResourceUrl = adVerification.getSponsorUrl();
            brandUrl = adVerification.getPrivacyUrl();
        }

        javaScriptResourceUrl = javaScriptResourceUrl == null ? response.getSponsorUrl() : javaScriptResourceUrl;
        vendorKey = vendorKey == null ? response.getBrandUrl() : vendorKey;
        brandUrl = brandUrl == null ? response.getPrivacyUrl() : brandUrl;
        AdSessionManager.getInstance().startSession(this, true, omScript, vendorKey,
            javaScriptResourceUrl,
            brandUrl,
            response.getContentUrl(),
            false);

        registerAdSession();
    }

    // The response must carry a VAST configuration, since getMediaFile is called on it without a
    // check. The player is created last because createVideoView, and the listeners it installs,
    // read vastConfiguration, mediaFile and eventSender.
    private void initFromResponse(MNGRequestAdResponse response, VideoAdListener listener,
                                  boolean fullScreen, int default_width, int default_height) {
        this.eventSender = TrackerDispatcher.getInstance();
        this.videoSettings = response.getVideoSettings();
        this.vastConfiguration = response.getVastConfiguration();
        this.clickType = response.getClickType();
        this.listener = listener;
        this.mediaFile = this.vastConfiguration.getMediaFile();
        this.fullScreen = fullScreen;
        this.videoView = createVideoView(this.videoSettings, response.getBackgroundColor(), default_width, default_height, response);
    }

    // Does nothing until createPreDrawListener has run. It always removes the listener first, so
    // calling it with true re-adds the listener without registering it twice, and calling it with
    // false only removes it.
    private void updatePreDrawListener(boolean create) {
        if (this.preDrawListener != null) {
            this.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
            if (create) {
                this.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
            }
        }

    }

    private void registerAdSession() {
        AdSessionManager.getInstance().registerView(this);
        AdSessionManager.getInstance().startTracking(this);
    }

    private void createPreDrawListener() {
        this.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                repositionChildren();
                // Returning true lets the current draw go ahead after the children have been
                // moved.
                return true;
            }
        };
    }

    private void playIfAutoStart() {
        if (this.fullScreen) {
            this.enablePreDraw();
        }

    }

    // An IOException is reported to the listener as a "videoError" Exception and is otherwise
    // dropped. The player stays in place.
    private void loadMediaData() {
        try {
            this.videoView.setMediaData(this.mediaFile.getUrl());
        } catch (IOException e) {
            if(listener != null) {
                listener.onAdError(new Exception("videoError"));
            }
        }
    }

    private void enablePreDraw() {
        // The listener has to exist before updatePreDrawListener runs, because that method ignores
        // a null listener.
        this.createPreDrawListener();
        this.updatePreDrawListener(true);
    }

    // Posts a one-off task that, 600 ms later, sends the impression trackers with the
    // configuration's stored progress, provided the view has not been detached in the meantime.
    // videoPrepared calls this each time the player prepares.
    private void scheduleAutoClose() {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (attached) {
                    NativeAdView.this.eventSender.dispatch(NativeAdView.this.vastConfiguration.getImpressionTrackers(), null, NativeAdView.this.vastConfiguration.getProgress(), NativeAdView.this.mediaFile.getUrl(), NativeAdView.this.getContext(), null);
                }
            }
        }, 600L);
    }

    // Opens the URL only when it is non-empty, using the response's click type. The companion
    // dismiss trackers and onCompanionDismissed follow in every case.
    @Override
    public void onCompanionClicked(String clickUrl) {
        if (clickUrl != null && !clickUrl.isEmpty()) {
            com.soltebex.sdk.perf.util.AdUtils.openClickUrl(clickUrl, clickType, this.getContext());
        }

        this.eventSender.dispatch(this.videoView.getCompanionConfig().getDismissTrackers(), null, this.videoView.getMediaProgress(), this.mediaFile.getUrl(), this.getContext(), null);
        if (this.listener != null) {
            this.listener.onCompanionDismissed();
        }

    }

    // Stops OM tracking before sending the close trackers and releasing the player, then removes
    // this view from a ViewGroup parent. When the view is attached, that removal detaches it,
    // which keeps a pending delayed impression from being sent.
    public void dispose() {
        AdSessionManager.getInstance().stopTracking(this);
        this.eventSender.dispatch(this.vastConfiguration.getCloseTrackers(), null, this.vastConfiguration.getProgress(), this.mediaFile.getUrl(), this.getContext(), null);
        this.videoView.release();
        if (this.getParent() != null && this.getParent() instanceof ViewGroup) {
            ((ViewGroup)this.getParent()).removeView(this);
        }

    }

    // In full-screen mode both dimensions are measured EXACTLY. The height is the decor height
    // minus Dimens.statusBarHeight whenever getDecorSize returns a value.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.fullScreen) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            int[] decorSize = ScreenUtils.getDecorSize(getContext());
            if (decorSize != null) {
                heightMeasureSpec = decorSize[1];
            }
            // Example: a decor height of 1920 and a status bar height of 72 give an exact height
            // of 1848.
            int height = heightMeasureSpec - Dimens.statusBarHeight;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    // Records focus for videoProgress, and calls play() again on a video that is already playing,
    // or on one that was paused while the window had no focus once focus returns.
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.hasWindowFocus = hasWindowFocus;
        // Read before the flag is cleared below, so a video that was paused while unfocused is
        // resumed once when focus returns.
        boolean resume = hasWindowFocus && pausedForFocus;
        if (hasWindowFocus) {
            pausedForFocus = false;
        }
        if (videoView != null && (videoView.isPlaying() || resume)) {
            videoView.play();
        }
    }

    // Buffering only reaches the OM session; no tracker URLs are sent for it.
    @Override
    public void videoBufferEnd() {
        AdSessionManager.getInstance().onBufferEnd(this);
    }

    @Override
    public void videoBufferStart() {
        AdSessionManager.getInstance().onBufferStart(this);
    }

    // With a non-empty click URL the OM session records a CLICK and the URL is opened. With none,
    // it records INVITATION_ACCEPTED and nothing is opened. The click trackers, carrying the
    // player's live progress, and onAdClicked follow in both cases.
    @Override
    public void videoClicked() {
        if (this.vastConfiguration.getClickUrl() != null && !this.vastConfiguration.getClickUrl().isEmpty()) {
            AdSessionManager.getInstance().onInteraction(this, InteractionType.CLICK);
            com.soltebex.sdk.perf.util.AdUtils.openClickUrl(this.vastConfiguration.getClickUrl(), clickType, this.getContext());
        }
        else{
            AdSessionManager.getInstance().onInteraction(this, InteractionType.INVITATION_ACCEPTED);
        }

        this.eventSender.dispatch(this.vastConfiguration.getClickTrackers(), null, this.videoView.getMediaProgress(), this.mediaFile.getUrl(), this.getContext(), null);
        if (this.listener != null) {
            this.listener.onAdClicked();
        }

    }

    // The complete trackers use the configuration's stored progress, which videoProgress keeps up
    // to date, rather than the player's position.
    @Override
    public void videoCompleted() {
        AdSessionManager.getInstance().onCompleted(this);
        this.eventSender.dispatch(this.vastConfiguration.getCompleteTrackers(), null, this.vastConfiguration.getProgress(), this.mediaFile.getUrl(), this.getContext(), null);
        if (this.listener != null) {
            this.listener.onAdCompleted();
        }
    }

    // Sends the error trackers with the linear-ad error type, then releases and removes the player
    // before telling the listener, so the listener sees a view that no longer holds its player.
    @Override
    public void videoError() {
        this.eventSender.dispatch(this.vastConfiguration.getErrorTrackers(), VastErrorType.VAST_LINEAR_AD_ERROR, this.vastConfiguration.getProgress(), this.mediaFile.getUrl(), this.getContext(), null);
        this.videoView.release();
        this.removeView(this.videoView);
        if (this.listener != null) {
            this.listener.onAdError(new Exception("videoError"));
        }
    }

    // The pause trackers carry the player's current position.
    @Override
    public void videoPaused() {
        AdSessionManager.getInstance().onPaused(this);
        this.eventSender.dispatch(this.vastConfiguration.getPauseTrackers(), null, this.videoView.getMediaProgress(), this.mediaFile.getUrl(), this.getContext(), null);
    }

    // OM is told of a play start and a normal player state on every play, resumes included. The
    // play trackers go out only for the initial play.
    @Override
    public void videoPlay(boolean isInitialPlay) {
        AdSessionManager.getInstance().onPlayStarted(this, this.videoView.getMediaDuration(), this.videoView.getMediaVolume());
        AdSessionManager.getInstance().onPlayerStateChanged(this, PlayerState.NORMAL);
        if (isInitialPlay) {
            this.eventSender.dispatch(this.vastConfiguration.getPlayTrackers(), null, this.vastConfiguration.getProgress(), this.vastConfiguration.getMediaFile().getUrl(), this.getContext(), null);
        }

    }

    // Fills in the duration only when the configuration has none and the player reports a value
    // other than -1; for example, no configured duration and a player value of 30000 stores 30000.
    // The player then seeks to the configuration's stored progress before any playback, and plays
    // only when autoplay is set. The delayed impression is scheduled before the OM shown event and
    // onAdShown.
    @Override
    public void videoPrepared() {
        AdSessionManager.getInstance().onLoaded(this, this.videoView.getVastProperties());
        int duration = this.videoView.getMediaDuration();
        if (this.vastConfiguration.getDuration() == null && duration != -1) {
            this.vastConfiguration.setDuration(duration);
        }

        this.videoView.seekTo(this.vastConfiguration.getProgress());
        if (this.videoSettings.isAutoplay()) {
            this.videoView.play();
        }
        this.scheduleAutoClose();
        AdSessionManager.getInstance().onShown(this);
        if (this.listener != null) {
            this.listener.onAdShown();
        }

    }

    // The argument is the current playback position; dividing it by the media duration gives a
    // fraction. A quartile event goes out when the fraction is strictly past 0.25, 0.5 or 0.75,
    // and lastProgressMilestone keeps the same one from being sent twice in a row. Example: for
    // 20000 ms of media, 6000 gives 0.3 and one first quartile, 11000 gives 0.55 and the midpoint,
    // and 16000 gives 0.8 and the third quartile. Without window focus the position is not stored;
    // playback is paused instead and flagged for onWindowFocusChanged.
    @Override
    public void videoProgress(int duration) {
        if (hasWindowFocus) {
            this.vastConfiguration.setProgress(duration);
            this.vastConfiguration.updateState();
            // A position of 0 is skipped, so no fraction is computed at the very start.
            if (this.videoView != null && duration != 0) {
                float progress = (float) duration / (float) this.videoView.getMediaDuration();
                if (progress > 0.25F && progress < 0.5F && this.lastProgressMilestone != 10) {

                    AdSessionManager.getInstance().onFirstQuartile(this);
                    this.lastProgressMilestone = 10;
                }

                if (progress > 0.5F && progress < 0.75F && this.lastProgressMilestone != 20) {

                    AdSessionManager.getInstance().onMidpoint(this);
                    this.lastProgressMilestone = 20;
                }

                if (progress > 0.75F && this.lastProgressMilestone != 30) {

                    AdSessionManager.getInstance().onThirdQuartile(this);
                    this.lastProgressMilestone = 30;

                }
            }
        } else {
            this.videoView.pause();
            this.pausedForFocus = true;
            AdSessionManager.getInstance().onPaused(this);
        }
    }

    // The resume trackers use the stored progress, whereas the pause trackers use the player's
    // live position.
    @Override
    public void videoResumed() {
        AdSessionManager.getInstance().onResumed(this);
        this.eventSender.dispatch(this.vastConfiguration.getResumeTrackers(), null, this.vastConfiguration.getProgress(), this.mediaFile.getUrl(), this.getContext(), null);
    }

    @Override
    public void volumeChange(float volume) {
        AdSessionManager.getInstance().onVolumeChanged(this, volume);
    }

    // ---- full-screen native ad ----


    private TextView          headlineView;
    private Button            clickButton;
    private Button            secondaryButton;
    private RelativeLayout    iconContainer;
    private TextView          titleView;

    private AdImageView     screenshotView;

    // 0.5625 of the screen width, set by createScreenshotView and again by createBackgroundLayout.
    // createIconLayout uses it for the icon's top margin, so one of those two must run first.
    private int                     screenshotHeight;

    private RelativeLayout    textContainer;
    private LinearLayout      buttonLayout;
    private LinearLayout      textLayout;
    private RelativeLayout    backgroundLayout;
    private AdImageView     badgeView;
    // Icon side in pixels, set by createIconLayout and read later by createTextLayout and
    // applyResizedLayout.
    private int               iconSize;
    private RelativeLayout    badgeContainer;
    private RelativeLayout    bottomContainer;

    private AdEventListener adListener;

    private Bitmap                  icon;
    private Bitmap                  screenshot;
    private MNGRequestAdResponse    response;



    private Drawable                adBadgeDrawable;
    // True when AdUtils reports a large screen. Most sizes are then multiplied by 1.5 or taken
    // from the _LARGE constants.
    private boolean                 largeScreen;
    private Context                 context;


    // Next id to hand out; RelativeLayout rules refer to views by these ids. In buildViews order
    // the screenshot gets 1, the icon container 2, the button layout 3 and the text container 4.
    private int                     nextViewId = 1;

    private int                     screenWidth;
    private int                     screenHeight;

    // Per-ad colour cache keyed by ad id. getColor returns -1 when nothing is stored for that id.
    private ColorCache    themeCache;

    private Typeface                boldTypeface;
    private Typeface                regularTypeface;
    private Typeface                lightTypeface;

    private String                  primaryButtonText;
    private String                  secondaryButtonText;
    private String                  language;

    // Set when a null bitmap argument was replaced by a bundled drawable.
    private boolean defaultScreenshotUsed = false;
    private boolean defaultIconUsed = false;

    // A null icon or screenshot argument is replaced by a bundled drawable. The localized strings
    // are loaded before buildViews because its buttons read them. applyResizedLayout runs after
    // buildViews because it edits the layout params that the builders created.
    public NativeAdView(Context context, MNGRequestAdResponse response, Bitmap icon, Bitmap screenshot, AdEventListener adListener) {

        super(context);

        this.context = context;
        this.response = response;

        this.icon = icon;
        this.screenshot = screenshot;

        if (AdUtils.getInstance().isLargeScreen(context)) {
            largeScreen = true;
        }

        if (this.screenshot == null) {
            this.screenshot = BitmapFactory.decodeResource(getResources(), R.drawable.default_screenshot);
            defaultScreenshotUsed = true;
        }

        if (this.icon == null) {
            this.icon = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
            defaultIconUsed = true;
        }

        // With no response, the context, cast to the native-ad activity type, is told to finish;
        // construction still goes on afterwards.
        if (this.response == null) {
            ((MNGNativeAdActivity)this.context).finish();
        }

        this.boldTypeface = FontCache.getInstance().getTypeface(this.context, AdLayoutConstants.FONT_BOLD);
        this.regularTypeface = FontCache.getInstance().getTypeface(this.context, AdLayoutConstants.FONT_REGULAR);
        this.lightTypeface = FontCache.getInstance().getTypeface(this.context, AdLayoutConstants.FONT_LIGHT);

        AdUtils.getInstance().initTheme(this.context);
        this.themeCache = new ColorCache(this.context);

        this.adListener = adListener;

        // Pixel size of the display at construction; the layout builders read it again on their
        // own.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // If the badge cannot be loaded, adBadgeDrawable stays null and addBadgeIfNeeded adds no
        // badge.
        try {
            this.adBadgeDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.adbadge, null);
        }
        catch (Exception e) {
        }

        this.loadLocalizedStrings();

        this.buildViews();
        int rotation = AdUtils.getRotation(this.context);
        // Side-by-side layout for the two landscape orientations
        if(rotation == 0 || rotation == 8){
            this.applyResizedLayout();
        }

    }


    // The container is BADGE_WIDTH by BADGE_HEIGHT dp, pinned top-right inside the bottom area
    // with 10 dp margins on every side. On large screens both sides grow by 1.5, and the compound
    // assignment truncates the result back to int; for example, 25 px becomes 37.
    private void buildBadgeLayout() {

        badgeContainer = new RelativeLayout(this.context);
        LayoutParams badgeContainerParams;

        int badgeSize = AdUtils.dpToPx(AdLayoutConstants.BADGE_WIDTH, this.context);
        int badgeBottomPadding = AdUtils.dpToPx(AdLayoutConstants.BADGE_HEIGHT, this.context);

        if (largeScreen) {
            badgeSize *= 1.5f;
            badgeBottomPadding *= 1.5f;
        }
        badgeContainerParams = new LayoutParams(badgeSize, badgeBottomPadding);

        LayoutParams badgeViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        badgeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        badgeContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        badgeContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        int spacing = AdUtils.dpToPx(10, this.context);
        badgeContainerParams.setMargins(spacing, spacing, spacing, spacing);

        badgeContainer.setLayoutParams(badgeContainerParams);

        badgeView = new AdImageView(this.context);
        badgeView.setImageDrawable(this.adBadgeDrawable);
        badgeView.setLayoutParams(badgeViewParams);
        badgeContainer.addView(badgeView);
    }


    // Builds a vertical stack, pinned to the bottom of its parent, holding the call-to-action
    // text, the primary button and the secondary button. The stack takes the next view id, which
    // createTextLayout anchors to. On large screens the top margin, text size, side margins,
    // button height and corner radius switch to larger values. The headline's bottom padding is
    // half the button top margin, for example 12 px for a 24 px margin.
    private LinearLayout buildButtonLayout() {

        LinearLayout layout = new LinearLayout(this.context);
        LayoutParams btnContainerParams;


        int topButtonMargin = AdUtils.dpToPx(AdLayoutConstants.BOTTON_TOP_MARGIN,this.context);
        int horizontalMargin = AdUtils.dpToPx(AdLayoutConstants.HORIZONTAL_MARGIN,this.context);
        int textSize = AdLayoutConstants.BUTTON_TEXT_SIZE;
        int primaryButtonHeight = AdUtils.dpToPx(38,this.context);
        int buttonCornerRadius = AdUtils.dpToPx(AdLayoutConstants.BUTTON_CORNER_RADIUS,this.context);

        if (largeScreen) {
            topButtonMargin = AdUtils.dpToPx(AdLayoutConstants.BOTTON_TOP_MARGIN_LARGE,this.context);
            horizontalMargin *= 1.5f;
            textSize = AdLayoutConstants.BUTTON_TEXT_SIZE_LARGE;
            primaryButtonHeight *= 1.5f;
            buttonCornerRadius *= 1.5f;
        }

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setId(nextViewId++);
        layout.setPadding(horizontalMargin, 0, horizontalMargin, AdUtils.dpToPx(23,this.context));


        btnContainerParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        btnContainerParams.addRule(ALIGN_PARENT_BOTTOM);

        layout.setLayoutParams(btnContainerParams);

        headlineView = new TextView(this.context);
        headlineView.setGravity(Gravity.CENTER_HORIZONTAL);
        headlineView.setText(response.getCtaText());
        headlineView.setTypeface(boldTypeface);
        headlineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        headlineView.setSingleLine(true);
        headlineView.setTextColor(Color.BLACK);
        headlineView.setPadding(0,0,0,topButtonMargin/2);
        layout.addView(headlineView);

        clickButton = new Button(this.context);
        clickButton.setText(primaryButtonText);
        clickButton.setTransformationMethod(null);
        clickButton.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams primaryButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, primaryButtonHeight);

        primaryButtonParams.setMargins(0,topButtonMargin,0, topButtonMargin);
        clickButton.setLayoutParams(primaryButtonParams);
        clickButton.setTypeface(regularTypeface);
        clickButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        clickButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyAdClicked();
            }
        });



        // The button colour comes from the per-ad cache. On a miss a fixed fallback colour is
        // chosen; when the icon is present and not recycled, a colour built from its HSV values
        // replaces the fallback. Only that derived colour is put in the cache.
        int buttonColor = themeCache.getColor(response.getAdId());

        if (buttonColor == -1) {
            buttonColor = Color.parseColor("#ff0097");

            if ((icon != null) && !icon.isRecycled()) {
                float[] hsv = AdUtils.getInstance().extractHsvColor(icon);
                buttonColor = Color.HSVToColor(hsv);
                themeCache.putColor(buttonColor, response.getAdId());
            }
        }

        final int sdk = android.os.Build.VERSION.SDK_INT;
        // setBackground exists from API 16 (Jelly Bean) onward; older devices use
        // setBackgroundDrawable.
        if(sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            clickButton.setBackground(AdUtils.createButtonBackground(buttonColor, buttonCornerRadius));
        } else {
            clickButton.setBackgroundDrawable(AdUtils.createButtonBackground(buttonColor, buttonCornerRadius));
        }

        secondaryButton = new Button(this.context);

        LinearLayout.LayoutParams secondaryButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, primaryButtonHeight);

        // The secondary button has a fixed 10 dp bottom margin and a fixed 15 sp text size on any
        // screen.
        secondaryButtonParams.setMargins(0,0,0, AdUtils.dpToPx(10,this.context));

        secondaryButton.setLayoutParams(secondaryButtonParams);
        secondaryButton.setText(secondaryButtonText);
        secondaryButton.setTextColor(Color.BLACK);
        secondaryButton.setTypeface(regularTypeface);
        secondaryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        secondaryButton.setTransformationMethod(null);

        secondaryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyAdClosed();
            }
        });

        if(sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            secondaryButton.setBackground(AdUtils.createDefaultBackground(buttonCornerRadius));
        } else {
            secondaryButton.setBackgroundDrawable(AdUtils.createDefaultBackground(buttonCornerRadius));
        }

        layout.addView(clickButton);
        layout.addView(secondaryButton);

        return layout;
    }


    // The height is 0.5625 of the current width, a 16:9 box; for example, a width of 1080 px gives
    // 607 after truncation. FIT_XY stretches the screenshot to fill that box, and
    // applyResizedLayout may change the height later.
    private AdImageView createScreenshotView() {

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenshotHeight =  (int) (0.5625f * screenWidth);

        screenshotView = new AdImageView(this.context);
        screenshotView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                screenshotHeight));

        screenshotView.setScaleType(ImageView.ScaleType.FIT_XY);

        if ((this.screenshot != null) && !this.screenshot.isRecycled()) {
            screenshotView.setImageBitmap(this.screenshot);
        }
        screenshotView.setId(nextViewId++);
        return screenshotView;
    }

    // The icon is square and centred horizontally, and its top margin is the screenshot height
    // plus 10 dp. For example, 607 plus 30 gives 637 px when 10 dp converts to 30 px. It reads
    // screenshotHeight, so the screenshot must already have been built.
    private View createIconLayout() {

        iconSize =  AdUtils.dpToPx(AdLayoutConstants.ICON_SIZE,this.context);

        if (largeScreen) {
            iconSize = AdUtils.dpToPx(AdLayoutConstants.ICON_SIZE_LARGE,this.context);
        }

        iconContainer = new RelativeLayout(this.context);
        iconContainer.setId(nextViewId++);

        LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);

        layoutParams.setMargins(0,screenshotHeight + AdUtils.dpToPx(10,this.context),0,0);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        layoutParams.addRule(CENTER_HORIZONTAL);

        iconContainer.setLayoutParams(layoutParams);


        AdImageView iconView = new AdImageView(this.context);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        if ((this.icon != null) && !this.icon.isRecycled()) {
            iconView.setImageBitmap(this.icon);
        }
        iconView.setBackgroundColor(Color.TRANSPARENT);
        iconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        iconContainer.addView(iconView);

        return iconContainer;
    }

    // Anchors the text between the button layout and the icon container by their ids, so both must
    // already have ids. When the response has video URLs, an extra top margin of iconSize plus 10
    // dp is added.
    private RelativeLayout createTextLayout() {
        LayoutParams textContainerParams;

        RelativeLayout layout = new RelativeLayout(this.context);

        textContainerParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textContainerParams.addRule(ABOVE, buttonLayout.getId());
        textContainerParams.addRule(BELOW, iconContainer.getId());
        textContainerParams.addRule(CENTER_HORIZONTAL);

        if (response.hasVideoUrls()) {
            textContainerParams.setMargins(0, iconSize + AdUtils.dpToPx(10,this.context),0, 0);
        }

        layout.setLayoutParams(textContainerParams);

        layout.addView(createTitleDescriptionLayout());
        layout.setId(nextViewId++);
        return layout;
    }

    // The title stays on one line and the description on at most two, both ellipsized at the end.
    // A null title or description leaves its TextView empty. On large screens the sizes and the
    // bottom padding come from the _LARGE constants, and the side padding grows by 1.5.
    private LinearLayout createTitleDescriptionLayout(){
        int titleBottomPadding = AdUtils.dpToPx(AdLayoutConstants.TITLE_BOTTOM_PADDING,this.context);
        int titleTextSize = AdLayoutConstants.TITLE_TEXT_SIZE;
        int descriptionTextSize = AdLayoutConstants.DESCRIPTION_TEXT_SIZE;
        int horizontalPadding = AdUtils.dpToPx(10,this.context);

        if (largeScreen) {
            titleBottomPadding = AdUtils.dpToPx(AdLayoutConstants.TITLE_BOTTOM_PADDING_LARGE,this.context);
            titleTextSize = AdLayoutConstants.TITLE_TEXT_SIZE_LARGE;
            descriptionTextSize = AdLayoutConstants.DESCRIPTION_TEXT_SIZE_LARGE;
            horizontalPadding *= 1.5f;
        }

        textLayout = new LinearLayout(this.context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams textLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textLayout.setLayoutParams(textLayoutParams);

        titleView = new TextView(this.context);
        if (response.getTitle() != null) {
            titleView.setText(response.getTitle());
        }

        LayoutParams titleViewParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        titleView.setLayoutParams(titleViewParams);
        titleView.setPadding(0,0,0,titleBottomPadding);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(regularTypeface);

        TextView descriptionView = new TextView(this.context);

        if (response.getDescription() != null) {
            descriptionView.setText(response.getDescription());
        }

        LayoutParams descriptionViewParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descriptionViewParams.addRule(ALIGN_PARENT_BOTTOM);
        descriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP,descriptionTextSize);
        descriptionView.setMaxLines(2);
        descriptionView.setLayoutParams(descriptionViewParams);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setTextColor(Color.BLACK);
        descriptionView.setTypeface(lightTypeface);

        textLayout.addView(titleView);
        textLayout.addView(descriptionView);
        textLayout.setPadding(horizontalPadding,0,horizontalPadding, 0);

        return textLayout;
    }


    // Returns null when the response has no video URLs, and buildViews then skips it. Otherwise it
    // covers the same 16:9 height at the top and holds the view AdUtils builds from the first
    // video URL, the rating and the screenshot, so getVideoUrls must return at least one element.
    private RelativeLayout createBackgroundLayout() {

        if (!response.hasVideoUrls()) {
            return null;
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenshotHeight =  (int) (0.5625f * screenWidth);

        RelativeLayout layout = new RelativeLayout(this.context);

        LayoutParams backgroundLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenshotHeight);

        backgroundLayoutParams.addRule(ALIGN_PARENT_TOP);
        layout.setLayoutParams(backgroundLayoutParams);

        View backgroundImageView =
                AdUtils.createVideoView(this.context,
                        response.getVideoUrls()[0],
                        response.getRatingStars(), this.screenshot);
        layout.addView(backgroundImageView);

        return layout;
    }

    // Must run after bottomContainer exists, because the badge goes into that container rather
    // than into this view.
    private void addBadgeIfNeeded() {
        if (this.adBadgeDrawable != null) {
            buildBadgeLayout();
            bottomContainer.addView(badgeContainer);
        }
    }

    /* Adds all the views in the proper order */
    private void buildViews() {
        // Children are drawn in the order they are added. So the video background covers the
        // screenshot, and the icon, added after the white bottom container, is drawn over that
        // container. The bottom container sits BELOW the screenshot's id, and the button layout is
        // built before the text layout that is anchored to it.
        screenshotView = createScreenshotView();
        backgroundLayout = createBackgroundLayout();

        bottomContainer = new RelativeLayout(this.context);
        bottomContainer.setBackgroundColor(Color.WHITE);
        LayoutParams bottomContainerParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomContainerParams.addRule(RelativeLayout.BELOW, screenshotView.getId());
        bottomContainer.setLayoutParams(bottomContainerParams);

        addView(screenshotView);

        if (backgroundLayout != null) {
            addView(backgroundLayout);
        }

        addView(bottomContainer);
        addView(createIconLayout());

        buttonLayout = buildButtonLayout();
        bottomContainer.addView(buttonLayout);

        textContainer = createTextLayout();
        bottomContainer.addView(textContainer);

        addBadgeIfNeeded();
    }

    // Uses the default locale's language code, for example "fr", as the key into
    // AdUtils.localizedStrings. When the map is missing or has no entry for that key, both button
    // texts fall back to the defaults.
    private void loadLocalizedStrings(){
        language = Locale.getDefault().getLanguage();
        if(AdUtils.localizedStrings != null && AdUtils.localizedStrings.get(language) != null){
            AdUtils.localizedStrings.get(language).getLanguage();
            primaryButtonText = AdUtils.localizedStrings.get(language).getPrimaryText();
            secondaryButtonText = AdUtils.localizedStrings.get(language).getSecondaryText();
        }
        else{
            String defaultLanguage = AdLayoutConstants.DEFAULT_LANGUAGE;
            primaryButtonText = AdLayoutConstants.DEFAULT_PRIMARY_TEXT;
            secondaryButtonText = AdLayoutConstants.DEFAULT_SECONDARY_TEXT;
        }
    }


    // Turns the layout into a tall screenshot over a bottom band BOTTOM_HEIGHT dp high, 1.5 times
    // that on large screens. The bottom container drops its BELOW rule (an anchor of 0) and is
    // pinned to the bottom. The text takes a fixed width of textMargin plus iconSize at the left,
    // and the buttons fill the rest. The icon moves left so its centre sits on the band's top
    // edge: with a 1080 px height, a 300 px band and a 180 px icon, its top margin is 780 - 90 =
    // 690.
    private void applyResizedLayout() {
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        int bottomHeight = AdUtils.dpToPx(AdLayoutConstants.BOTTOM_HEIGHT,this.context);
        int textMargin = AdUtils.dpToPx(AdLayoutConstants.TEXT_OFFSET,this.context);
        int iconMargin = AdUtils.dpToPx(AdLayoutConstants.ICON_LEFT_MARGIN,this.context);

        if (largeScreen) {
            bottomHeight *= 1.5f;
            textMargin *= 1.5f;
            iconMargin *= 1.5f;
        }

        int textWidth = textMargin + iconSize;
        LayoutParams buttonParams = (LayoutParams) buttonLayout.getLayoutParams();
        buttonParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RIGHT_OF, textContainer.getId());
        buttonLayout.setPadding(0,buttonLayout.getPaddingTop(), AdUtils.dpToPx(AdLayoutConstants.HORIZONTAL_MARGIN,this.context), buttonLayout.getPaddingBottom());
        buttonLayout.requestLayout();

        textContainer.getLayoutParams().width = textWidth;
        ((LayoutParams) textContainer.getLayoutParams()).addRule(ALIGN_PARENT_LEFT);
        ((LayoutParams) textContainer.getLayoutParams()).addRule(ALIGN_PARENT_BOTTOM);

        ((LayoutParams) textContainer.getLayoutParams()).setMargins(0,0,0,0);

        // The title's bottom padding goes back to the normal value, even on large screens.
        titleView.setPadding(titleView.getPaddingLeft(),titleView.getPaddingTop(),titleView.getPaddingRight(),AdUtils.dpToPx(AdLayoutConstants.TITLE_BOTTOM_PADDING,this.context));


        screenshotView.getLayoutParams().height = screenHeight -  bottomHeight;
        screenshotView.setScaleType(ImageView.ScaleType.FIT_XY);

        LayoutParams bottomParams = (LayoutParams) bottomContainer.getLayoutParams();
        bottomParams.height = bottomHeight;
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        bottomParams.addRule(BELOW, 0);
        bottomContainer.setLayoutParams(bottomParams);

        LayoutParams iconContainerParams = (LayoutParams) iconContainer.getLayoutParams();
        iconContainerParams.addRule(ALIGN_PARENT_LEFT);
        iconContainerParams.setMargins(iconMargin, (screenHeight - bottomHeight) - (iconSize / 2),0,0);
        iconContainer.setLayoutParams(iconContainerParams);

        /* Resize the video background to match the screenshot */
        if (backgroundLayout != null) {
            backgroundLayout.getLayoutParams().height = screenHeight -  bottomHeight;
            backgroundLayout.requestLayout();
        }


    }

    // Both notify methods are public and do nothing when no listener was given.
    public void notifyAdClicked() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    public void notifyAdClosed() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared so that a pending delayed impression (video mode) is skipped.
        this.attached = false;
        // Only bitmaps supplied by the caller are recycled here. The bundled defaults are left
        // alone; in video mode there are none.
        if ((icon != null) && !icon.isRecycled() && !defaultIconUsed) {
            icon.recycle();
        }

        if ((screenshot != null) && !screenshot.isRecycled() && !defaultScreenshotUsed) {
            screenshot.recycle();
        }
        super.onDetachedFromWindow();
    }
}
