/*
 * A plain holder filled through its setters and passed between components as a Parcelable. Two of
 * its getters carry names that differ from the fields they read.
 */
package com.soltebex.sdk.perf.bidding;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The winning bid an ad-server response names ("bid_w"): the bidder (adapter) that won, the key of
 * its bid (token) and what it needs to render the ad (payload).
 */
public class BluestackBiddingResponse implements Parcelable {
    private String adapter;
    private String bidToken;
    private String bidPayload;

    /**
     * All three fields stay null until their setters run.
     */
    public BluestackBiddingResponse() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; the two must change together or the
     * strings land in the wrong fields.
     */
    protected BluestackBiddingResponse(Parcel in) {
        adapter = in.readString();
        bidToken = in.readString();
        bidPayload = in.readString();
    }

    public void setAdapter(String adapter) {
        this.adapter = adapter;
    }

    public void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }

    public void setBidPayload(String bidPayload) {
        this.bidPayload = bidPayload;
    }

    /** The bidder that won ("criteo", "smartAdserverRtbHBinApp", …). */
    public String getBidderName() {
        return adapter;
    }

    /** The key the bid was stored under when the bidder answered. */
    public String getBidKey() {
        return bidToken;
    }

    public String getBidPayload() {
        return bidPayload;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adapter);
        dest.writeString(bidToken);
        dest.writeString(bidPayload);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this static field to rebuild the object, here through the
     * Parcel constructor.
     */
    public static final Creator<BluestackBiddingResponse> CREATOR = new Creator<BluestackBiddingResponse>() {
        @Override
        public BluestackBiddingResponse createFromParcel(Parcel in) {
            return new BluestackBiddingResponse(in);
        }

        @Override
        public BluestackBiddingResponse[] newArray(int size) {
            return new BluestackBiddingResponse[size];
        }
    };
}
