package android.support.v7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iab.omid.library.madvertise.adsession.media.InteractionType;
import com.iab.omid.library.madvertise.adsession.media.PlayerState;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdUtils;
import com.soltebex.sdk.perf.util.ClickType;
import com.soltebex.sdk.perf.video.util.VideoCompanionView;
import com.soltebex.sdk.perf.video.util.VideoPlayerView;
import com.soltebex.sdk.perf.vast.util.MAdvertiseVerification;
import com.soltebex.sdk.perf.vast.util.MNGMediaFile;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.perf.vast.util.VastErrorType;
import com.soltebex.sdk.perf.video.util.MNGVideoSettings;

import java.io.IOException;
import java.io.InputStream;

/**
 * Hosts a VAST video player and routes its playback, click and error callbacks to the OM session
 * (AdSessionManager), the tracker URLs and the optional VideoAdListener.
 */
@SuppressLint({"ViewConstructor"})
public class NativeAdView extends RelativeLayout implements VideoPlayerView.VideoEventListener, VideoPlayerView.VideoInfoListener, AdInteractionHost.CompanionClickListener
{
    public interface VideoAdListener
    {
        void onAdError(Exception error);

        void onCompanionDismissed();

        void onAdClicked();

        void onAdShown();

        void onAdCompleted();
    }

    private final static String LANDSCAPE_COMPANION_EVENT = "video_companion_event_landscape";
    private final static String PORTRAIT_COMPANION_EVENT = "video_companion_event_portrait";
    private final static String UNMUTE_EVENT = "video_audio_event_unmute";
    private final static String MUTE_EVENT = "video_audio_event_mute";

    private MNGVastConfiguration vastConfiguration;
    private MNGVideoSettings videoSettings;

    private VideoPlayerView videoView;
    private MNGMediaFile mediaFile;

    private VideoAdListener listener;

    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private boolean fullScreen;
    private TrackerDispatcher eventSender;
    // Starts at -10 so no quartile has been reported yet; 10, 20 and 30 record that the first
    // quartile, midpoint and third quartile were last reported.
    private int lastProgressMilestone = -10;
    private ClickType clickType;
    // Cleared in onDetachedFromWindow; the delayed impression dispatch checks it.
    private boolean attached = true;
    private Boolean compactLayout = false;
    private int position, horizontalMargin, verticalMargin;
    // While false, progress callbacks pause playback instead of recording progress.
    private boolean hasWindowFocus = true;

