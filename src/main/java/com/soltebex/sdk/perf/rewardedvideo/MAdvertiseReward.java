/*
 * Keeps both values as the server's text with no parsing, so an amount is never checked to be a
 * number and either field may be null.
 */
package com.soltebex.sdk.perf.rewardedvideo;

import android.os.Parcel;
import android.os.Parcelable;

/** The reward an ad-server rewarded video gives, as the server states it. */
public class MAdvertiseReward implements Parcelable {
    private String amount;
    private String currency;

    /**
     * Fields stay null until the setters run.
     */
    public MAdvertiseReward() {
    }

    /**
     * Reads in the order writeToParcel writes, amount then currency; swapping one side swaps the
     * values.
     */
    protected MAdvertiseReward(Parcel in) {
        amount = in.readString();
        currency = in.readString();
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(currency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable to rebuild a reward from a Parcel.
     */
    public static final Creator<MAdvertiseReward> CREATOR = new Creator<MAdvertiseReward>() {
        @Override
        public MAdvertiseReward createFromParcel(Parcel in) {
            return new MAdvertiseReward(in);
        }

        @Override
        public MAdvertiseReward[] newArray(int size) {
            return new MAdvertiseReward[size];
        }
    };
}
