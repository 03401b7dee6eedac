/*
 * Plays the video whose URL arrives as an intent extra, full screen, inside a ClosableContainer
 * that has a close control at the top right. The activity finishes on close, on playback error and
 * on completion. It starts playback once the video is prepared.
 */
package com.soltebex.sdk.perf.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.soltebex.sdk.perf.util.AdPosition;
import com.soltebex.sdk.perf.view.ClosableContainer;

public class MNGVideoPlayerActivity extends Activity implements MNGVideoView.VideoListener {

	/**
	 * Intent extra key that carries the URL of the video to play.
	 */
	public static final String VIDEO_URL = "video_url";
	private static final String TAG = MNGVideoPlayerActivity.class.getSimpleName();
	private MNGVideoView mVideoView;
	private ClosableContainer mMNGClosebleContainer;

	public View getAdView() {
		mMNGClosebleContainer = new ClosableContainer(this, null, AdPosition.TOPRIGHT, false);

		mVideoView = new MNGVideoView(this, this.getIntent().getStringExtra(VIDEO_URL), this);

		// The controller is anchored to and drives the same video view, which gives the user
		// playback controls.
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(mVideoView);
		mediaController.setMediaPlayer(mVideoView);

		mVideoView.setMediaController(mediaController);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mMNGClosebleContainer.addView(mVideoView, params);
		mMNGClosebleContainer.setVisibility(true);
		mMNGClosebleContainer.setOnCloseListener(new ClosableContainer.CloseListener() {
			@Override
			public void onClose() {
				MNGVideoPlayerActivity.this.finish();
			}
		});

		return mMNGClosebleContainer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// An intent with no extras ends the activity before any view is built, so both fields stay
		// null; onDestroy checks for that.
		if(this.getIntent().getExtras() == null) {
			this.finish();
		} else {
			setContentView(getAdView());
		}
	}

	@Override
	protected void onDestroy() {
		if(mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}
		if (mMNGClosebleContainer != null) {
			mMNGClosebleContainer.removeAllViews();
		}
		super.onDestroy();
	}


	@Override
	public void videoPrepared() {
		// Start is posted to the UI thread, and any exception it throws is dropped, leaving the
		// activity open but not playing.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mVideoView.start();
				} catch (Exception e) {
				}
			}
		});

	}

	@Override
	public void videoError() {
		this.finish();
	}

	@Override
	public void videoCompleted() {
		this.finish();
	}

	@Override
	public void videoClicked() {
	}

	@Override
	public void videoPlay() {
	}

}
