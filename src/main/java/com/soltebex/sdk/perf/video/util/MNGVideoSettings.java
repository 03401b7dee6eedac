/*
 * Holds the display options for a video ad (autoplay, audio mode, blur, corner radius, opacity)
 * and an optional reward, and moves them between components as a Parcelable. The fields start with
 * defaults and are changed through setters. The parcel constructor reads the fields in the same
 * order that writeToParcel writes them.
 */
package com.soltebex.sdk.perf.video.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.soltebex.sdk.perf.rewardedvideo.MAdvertiseReward;

public class MNGVideoSettings implements Parcelable {

	/**
	 * Defaults: autoplay and blur on, audio muted, radius 15, opacity 0. Radius and opacity are
	 * kept as text and parsed on read.
	 */
	private Integer autoplay = 1;
	private String audio = "muted";
	private Integer blur = 1;
	private String radius = "15";
	private String opacity = "0";
	private MAdvertiseReward reward;

	public MAdvertiseReward getReward() {
		return this.reward;
	}

	public void setReward(MAdvertiseReward reward) {
		this.reward = reward;
	}

	public void setAutoplay(Integer auto) {
		this.autoplay = auto;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getAudio() { return audio; }

	public void setBlur(Integer blur) {
		this.blur = blur;
	}

	public void setOpacity(String opacity) {
		this.opacity = opacity;
	}

	protected MNGVideoSettings(Parcel in) {
		// readValue is used so the boxed Integer fields can travel as null; the read order has to
		// match writeToParcel exactly.
		autoplay = (Integer) in.readValue(Integer.class.getClassLoader());
		audio = in.readString();
		blur = (Integer) in.readValue(Integer.class.getClassLoader());
		radius = in.readString();
		opacity = in.readString();
		this.reward = in.readParcelable(MAdvertiseReward.class.getClassLoader());
	}

	public static final Creator<MNGVideoSettings> CREATOR = new Creator<MNGVideoSettings>() {
		@Override
		public MNGVideoSettings createFromParcel(Parcel in) {
			return new MNGVideoSettings(in);
		}

		@Override
		public MNGVideoSettings[] newArray(int size) {
			return new MNGVideoSettings[size];
		}
	};

	public void setRadius(String value) { this.radius = value; }

	public boolean isAutoplay() {
		// Only the value 1 counts as on; 0, 2 or any other number reads as false.
		return autoplay == 1;
	}

	public boolean isBlur() {
		return blur == 1;
	}

	/**
	 * Text that is not a number reads as 0. For example, "0.5" gives 0.5f and "abc" gives 0.
	 */
	public float getOpacity() {
		try {
			return Float.valueOf(opacity);
		} catch (NumberFormatException e) {
			return 0;
		}

	}

	public float getRadius() {
		try {
			return Float.valueOf(radius);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public MNGVideoSettings() {
	}

	@Override
	public String toString() {
		// The reward is left out of this text.
		return "VideoSettings{" +
				"Autoplay=" + autoplay +
				", Audio='" + audio + '\'' +
				", Blur=" + blur +
				", Radius='" + radius + '\'' +
				", Opacity='" + opacity + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(autoplay);
		dest.writeString(audio);
		dest.writeValue(blur);
		dest.writeString(radius);
		dest.writeString(opacity);
		dest.writeParcelable(this.reward, flags);
	}

}
