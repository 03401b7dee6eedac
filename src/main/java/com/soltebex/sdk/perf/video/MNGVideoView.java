/*
 * Wraps VideoView so that the MediaPlayer prepared, completion and error callbacks, as well as
 * every start call, go to one VideoListener. A small touch state machine turns a tap into
 * videoClicked and ignores drags. Everything is wired in the constructor, and a null listener
 * silences all callbacks.
 */
package com.soltebex.sdk.perf.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.VideoView;

public class MNGVideoView extends VideoView {

	private enum TouchState {
		FINGER_RELEASED, FINGER_TOUCHED, FINGER_DRAGGING
	}

	private VideoListener listener;
	private TouchState touchState = TouchState.FINGER_RELEASED;
	private float touchStartX;
	private float touchStartY;
	/**
	 * The platform's scaled distance a finger may move before the gesture counts as a drag.
	 */
	private int touchSlop;


	public MNGVideoView(Context context, String path, VideoListener videoListener) {
		super(context);
		this.listener = videoListener;
		final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
		touchSlop = viewConfiguration.getScaledTouchSlop();

		setupTouchListener();
		setVideoPath(path);
		setupCompletionListener();
		setupErrorListener();
		setupPreparedListener();
		// The view does not take focus, so focus stays with other views such as the surrounding
		// container.
		setFocusable(false);
		clearFocus();
	}

	private void setupCompletionListener() {
		this.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (listener != null) {
					listener.videoCompleted();
				}
			}
		});
	}

	private void setupErrorListener() {
		this.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (listener != null) {
					listener.videoError();
				}
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener as well.
				return true;
			}
		});
	}

	private void setupPreparedListener() {
		this.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (listener != null) {
					listener.videoPrepared();
				}

			}
		});
	}

	// A release only counts as a click when the finger was not dragged beyond the touch slop
	@SuppressLint("ClickableViewAccessibility")
	private void setupTouchListener() {

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				switch (motionEvent.getAction()) {

					// Returning true on down is what makes the later move and up events of the
					// gesture reach this listener.
					case MotionEvent.ACTION_DOWN:
						touchStartX = motionEvent.getX();
						touchStartY = motionEvent.getY();
						if (touchState == TouchState.FINGER_RELEASED) {
							touchState = TouchState.FINGER_TOUCHED;
						}
						return true;

					case MotionEvent.ACTION_UP:
						// A release ends every gesture in FINGER_RELEASED, but only a gesture that
						// never became a drag reports a click.
						if (touchState != TouchState.FINGER_DRAGGING) {
							touchState = TouchState.FINGER_RELEASED;
							if (listener != null) {
								listener.videoClicked();
							}
							return false;
						}
						touchState = TouchState.FINGER_RELEASED;
						return false;

					case MotionEvent.ACTION_MOVE:
						float deltaX = touchStartX - motionEvent.getX();
						float deltaY = touchStartY - motionEvent.getY();
						// The larger axis decides the drag. Example: a move of (5, -12) with a
						// slop of 8 gives 12 > 8, so the gesture becomes a drag.
						float absDelta = Math.max(Math.abs(deltaX), Math.abs(deltaY));

						if (absDelta > touchSlop && ((touchState == TouchState.FINGER_TOUCHED) || (touchState == TouchState.FINGER_DRAGGING))) {
							touchState = TouchState.FINGER_DRAGGING;
						}

						return false;

					default:
						return false;
				}
			}
		});
	}

	/**
	 * Every start call notifies the listener, including one made by a media controller after a
	 * pause.
	 */
	@Override
	public void start() {
		super.start();
		if (listener != null) {
			listener.videoPlay();
		}
	}

	public interface VideoListener {
		void videoPrepared();

		void videoError();

		void videoCompleted();

		void videoClicked();

		void videoPlay();
	}
}
