/*
 * Puts a MediaPlayer behind a full-size SurfaceView, stacks a VideoCompanionView above it, and
 * turns player callbacks into calls on two optional listeners. setMediaData must come first: it
 * creates the player and starts asynchronous preparation. Until onPrepared sets the prepared flag,
 * play and seekTo do nothing and the media getters return 0. The surface and the player can appear
 * in either order; whichever arrives second attaches the display. Progress comes from a
 * main-thread runnable that reposts itself, and release or destroy tear down both the player and
 * the overlay.
 */
package com.soltebex.sdk.perf.video.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.AdInteractionHost;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.iab.omid.library.madvertise.adsession.media.VastProperties;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;

import java.io.IOException;

/**
 * The video player of the video ads: a MediaPlayer drawing on a surface, with the companion
 * overlay (VideoCompanionView) on top. It reports the player's life (prepared, play, pause,
 * resume, completion, errors, taps) to the video listener and its progress, every quarter of a
 * second while playing, to the info listener. A mute on the overlay silences the player.
 */
public class VideoPlayerView extends FrameLayout {

    public interface VideoEventListener {
        void videoPlay(boolean isInitialPlay);

        void videoPaused();

        void videoResumed();

        void videoCompleted();

        void videoError();

        void videoPrepared();

        void videoClicked();
    }

    public interface VideoInfoListener {
        void videoProgress(int progress);

        void volumeChange(float volume);

        void videoBufferStart();

        void videoBufferEnd();
    }

    /**
     * Milliseconds between two progress posts.
     */
    private static final int PROGRESS_INTERVAL = 250;

    private final MNGVideoSettings videoSettings;
    private final VideoCompanionView companionView;
    /**
     * Bound to the main looper, so progress reports and their cancellation always run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private MNGVastConfiguration vastConfiguration;
    private VideoEventListener videoListener;
    private VideoInfoListener infoListener;
    /**
     * Set only by onPrepared and cleared only by release; it gates play, seekTo and the media
     * getters.
     */
    private boolean prepared;
    /**
     * Set by the first successful play and never cleared, not even by release, so every later
     * start reports videoResumed.
     */
    private boolean started;
    /**
     * Last level given to setVolume, which the overlay sets to 0 or 1; getMediaVolume returns it.
     */
    private float volume = 1f;
    /**
     * Kept so that a player created after the surface exists can still be attached; null while no
     * surface is alive.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * Reposts itself only while the player is playing, so the loop ends on its own; pause and
     * completion also cancel the post that is already pending.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (infoListener != null) infoListener.videoProgress(player.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * Same as the full constructor with a null response.
     */
    public VideoPlayerView(Context context, MNGVideoSettings videoSettings, int background) {
        this(context, videoSettings, background, null);
    }

