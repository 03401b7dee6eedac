/*
 * Overlay shown over a video ad, made of a mute toggle, a black fade layer, a replay button, and a
 * container that holds VAST companion banners and a fallback image for the end card. The
 * constructor adds the children in a fixed order, and later children of a RelativeLayout draw
 * above earlier ones. The caller sets the VAST configuration and calls configureFadeView.
 * showEndCard then fades the overlay in and picks a companion or the fallback, and the replay
 * button reverses this through fadeOutOverlay. Each visible change is sent as a string event to
 * every registered VideoEventListener.
 */
package com.soltebex.sdk.perf.video.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.AdInteractionHost;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldarix.nations.R;
import com.soltebex.sdk.perf.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;

import java.util.ArrayList;

public class VideoCompanionView extends RelativeLayout {

    private MNGVastConfiguration vastConfiguration;
    private AdInteractionHost portraitCompanion, landscapeCompanion;
    private ImageView fallbackImage;
    private RelativeLayout companionContainer;
    /**
     * Listeners receive each event in registration order. release empties this list instead of
     * dropping it, so the loops over it keep working afterwards.
     */
    public ArrayList<VideoEventListener> listeners = new ArrayList<>();

    private ImageView soundButton;
    private ImageView replayButton;

    /**
     * Only the click handler reads this flag, to choose which event to send. mute() and unmute()
     * keep it in step with the icon.
     */
    private boolean muted = false;
    /**
     * configureFadeView creates this. Until then the fade methods only toggle the fade view's
     * visibility.
     */
    private FadeAnimation fadeAnimation;
    private View fadeView;

    public VideoCompanionView(Context context) {
        super(context);

        // The call order sets the drawing order. The full-size companion container draws over the
        // sound button, the fade layer covers both, and the replay button is topmost.
        setupSoundButton(context);
        setupCompanion(context);
        setupFadeView(context);
        setupReplayButton(context);
    }

    public void release() {
        // Detaches every child, then drops the references. The null checks in the other methods
        // then skip most of their work on later calls.
        this.removeAllViews();

        if (listeners != null) {
            listeners.clear();
        }
        if (soundButton != null) {
            soundButton = null;
        }
        if (replayButton != null) {
            replayButton = null;
        }
        if (companionContainer != null) {
            companionContainer = null;
        }
        if (portraitCompanion != null) {
            portraitCompanion = null;
        }
        if (landscapeCompanion != null) {
            landscapeCompanion = null;
        }
        if (fallbackImage != null) {
            fallbackImage = null;
        }
        if (vastConfiguration != null) {
            vastConfiguration = null;
        }
        if (fadeView != null) {
            fadeView = null;
        }
    }

    private void setupFadeView(Context context) {
        fadeView = new View(context);
        fadeView.setBackgroundColor(Color.BLACK);
        // Starts fully transparent. configureFadeView later sets both its layout and its alpha.
        fadeView.setAlpha(0f);
        addView(fadeView);
    }

