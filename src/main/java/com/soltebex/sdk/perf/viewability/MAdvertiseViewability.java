/*
 * Groups the viewability types: an outer class that cannot be instantiated, a parcelable settings
 * holder and a holder for the timeout of each ad. The settings keep every value as a raw string,
 * and nothing here parses them into numbers.
 */
package com.soltebex.sdk.perf.viewability;

import android.os.Parcel;
import android.os.Parcelable;

/** Viewability of ads: when an ad on screen counts as seen. */
public class MAdvertiseViewability {
    /**
     * Private, so the class serves only as a namespace for its nested types.
     */
    private MAdvertiseViewability() {
    }

    /**
     * The server's rule for counting an ad as seen, as sent ("viewabilitySettings"): the share of
     * the ad that must be visible (size / percent), for how long (period), at what opacity (alpha).
     */
    public static class MAdvertiseViewabilitySettings implements Parcelable {
        private String size;
        private String percent;
        private String period;
        private String alpha;

        public MAdvertiseViewabilitySettings() {
        }

        /**
         * Reads the four strings in the same order writeToParcel writes them; changing only one of
         * the two orders would swap fields when the object is unparceled.
         */
        protected MAdvertiseViewabilitySettings(Parcel in) {
            size = in.readString();
            percent = in.readString();
            period = in.readString();
            alpha = in.readString();
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getAlpha() {
            return alpha;
        }

        public void setAlpha(String alpha) {
            this.alpha = alpha;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the Parcel constructor: size, percent, period, alpha. A null
            // field is written as a null string and comes back as null.
            dest.writeString(size);
            dest.writeString(percent);
            dest.writeString(period);
            dest.writeString(alpha);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires this creator to rebuild instances, one at a time or as arrays, from
         * a Parcel.
         */
        public static final Creator<MAdvertiseViewabilitySettings> CREATOR = new Creator<MAdvertiseViewabilitySettings>() {
            @Override
            public MAdvertiseViewabilitySettings createFromParcel(Parcel in) {
                return new MAdvertiseViewabilitySettings(in);
            }

            @Override
            public MAdvertiseViewabilitySettings[] newArray(int size) {
                return new MAdvertiseViewabilitySettings[size];
            }
        };
    }

    /** The viewability measure of one shown ad: how long (seconds) it is measured for. */
    public static class Tracker {
        /**
         * Seconds; 0 until setTimeout is called.
         */
        private int timeout;

        public void setTimeout(int seconds) {
            timeout = seconds;
        }

        public int getTimeout() {
            return timeout;
        }
    }
}
