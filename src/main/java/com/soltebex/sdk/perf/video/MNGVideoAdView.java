/*
 * Shows one inline video ad: it builds a VideoPlayerView from the ad response, registers it with
 * AdSessionManager, loads the content URL and then relays each player callback both to the session
 * manager and to the optional AdEventListener. Callbacks arrive from VideoPlayerView through the
 * two listener interfaces this class implements. Quartile reporting keeps its state in
 * progressMilestone. Once release has been called, the view is gone and the session is no longer
 * tracked.
 */
package com.soltebex.sdk.perf.video;

import android.content.Context;
import android.support.v7.AdSessionManager;
import android.support.v7.NativeAdView;
import android.widget.RelativeLayout;

import com.iab.omid.library.madvertise.adsession.media.InteractionType;
import com.iab.omid.library.madvertise.adsession.media.PlayerState;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdUtils;
import com.soltebex.sdk.perf.video.util.VideoPlayerView;
import com.soltebex.sdk.perf.view.WebAdView.AdEventListener;

import java.io.IOException;

/**
 * Inline video ad. It passes player events to the AdEventListener, when one is set, and to
 * AdSessionManager.
 */
public class MNGVideoAdView extends RelativeLayout implements VideoPlayerView.VideoEventListener, VideoPlayerView.VideoInfoListener {
	private MNGRequestAdResponse adResponse;
	private AdEventListener adListener;
	private VideoPlayerView videoView;
	/**
	 * Holds the last quartile reported: 10, 20 or 30 for first, mid and third; -10 means none yet.
	 */
	private int progressMilestone = -10;

	public MNGVideoAdView(Context context, MNGRequestAdResponse response, AdEventListener adlistener) {
		super(context);
		adListener = adlistener;
		adResponse = response;

		init(context);
	}

	// Reports each quartile of the playback once
	private void trackProgress(int progress) {
		// Example: progress 3000 of a 10000 duration gives 0.3, which falls in the first-quartile
		// band.
		float percentage = (float) progress / videoView.getMediaDuration();

		// The bounds are strict, so a tick exactly on 0.25, 0.5 or 0.75 reports nothing until a
		// later tick passes it; the milestone check keeps repeated ticks in one band from
		// reporting twice.
		if(percentage > 0.25f && percentage < 0.5f && progressMilestone != 10) {
			AdSessionManager.getInstance().onFirstQuartile(videoView);
			progressMilestone = 10;
		}

		if(percentage > 0.5f && percentage < 0.75f && progressMilestone != 20) {
			AdSessionManager.getInstance().onMidpoint(videoView);
			progressMilestone = 20;
		}

		if(percentage > 0.75f && progressMilestone != 30) {
			AdSessionManager.getInstance().onThirdQuartile(videoView);
			progressMilestone = 30;
		}
	}
	private void initVideoView(Context context) {
		// The player is sized by the ad's video settings and background colour, and exists before
		// any session or listener call below uses it.
		videoView = new VideoPlayerView(getContext(), this.adResponse.getVideoSettings(), this.adResponse.getBackgroundColor());

		// The view is handed to AdSessionManager.startSession before media loading starts and before any event call
		// below.
		AdSessionManager.getInstance().startSession(videoView, true, NativeAdView.loadOmSdkScript(context, adResponse.getImpressionUrl()),
				adResponse.getBrandUrl(), adResponse.getSponsorUrl(), adResponse.getPrivacyUrl(), adResponse.getContentUrl(), false);

		RelativeLayout.LayoutParams adViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		adViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(adViewLayout);
		videoView.setVideoListener(this);
		videoView.setVideoInfoListener(this);
		addView(videoView);
		// A load failure goes to the ad listener as an error string, but the view stays attached
		// and the session stays started.
		try {
			videoView.setMediaData(adResponse.getContentUrl());
		} catch (IOException e) {
			reportError("Media played error: " + e);
		}
	}

	private void reportError(String error) {
		if(adListener != null) {
			adListener.onAdError(error);
		}
	}

	private void notifyCompleted() {
		if(adListener != null) {
			adListener.onAdCompleted();
		}
	}

	private void init(Context context) {
		// Without a response no player is created, so videoView stays null and only the error is
		// reported.
		if(adResponse != null) {
			initVideoView(context);
		} else {
			reportError("No Ad Response");
		}
	}

	private void notifyClicked() {
		if(adListener != null) {
			adListener.onAdClicked();
		}
	}

	private void notifyPrepared() {
		if(adListener != null) {
			adListener.onAdPrepared();
		}
	}

	private void notifyShown() {
		if(adListener != null) {
			adListener.onAdShown();
		}
	}

	/**
	 * Tracking stops before the player is destroyed, so the session manager never sees a destroyed
	 * view; nulling the field makes a second call only clear children.
	 */
	public void release() {
		if(videoView != null) {
			AdSessionManager.getInstance().stopTracking(videoView);
			videoView.destroy();
			videoView = null;
		}

		removeAllViews();
	}

	@Override
	public void videoBufferEnd() {
		AdSessionManager.getInstance().onBufferEnd(videoView);
	}

	@Override
	public void videoBufferStart() {
		// onAdShown is sent on every buffer start, not only the first.
		notifyShown();
		AdSessionManager.getInstance().onBufferStart(videoView);
	}

	@Override
	public void videoClicked() {
		// With a click URL the interaction counts as a click and the URL is opened; without one it
		// is recorded as an accepted invitation. The listener hears about the click either way.
		if(adResponse.getUrlClick() != null && !adResponse.getUrlClick().isEmpty()) {
			AdSessionManager.getInstance().onInteraction(videoView, InteractionType.CLICK);
			AdUtils.openClickUrl(adResponse.getUrlClick(), adResponse.getClickType(), getContext());
		} else {
			AdSessionManager.getInstance().onInteraction(videoView, InteractionType.INVITATION_ACCEPTED);
		}
		notifyClicked();
	}

	@Override
	public void videoCompleted() {
		notifyCompleted();
		AdSessionManager.getInstance().onCompleted(videoView);
	}

	@Override
	public void videoError() {
		reportError("Video failed to load");
	}

	@Override
	public void videoPaused() {
		AdSessionManager.getInstance().onPaused(videoView);
	}

	@Override
	public void videoPlay(boolean autoplay) {
		// Duration and volume are read at the moment playback starts.
		AdSessionManager.getInstance().onPlayStarted(videoView, videoView.getMediaDuration(), videoView.getMediaVolume());
		AdSessionManager.getInstance().onPlayerStateChanged(videoView, PlayerState.NORMAL);
	}

	@Override
	public void videoPrepared() {
		// Autoplay starts playback before the load event is reported to the session and before the
		// listener hears prepared.
		if(this.adResponse.getVideoSettings().isAutoplay()) {
			this.videoView.startPlayback();
		}
		AdSessionManager.getInstance().onLoaded(videoView, videoView.getMediaProperties());
		notifyPrepared();
	}

	@Override
	public void videoProgress(int progress) {
		trackProgress(progress);
	}

	@Override
	public void videoResumed() {
		AdSessionManager.getInstance().onResumed(videoView);
	}

	@Override
	public void volumeChange(float volume) {
		AdSessionManager.getInstance().onVolumeChanged(videoView, volume);
	}
}