    public VideoPlayerView(Context context, MNGVideoSettings videoSettings, int background, MNGRequestAdResponse response) {
        super(context);
        this.videoSettings = videoSettings;
        setBackgroundColor(background);

        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (player != null) player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaching keeps the player off a destroyed surface; the next surfaceCreated
                // attaches it again.
                surfaceHolder = null;
                if (player != null) player.setDisplay(null);
            }
        });
        // Added before the overlay, so the companion view draws on top of the video.
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        companionView = new VideoCompanionView(context);
        companionView.addListener(new VideoCompanionView.VideoEventListener() {
            @Override
            public void onEvent(String event) {
                // The overlay sends mute and unmute as fixed event strings; both go through
                // setVolume, so the info listener also hears of the change.
                if ("video_audio_event_mute".equals(event)) {
                    setVolume(0f);
                } else if ("video_audio_event_unmute".equals(event)) {
                    setVolume(1f);
                } else if ("video_audio_event_replay".equals(event)) {
                    // Replay rewinds, then plays; started is already true by then, so the listener
                    // gets videoResumed, not an initial videoPlay.
                    seekTo(0);
                    play();
                }
            }
        });
        addView(companionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Taps that reach this layout report videoClicked.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListener != null) videoListener.videoClicked();
            }
        });
    }

    public void setVideoListener(VideoEventListener listener) {
        videoListener = listener;
    }

    public void setVideoInfoListener(VideoInfoListener listener) {
        infoListener = listener;
    }

    /**
     * Keeps the configuration for getVastProperties and hands it, with the companion click
     * listener, to the overlay.
     */
    public void setVastConfiguration(MNGVastConfiguration configuration, AdInteractionHost.CompanionClickListener listener) {
        vastConfiguration = configuration;
        companionView.setVastConfiguration(configuration, listener);
    }

    /**
     * Adds a listener rather than replacing one, so the constructor's mute and replay listener
     * stays registered.
     */
    public void setEventListener(VideoCompanionView.VideoEventListener listener) {
        companionView.addListener(listener);
    }

    /** Starts preparing the video at the URL; videoPrepared (or videoError) follows. */
    public void setMediaData(String url) throws IOException {
        player = new MediaPlayer();
        // Attaches at once if the surface already exists; otherwise surfaceCreated attaches it
        // later.
        if (surfaceHolder != null) player.setDisplay(surfaceHolder);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // From here on, play, seekTo and the media getters act on the player.
                prepared = true;
                if (videoListener != null) videoListener.videoPrepared();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops progress reports once playback has ended.
                handler.removeCallbacks(progressTask);
                if (videoListener != null) videoListener.videoCompleted();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                if (videoListener != null) videoListener.videoError();
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only buffering start and end are forwarded; returning false leaves all other
                // info unhandled.
                if (infoListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) infoListener.videoBufferStart();
                if (infoListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) infoListener.videoBufferEnd();
                return false;
            }
        });
        // An IOException here reaches the caller before preparation starts; prepareAsync returns
        // at once, and onPrepared or onError follows.
        player.setDataSource(url);
        player.prepareAsync();
    }

    /** Plays from where the video stands: the first play reports videoPlay, later ones videoResumed. */
    public void play() {
        // Ignored before preparation and while already playing, so repeated calls neither restart
        // the player nor report twice.
        if (player == null || !prepared || player.isPlaying()) return;
        player.start();
        if (!started) {
            started = true;
            if (videoListener != null) videoListener.videoPlay(true);
        } else if (videoListener != null) {
            videoListener.videoResumed();
        }
        // Starts the progress loop at once; its first report carries the position just after
        // start.
        handler.post(progressTask);
    }

    public void startPlayback() {
        play();
    }

    public void pause() {
        // Does nothing unless the player is playing, so videoPaused is reported once for each real
        // pause.
        if (player == null || !player.isPlaying()) return;
        player.pause();
        handler.removeCallbacks(progressTask);
        if (videoListener != null) videoListener.videoPaused();
    }

    public void seekTo(int position) {
        // Position in milliseconds; before preparation the seek is dropped, not queued.
        if (player != null && prepared) player.seekTo(position);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Applies the same level to both channels, and keeps it even when there is no player.
     */
    private void setVolume(float level) {
        volume = level;
        if (player != null) player.setVolume(level, level);
        if (infoListener != null) infoListener.volumeChange(level);
    }

    public int getMediaProgress() {
        // Milliseconds, or 0 while there is no prepared player.
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public int getMediaDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public float getMediaVolume() {
        return volume;
    }

    public MNGCompanionAdConfiguration getCompanionConfig() {
        return companionView.getCompanionConfig();
    }

    /** The video's skip offset (from its VAST configuration, when it has one) and autoplay. */
    public VastProperties getVastProperties() {
        // With a skip offset of 5 the result is (skippable, 5, autoplay); with no configuration or
        // no offset it is (not skippable, 0, autoplay), and autoplay is false when there are no
        // settings.
        Integer skipOffset = vastConfiguration != null ? vastConfiguration.getSkipOffset() : null;
        return new VastProperties(skipOffset != null, skipOffset != null ? skipOffset : 0, videoSettings != null && videoSettings.isAutoplay());
    }

    public VastProperties getMediaProperties() {
        // Never skippable and offset 0, with the same autoplay rule as getVastProperties.
        return new VastProperties(false, 0, videoSettings != null && videoSettings.isAutoplay());
    }

    public void release() {
        // Cancels the progress loop before the player is dropped; only a new setMediaData creates
        // another player.
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        companionView.release();
    }

    public void destroy() {
        release();
        // After releasing, also removes the surface and the overlay from this layout.
        removeAllViews();
    }
}
