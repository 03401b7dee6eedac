/*
 * Filled through setters and through the tracker lists its getters return, then moved between
 * components as a Parcelable. A caller sets the position with setProgress and calls updateState,
 * which compares progress with duration. It fires each quartile's URLs through AdUtils.fireUrl at
 * most once, remembering how far it got in quartilesSent. Both progress and quartilesSent travel
 * in the Parcel, so a rebuilt copy resumes without firing a quartile again. Every other event list
 * is only stored here and left to the caller.
 */
package com.soltebex.sdk.perf.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.soltebex.sdk.perf.util.AdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed VAST video ad (see android.support.v7.VastParser): the video, its click-through, skip offset and
 * duration, the tracking URLs of each event, its companions and its verification; plus the playback
 * progress, which {@link #updateState()} turns into quartile tracking.
 */
public class MNGVastConfiguration implements Parcelable {
    private MNGMediaFile mediaFile;
    private String clickUrl;
    /**
     * Integer rather than int so an unknown duration can be null; once setDuration runs it cannot
     * go back to null.
     */
    private Integer duration;
    private Integer skipOffset;
    private MAdvertiseVerification verification;
    private MNGCompanionAdConfiguration portraitCompanion;
    private MNGCompanionAdConfiguration landscapeCompanion;
    /**
     * All lists start empty, never null, and are filled through the lists the getters return.
     */
    private ArrayList<String> impressionTrackers = new ArrayList<>();
    private ArrayList<String> errorTrackers = new ArrayList<>();
    private ArrayList<String> clickTrackers = new ArrayList<>();
    private ArrayList<String> playTrackers = new ArrayList<>();
    private ArrayList<String> firstQuartileTrackers = new ArrayList<>();
    private ArrayList<String> midpointTrackers = new ArrayList<>();
    private ArrayList<String> thirdQuartileTrackers = new ArrayList<>();
    private ArrayList<String> completeTrackers = new ArrayList<>();
    private ArrayList<String> pauseTrackers = new ArrayList<>();
    private ArrayList<String> resumeTrackers = new ArrayList<>();
    private ArrayList<String> muteTrackers = new ArrayList<>();
    private ArrayList<String> unmuteTrackers = new ArrayList<>();
    private ArrayList<String> closeTrackers = new ArrayList<>();
    /** Playback position in ms. */
    private int progress;
    /** Quartiles (1 to 3) already reported. */
    private int quartilesSent;

    /**
     * Object fields start null, the lists empty, and progress and quartilesSent zero.
     */
    public MNGVastConfiguration() {
    }

    @SuppressWarnings("unchecked")
    protected MNGVastConfiguration(Parcel in) {
        // Reads in exactly the order writeToParcel writes; any field added, removed or moved must
        // change in both places.
        mediaFile = (MNGMediaFile) in.readSerializable();
        clickUrl = in.readString();
        // readValue keeps a null duration or skip offset null, which readInt could not.
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        skipOffset = (Integer) in.readValue(Integer.class.getClassLoader());
        // The nested objects travel by Java serialization, which is why those classes are
        // Serializable.
        verification = (MAdvertiseVerification) in.readSerializable();
        portraitCompanion = (MNGCompanionAdConfiguration) in.readSerializable();
        landscapeCompanion = (MNGCompanionAdConfiguration) in.readSerializable();
        // Each list written by writeStringList comes back as a new ArrayList.
        impressionTrackers = in.createStringArrayList();
        errorTrackers = in.createStringArrayList();
        clickTrackers = in.createStringArrayList();
        playTrackers = in.createStringArrayList();
        firstQuartileTrackers = in.createStringArrayList();
        midpointTrackers = in.createStringArrayList();
        thirdQuartileTrackers = in.createStringArrayList();
        completeTrackers = in.createStringArrayList();
        pauseTrackers = in.createStringArrayList();
        resumeTrackers = in.createStringArrayList();
        muteTrackers = in.createStringArrayList();
        unmuteTrackers = in.createStringArrayList();
        closeTrackers = in.createStringArrayList();
        progress = in.readInt();
        quartilesSent = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(mediaFile);
        dest.writeString(clickUrl);
        dest.writeValue(duration);
        dest.writeValue(skipOffset);
        dest.writeSerializable(verification);
        dest.writeSerializable(portraitCompanion);
        dest.writeSerializable(landscapeCompanion);
        dest.writeStringList(impressionTrackers);
        dest.writeStringList(errorTrackers);
        dest.writeStringList(clickTrackers);
        dest.writeStringList(playTrackers);
        dest.writeStringList(firstQuartileTrackers);
        dest.writeStringList(midpointTrackers);
        dest.writeStringList(thirdQuartileTrackers);
        dest.writeStringList(completeTrackers);
        dest.writeStringList(pauseTrackers);
        dest.writeStringList(resumeTrackers);
        dest.writeStringList(muteTrackers);
        dest.writeStringList(unmuteTrackers);
        dest.writeStringList(closeTrackers);
        dest.writeInt(progress);
        dest.writeInt(quartilesSent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MNGVastConfiguration> CREATOR = new Creator<MNGVastConfiguration>() {
        @Override
        public MNGVastConfiguration createFromParcel(Parcel in) {
            return new MNGVastConfiguration(in);
        }

        @Override
        public MNGVastConfiguration[] newArray(int size) {
            return new MNGVastConfiguration[size];
        }
    };

    /** Calls the quartile trackers (first quartile, midpoint, third quartile) the progress has passed, each once. */
    public void updateState() {
        // An unknown or zero duration fires nothing, which also keeps the division below from
        // dividing by zero.
        if (duration == null || duration <= 0) return;
        // Gives the quarter playback is in, from 0 to 4; e.g. 16000 ms of a 30000 ms video gives
        // 64000 / 30000 = 2. The 4L keeps the product in long, so a large progress cannot overflow
        // int.
        int quartile = (int) (4L * progress / duration);
        // Capped at 3, so reaching or passing the end fires at most the third quartile, never the
        // complete trackers; a jump from 0 to 2 fires quartiles 1 and 2 in turn.
        while (quartilesSent < Math.min(quartile, 3)) {
            // Incremented before the lists are fired, so each quartile is counted once even if its
            // list is empty.
            quartilesSent++;
            List<String> trackers = quartilesSent == 1 ? firstQuartileTrackers : quartilesSent == 2 ? midpointTrackers : thirdQuartileTrackers;
            for (String url : trackers) AdUtils.fireUrl(url);
        }
    }

    public MNGMediaFile getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(MNGMediaFile mediaFile) {
        this.mediaFile = mediaFile;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /** Length of the video in ms, null when unknown. */
    public Integer getDuration() {
        return duration;
    }

    /**
     * Takes an int, so a caller cannot reset the duration to null through here.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** When the video may be skipped, in ms; null when it may not. */
    public Integer getSkipOffset() {
        return skipOffset;
    }

    /**
     * Unlike setDuration this takes an Integer, so null marks a video that may not be skipped.
     */
    public void setSkipOffset(Integer skipOffset) {
        this.skipOffset = skipOffset;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Only stores the position; nothing fires until updateState is called, and a position that
     * moves back does not lower quartilesSent.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public MAdvertiseVerification getVerification() {
        return verification;
    }

    public void setVerification(MAdvertiseVerification verification) {
        this.verification = verification;
    }

    public MNGCompanionAdConfiguration getPortraitCompanion() {
        return portraitCompanion;
    }

    public void setPortraitCompanion(MNGCompanionAdConfiguration portraitCompanion) {
        this.portraitCompanion = portraitCompanion;
    }

    public MNGCompanionAdConfiguration getLandscapeCompanion() {
        return landscapeCompanion;
    }

    public void setLandscapeCompanion(MNGCompanionAdConfiguration landscapeCompanion) {
        this.landscapeCompanion = landscapeCompanion;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes what is parceled.
     */
    public List<String> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<String> getErrorTrackers() {
        return errorTrackers;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    /** Called when playback starts (VAST "start"). */
    public List<String> getPlayTrackers() {
        return playTrackers;
    }

    public List<String> getFirstQuartileTrackers() {
        return firstQuartileTrackers;
    }

    public List<String> getMidpointTrackers() {
        return midpointTrackers;
    }

    public List<String> getThirdQuartileTrackers() {
        return thirdQuartileTrackers;
    }

    public List<String> getCompleteTrackers() {
        return completeTrackers;
    }

    public List<String> getPauseTrackers() {
        return pauseTrackers;
    }

    public List<String> getResumeTrackers() {
        return resumeTrackers;
    }

    public List<String> getMuteTrackers() {
        return muteTrackers;
    }

    public List<String> getUnmuteTrackers() {
        return unmuteTrackers;
    }

    public List<String> getCloseTrackers() {
        return closeTrackers;
    }
}