    private void setupSoundButton(Context context) {
        soundButton = new ImageView(context);
        LayoutParams soundButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        soundButtonParams.addRule(ALIGN_PARENT_BOTTOM);
        soundButtonParams.addRule(ALIGN_PARENT_RIGHT);
        soundButton.setLayoutParams(soundButtonParams);
        soundButton.setImageResource(R.drawable.video_unmuted);
        soundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listeners != null) {
                    // The event names the new state. A muted view sends the unmute event and then
                    // unmutes, so listeners hear of the change before the icon switches.
                    if (muted) {
                        for (VideoEventListener listener : listeners) {
                            listener.onEvent("video_audio_event_unmute");
                        }
                        unmute();
                    } else {
                        for (VideoEventListener listener : listeners) {
                            listener.onEvent("video_audio_event_mute");
                        }
                        mute();
                    }
                }
            }
        });

        addView(soundButton);
    }

    private void setupCompanion(Context context) {
        companionContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        companionContainer.setLayoutParams(frameLayoutParams);

        fallbackImage = new ImageView(context);
        LayoutParams ivLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        fallbackImage.setLayoutParams(ivLayoutParams);
        fallbackImage.setAdjustViewBounds(true);
        // Stays hidden until showCompanion finds no loaded companion for the current orientation.
        fallbackImage.setVisibility(GONE);

        // Companion views created later are appended after this image, so they draw above it
        // inside the container.
        companionContainer.addView(fallbackImage);
        addView(companionContainer);
    }

    private void setupReplayButton(Context context) {
        replayButton = new ImageView(context);
        replayButton.setVisibility(GONE);

        LayoutParams replayButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        replayButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        replayButton.setLayoutParams(replayButtonParams);
        replayButton.setImageResource(R.drawable.video_replay_normal);

        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners hear the replay event before fadeOutOverlay hides the end card and
                // starts fading the black layer out.
                for (VideoEventListener listener : listeners) {
                    listener.onEvent("video_audio_event_replay");
                }
                fadeOutOverlay();
            }
        });

        addView(replayButton);
    }

    private AdInteractionHost createCompanionView(MNGCompanionAdConfiguration config, AdInteractionHost.CompanionClickListener listener) {
        // A null config yields a null view, which showCompanion and getCompanionConfig treat as no
        // companion for that orientation.
        if (config != null) {
            AdInteractionHost companionView = new AdInteractionHost(getContext(), config, listener);
            // The config's width and height pass through convertDpToPixel before becoming layout
            // params. With no position rule, the view sits at the container's top-left.
            int width = (int) com.soltebex.util.MNGUtils.convertDpToPixel(config.getWidth(), getContext());
            int height = (int) com.soltebex.util.MNGUtils.convertDpToPixel(config.getHeight(), getContext());
            LayoutParams sideBannerParams = new LayoutParams(width, height);
            companionView.setLayoutParams(sideBannerParams);
            // Stays hidden until showCompanion makes the one matching the orientation visible.
            companionView.setVisibility(GONE);
            companionContainer.addView(companionView);
            return companionView;
        }
        return null;
    }

    public void showEndCard(Bitmap portraitImage, Bitmap landscapeImage, int backgroundColor) {

        // Fading in shows the replay button and the black layer first. showCompanion then hides
        // the layer again if it shows a companion, so the layer remains only under the fallback
        // image.
        fadeInOverlay();

        showCompanion(portraitImage, landscapeImage, backgroundColor);
    }

    /**
     * The fade methods animate nothing until this runs, because this is where the animation is
     * created. Only the first call creates it, so later calls change the layout and the current
     * alpha, but the fades keep the first target alpha. The view jumps straight to the given alpha
     * here.
     */
    public void configureFadeView(LayoutParams params, float alpha) {

        if (fadeView != null) {
            fadeView.setLayoutParams(params);
            fadeView.setAlpha(alpha);
            if (fadeAnimation == null) {
                fadeAnimation = new FadeAnimation(fadeView, alpha);
            }
        }
    }

    /**
     * Builds one hidden view for each companion the configuration supplies. A null config adds no
     * views and leaves any existing ones in place.
     */
    public void setVastConfiguration(MNGVastConfiguration config, AdInteractionHost.CompanionClickListener listener) {
        vastConfiguration = config;
        if (vastConfiguration != null) {
            portraitCompanion = createCompanionView(vastConfiguration.getPortraitCompanion(), listener);
            landscapeCompanion = createCompanionView(vastConfiguration.getLandscapeCompanion(), listener);
        }
    }

    public void addListener(VideoEventListener listener) {
        listeners.add(listener);
    }

    public MNGCompanionAdConfiguration getCompanionConfig() {
        if (vastConfiguration != null) {
            // Portrait wins when both companions are visible. Returns null when the fallback or
            // nothing is showing.
            if (portraitCompanion != null && portraitCompanion.getVisibility() == VISIBLE) {
                return vastConfiguration.getPortraitCompanion();
            } else if (landscapeCompanion != null && landscapeCompanion.getVisibility() == VISIBLE) {
                return vastConfiguration.getLandscapeCompanion();
            }
        }
        return null;
    }

    public void mute() {
        muted = true;
        if (soundButton != null) {
            soundButton.setImageResource(R.drawable.video_muted);
        }
    }

    public void showCompanion(Bitmap portraitImage, Bitmap landscapeImage, int color) {
        // Orientation is read once at call time, so a later rotation does not swap the companion.
        // A companion is used only if it matches that orientation and reports isLoaded.
        Configuration configuration = getContext().getResources().getConfiguration();
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT && portraitCompanion != null && portraitCompanion.isLoaded()) {
            portraitCompanion.setVisibility(VISIBLE);
            // The black layer is hidden so the banner shows without the overlay.
            if (fadeView != null) {
                fadeView.setVisibility(GONE);
            }
            for (VideoEventListener listener : listeners) {
                listener.onEvent("video_companion_event_portrait");
            }
            return;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE && landscapeCompanion != null && landscapeCompanion.isLoaded()) {
            landscapeCompanion.setVisibility(VISIBLE);
            if (fadeView != null) {
                fadeView.setVisibility(GONE);
            }
            for (VideoEventListener listener : listeners) {
                listener.onEvent("video_companion_event_landscape");
            }
            return;
        }

        // No companion fits the current orientation: show the fallback image instead
        if (fallbackImage != null) {
            fallbackImage.setVisibility(VISIBLE);
            // The color fills the image view's background and shows around a bitmap that does not
            // fill the view.
            fallbackImage.setBackgroundColor(color);
        }
        // Defaults to filling the parent. The branches below switch to a bitmap's pixel size only
        // in some cases.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // With both bitmaps, the landscape one is shown, and it gets an exact size only when both
        // sizes match. Two 600x400 bitmaps give a 600x400 view, while 800x450 and 450x800 leave
        // the view filling the parent.
        if (landscapeImage != null && portraitImage != null) {
            if (landscapeImage.getHeight() == portraitImage.getHeight() && landscapeImage.getWidth() == portraitImage.getWidth()) {
                params.height = portraitImage.getHeight();
                params.width = portraitImage.getWidth();
            }
            if (fallbackImage != null) {
                fallbackImage.setImageBitmap(landscapeImage);
            }
        } else if (portraitImage != null) {
            // A portrait bitmap alone sizes the view to its pixels, so 450x800 gives width 450 and
            // height 800. A landscape bitmap alone keeps the full-parent size.
            params.height = portraitImage.getHeight();
            params.width = portraitImage.getWidth();
            if (fallbackImage != null) {
                fallbackImage.setImageBitmap(portraitImage);
            }
        } else if (landscapeImage != null) {
            if (fallbackImage != null) {
                fallbackImage.setImageBitmap(landscapeImage);
            }
        }

        if (fallbackImage != null) {
            fallbackImage.setLayoutParams(params);
        }

        // The fallback event is sent even when both bitmaps are null and the view shows only the
        // color.
        for (VideoEventListener listener : listeners) {
            listener.onEvent("video_companion_event_fallback");
        }
    }

    public void setFallbackClick(OnClickListener onClickListener) {
        if (fallbackImage != null) {
            fallbackImage.setOnClickListener(onClickListener);
        }
    }

    /**
     * Hides the replay button and every container child, both companions and the fallback. Then
     * animates the black layer from its target alpha back to zero.
     */
    public void fadeOutOverlay() {

        if (replayButton != null) {
            replayButton.setVisibility(GONE);
        }
        if (companionContainer != null) {
            for (int i = 0; i < companionContainer.getChildCount(); i++) {
                View child = companionContainer.getChildAt(i);
                child.setVisibility(GONE);
            }
        }

        if (fadeView != null) {
            fadeView.setVisibility(VISIBLE);
        }
        if (fadeAnimation != null) {
            fadeAnimation.start();
        }
    }

    /**
     * Leaves the companions as they are. The black layer rises from zero to the target alpha while
     * the animation runs.
     */
    public void fadeInOverlay() {

        if (replayButton != null) {
            replayButton.setVisibility(VISIBLE);
        }

        if (fadeView != null) {
            fadeView.setVisibility(VISIBLE);
        }
        if (fadeAnimation != null) {
            fadeAnimation.fadeIn();
        }
    }

    public void unmute() {
        muted = false;
        if (soundButton != null) {
            soundButton.setImageResource(R.drawable.video_unmuted);
        }
    }

    /**
     * Fades the target view up to the target alpha (fadeIn) or back down to zero (start) over one second.
     */
    private class FadeAnimation extends Animation {
        private View targetView;
        private float targetAlpha;
        /**
         * fadeIn or start sets this just before restarting the same instance, so one Animation
         * object serves both directions.
         */
        private boolean reverse;

        public FadeAnimation(View targetView, float targetAlpha) {
            setDuration(1000);
            this.targetView = targetView;
            this.targetAlpha = targetAlpha;
        }

        public void fadeIn() {
            reverse = false;
            this.targetView.startAnimation(this);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Checks the outer view's fadeView, so once release clears it, a running animation
            // stops changing the alpha.
            if (fadeView != null) {
                if (!reverse) {
                    // Going up, the alpha is interpolatedTime times targetAlpha; going down, it is
                    // the remainder. With a target of 0.6, both give 0.3 at the halfway point, and
                    // they end at 0.6 and 0 respectively.
                    this.targetView.setAlpha(interpolatedTime * targetAlpha);
                } else {
                    this.targetView.setAlpha(targetAlpha - interpolatedTime * targetAlpha);
                }
            }
        }

        @Override
        public void start() {
            // Overrides Animation.start so the fade-out, like fadeIn, runs through startAnimation
            // on the target view.
            reverse = true;
            this.targetView.startAnimation(this);
        }
    }

    /**
     * Receives the plain event names this view emits, such as the mute, replay and companion
     * events.
     */
    public interface VideoEventListener {
        void onEvent(String event);
    }
}