    // Unlike the full-screen constructor, this one never enables pre-draw repositioning.
    // loadMediaData must follow initFromResponse, which creates videoView and sets mediaFile.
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
        playIfAutoStart();
    }

    // The layout fields must be set before initFromResponse, because createVideoView reads them
    // through buildLayoutParams.
    public NativeAdView(Context context, MNGRequestAdResponse response, VideoAdListener listener,
                        boolean fullScreen, boolean expandable, int width, int height,
                        int position, int leftmargin, int topmargin) {
        super(context);
        this.compactLayout = expandable;
        this.position = position;
        this.horizontalMargin = leftmargin;
        this.verticalMargin = topmargin;
        setupAdSession(response, context);
        initFromResponse(response, listener, fullScreen, width, height);
        loadMediaData();
    }

    // Returns the y, relative to this view, that centres a child of the given height in the usable
    // height below the decor top plus LayoutDimens.offset. Example: usable 1800, child 600, view
    // top 300, decor top 0, offset 100 gives 600 - 200 = 400.
    private int computeYOffset(int height) {
        int[] withoutDecorOffset = new int[2];
        getLocationOnScreen(withoutDecorOffset);
        int[] decorOffsets = new int[2];
        ScreenUtils.getDecorFrameLayout(getContext()).getLocationOnScreen(decorOffsets);
        int height1 = ScreenUtils.getUsableHeight(getContext(), this);
        int y = withoutDecorOffset[1] - (decorOffsets[1] + LayoutDimens.offset);
        // centres the child vertically within the usable height
        return (height1 - height) / 2 - y;
    }

    // Width and height are in dp and converted to px; margins are used unconverted. Position 1 is
    // top-left, 3 bottom-left, 4 top-right, and any other value bottom-right. Margins apply to the
    // anchored sides.
    private LayoutParams buildLayoutParams(int width, int height) {
        RelativeLayout.LayoutParams params = new LayoutParams(
            (int) (AdUtils.convertDpToPx(width, getContext())),
            (int) (AdUtils.convertDpToPx(height, getContext())));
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

    private VideoPlayerView createVideoView(MNGVideoSettings videoSettings, int background, int width, int height, MNGRequestAdResponse response) {
        VideoPlayerView videoViewLocal = new VideoPlayerView(getContext(), videoSettings, background, response);
        LayoutParams params;
        // Only both dimensions being zero counts as "no size". In that case the compact layout
        // falls back to 250x200 dp, otherwise the player fills the parent.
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

        // Each known event string maps to its own tracker list; any other string is ignored.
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

        addView(videoViewLocal);

        return videoViewLocal;
    }

    // Returns the bundled OM SDK script as UTF-8 text. Returns an empty string when context is
    // null, src is null or empty, or any exception occurs. src is only checked, never read.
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

    // Runs on every pre-draw. A WebView child is invalidated only when its y actually moved, so an
    // unchanged layout causes no extra redraw.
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

    // Each of the three session values comes from the VAST verification when it is present and
    // non-null; otherwise it comes from the response. The response must still carry a VAST
    // configuration, because initFromResponse reads its media file.
    private void setupAdSession(MNGRequestAdResponse response, Context context) {
        MAdvertiseVerification adVerification = response.getVastConfiguration() == null ? null : response.getVastConfiguration().getVerification();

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
        // The session must be started before registerAdSession registers this view and starts
        // tracking.
        AdSessionManager.getInstance().startSession(this, true, omScript, vendorKey,
            javaScriptResourceUrl,
            brandUrl,
            response.getContentUrl(),
            false);

        registerAdSession();
    }

    // Every field, including listener, must be set before createVideoView and the later
    // loadMediaData, which pass or read them.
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

    // Removing before adding keeps the listener from being registered twice. Passing false only
    // removes it, and nothing happens if no listener was created.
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
                return true;
            }
        };
    }

    // Only enables pre-draw repositioning, and only in full-screen mode; playback itself is not
    // started here.
    private void playIfAutoStart() {
        if (this.fullScreen) {
            this.enablePreDraw();
        }

    }

    // An IOException becomes onAdError("videoError"); without a listener it is dropped.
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
        this.createPreDrawListener();
        this.updatePreDrawListener(true);
    }

    // Fires the impression trackers 600 ms after preparation, and skips them if the view has been
    // detached by then.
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

    // Dismiss trackers and onCompanionDismissed fire even when the click URL is null or empty.
    @Override
    public void onCompanionClicked(String clickUrl) {
        if (clickUrl != null && !clickUrl.isEmpty()) {
            AdUtils.handleClick(clickUrl, clickType, this.getContext());
        }

        this.eventSender.dispatch(this.videoView.getCompanionConfig().getDismissTrackers(), null, this.videoView.getMediaProgress(), this.mediaFile.getUrl(), this.getContext(), null);
        if (this.listener != null) {
            this.listener.onCompanionDismissed();
        }

    }

    // Removing this view from its parent detaches it, which clears attached so a pending delayed
    // impression is skipped.
    public void dispose() {
        AdSessionManager.getInstance().stopTracking(this);
        this.eventSender.dispatch(this.vastConfiguration.getCloseTrackers(), null, this.vastConfiguration.getProgress(), this.mediaFile.getUrl(), this.getContext(), null);
        this.videoView.release();
        if (this.getParent() != null && this.getParent() instanceof ViewGroup) {
            ((ViewGroup)this.getParent()).removeView(this);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        this.attached = false;
        super.onDetachedFromWindow();
    }

    // In full-screen mode both dimensions are measured EXACTLY. The height is the decor height
    // minus LayoutDimens.offset whenever getDecorSize returns a value.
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
            int height = heightMeasureSpec - LayoutDimens.offset;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    // Records focus for videoProgress, and calls play() again on a video that is already playing.
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.hasWindowFocus = hasWindowFocus;
        if (videoView != null && videoView.isPlaying()) {
            videoView.play();
        }
    }

    @Override
    public void videoBufferEnd() {
        AdSessionManager.getInstance().onBufferEnd(this);
    }

    @Override
    public void videoBufferStart() {
        AdSessionManager.getInstance().onBufferStart(this);
    }

    // With a click URL, this reports a CLICK interaction and opens the URL; otherwise it reports
    // INVITATION_ACCEPTED. Click trackers and onAdClicked fire in both cases.
    @Override
    public void videoClicked() {
        if (this.vastConfiguration.getClickUrl() != null && !this.vastConfiguration.getClickUrl().isEmpty()) {
            AdSessionManager.getInstance().onInteraction(this, InteractionType.CLICK);
            AdUtils.handleClick(this.vastConfiguration.getClickUrl(), clickType, this.getContext());
        }
        else{
            AdSessionManager.getInstance().onInteraction(this, InteractionType.INVITATION_ACCEPTED);
        }

        this.eventSender.dispatch(this.vastConfiguration.getClickTrackers(), null, this.videoView.getMediaProgress(), this.mediaFile.getUrl(), this.getContext(), null);
        if (this.listener != null) {
            this.listener.onAdClicked();
        }

    }

    @Override
    public void videoCompleted() {
        AdSessionManager.getInstance().onCompleted(this);
        this.eventSender.dispatch(this.vastConfiguration.getCompleteTrackers(), null, this.vastConfiguration.getProgress(), this.mediaFile.getUrl(), this.getContext(), null);
        if (this.listener != null) {
            this.listener.onAdCompleted();
        }
    }

    // The player is released and removed before the listener is told, so the listener sees the
    // view without a video child.
    @Override
    public void videoError() {
        this.eventSender.dispatch(this.vastConfiguration.getErrorTrackers(), VastErrorType.VAST_LINEAR_AD_ERROR, this.vastConfiguration.getProgress(), this.mediaFile.getUrl(), this.getContext(), null);
        this.videoView.release();
        this.removeView(this.videoView);
        if (this.listener != null) {
            this.listener.onAdError(new Exception("videoError"));
        }
    }

    @Override
    public void videoPaused() {
        AdSessionManager.getInstance().onPaused(this);
        this.eventSender.dispatch(this.vastConfiguration.getPauseTrackers(), null, this.videoView.getMediaProgress(), this.mediaFile.getUrl(), this.getContext(), null);
    }

    // OM play events are sent on every play, but the play trackers only on the initial play.
    @Override
    public void videoPlay(boolean isInitialPlay) {
        AdSessionManager.getInstance().onPlayStarted(this, this.videoView.getMediaDuration(), this.videoView.getMediaVolume());
        AdSessionManager.getInstance().onPlayerStateChanged(this, PlayerState.NORMAL);
        if (isInitialPlay) {
            this.eventSender.dispatch(this.vastConfiguration.getPlayTrackers(), null, this.vastConfiguration.getProgress(), this.vastConfiguration.getMediaFile().getUrl(), this.getContext(), null);
        }

    }

    // A player duration of -1 is not stored, and a duration already in the configuration is never
    // overwritten. Seeking to the stored progress makes playback continue from the saved position.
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

    // The argument is the current position. Example: 3000 of 10000 ms gives 0.3, so the first
    // quartile is reported once. The bounds are strict, so a tick exactly on 0.25, 0.5 or 0.75
    // reports nothing.
    @Override
    public void videoProgress(int duration) {
        if (hasWindowFocus) {
            this.vastConfiguration.setProgress(duration);
            this.vastConfiguration.updateState();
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
            // Without window focus, progress is not stored and playback is paused on each
            // callback.
            this.videoView.pause();
            AdSessionManager.getInstance().onPaused(this);
        }
    }

    @Override
    public void videoResumed() {
        AdSessionManager.getInstance().onResumed(this);
        this.eventSender.dispatch(this.vastConfiguration.getResumeTrackers(), null, this.vastConfiguration.getProgress(), this.mediaFile.getUrl(), this.getContext(), null);
    }

    @Override
    public void volumeChange(float volume) {
        AdSessionManager.getInstance().onVolumeChanged(this, volume);
    }
}
