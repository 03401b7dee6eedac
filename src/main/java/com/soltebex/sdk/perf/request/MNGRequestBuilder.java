/*
 * Holds targeting and device data for one ad request and turns it into a GET URL. Callers set
 * targeting fields and enable flags. buildUrl then refreshes the device fields through
 * collectDeviceInfo and appends every query parameter, including consent data and the
 * ';'-separated extra pairs. Advertising ids are sent only when do-not-track is off. The object
 * can travel in a Parcel, but only part of its state is written.
 */
package com.soltebex.sdk.perf.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.soltebex.sdk.perf.util.AdUtils;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.util.CmpIdentity;
import com.soltebex.util.MNGUtils;
import com.soltebex.util.MNGUtilsCmp;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Locale;

public class MNGRequestBuilder implements Parcelable {
    /**
     * Needed by buildUrl, collectDeviceInfo and computeScreenSize. It is not parceled, so an
     * instance rebuilt from a Parcel has it null.
     */
    private Context context;

    /**
     * Both coordinates default to 0.0 and are always sent, so an unset position goes out as 0.0.
     */
    private double longitude = 0.0;
    private double latitude = 0.0;
    private String age;
    private String zip;
    private Gender gender;
    private String slot;
    private String extraParams;
    private String requestType;
    private String userAgent;
    private String carrierName;
    private String packageName;
    private String locale;
    private String connectionType;
    private String targetId;
    /**
     * -1 means unset; w and h are sent only when both are above zero.
     */
    private int width = -1;
    private int height = -1;
    private String advertisingId;
    /**
     * Written by the background thread started in fetchHuaweiAdId and read later by buildUrl and
     * getAdvertisingId; it is not parceled.
     */
    private String huaweiAdId;
    private String vastMode;
    private String infeedMode;
    private String parallaxMode;
    private Boolean videoEnabled = false;
    /**
     * Filled only by computeScreenSize; like width and height, these are sent only when both are
     * positive.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;

    /**
     * Create a new ad request.
     *
     * @param context  context used to read device information
     * @param slot     slot id defining this spot
     * @param clientId extra request parameters as key=value pairs separated by ';'
     */
    public MNGRequestBuilder(Context context, String slot, String clientId) {
        this.context = context;
        this.slot = slot;
        this.extraParams = clientId;
        // Default request type, sent as rt; the Parcel constructor does not restore it.
        this.requestType = "android_app_json";
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public Context getContext() {
        return context;
    }

    /**
     * This method builds the URL with the GET parameters using the ad information
     *
     * @return the HTTP ad request url.
     */
    public String buildUrl() {
        // Runs first so that the ids, carrier, user agent, connection type, package and locale in
        // the query reflect the device at build time.
        collectDeviceInfo();
        Uri.Builder b = Uri.parse("https://server.example/").buildUpon();
        b.appendQueryParameter("rt", getRequestType());
        if (userAgent != null) {
            b.appendQueryParameter("u", userAgent);
        }
        b.appendQueryParameter("s", getSlot());
        b.appendQueryParameter("v", "4.0.3");
        b.appendQueryParameter("c_mraid", String.valueOf(1));

        String donotTrack;
        // Computed once and reused, so both id parameters and the donottrack flag agree.
        if (AdUtils.isDoNotTrack()) {
            donotTrack = "1";
        } else {
            donotTrack = "0";
        }

        // With do-not-track on, neither advertising id is appended, even when it is known.
        if (advertisingId != null && !advertisingId.isEmpty() && donotTrack.equals("0")) {
            b.appendQueryParameter("o[andadvid]", advertisingId);
        }

        // fetchHuaweiAdId does not wait for its thread, so this check sees the value only if that
        // thread, possibly one from an earlier build, has already stored it.
        if (huaweiAdId != null && !huaweiAdId.isEmpty() && donotTrack.equals("0")) {
            b.appendQueryParameter("o[oaid]", huaweiAdId);
        }
        b.appendQueryParameter("donottrack", donotTrack);
        b.appendQueryParameter("connection_type", connectionType);
        b.appendQueryParameter("long", Double.toString(longitude));
        b.appendQueryParameter("lat", Double.toString(latitude));
        if (age != null) {
            b.appendQueryParameter("age", age);
        }
        if (zip != null) {
            b.appendQueryParameter("zip", zip);
        }
        if (gender != null) {
            b.appendQueryParameter("gender", gender.getValue());
        }
        if (width > 0 && height > 0) {
            b.appendQueryParameter("w", "" + width);
            b.appendQueryParameter("h", "" + height);
        }
        if (vastMode != null) {
            b.appendQueryParameter("c_vast", vastMode);
        }
        if (infeedMode != null) {
            b.appendQueryParameter("c_infeed", infeedMode);
        }
        if (parallaxMode != null) {
            b.appendQueryParameter("c_parallax", parallaxMode);
        }
        if (screenWidth > 0 && screenHeight > 0) {
            b.appendQueryParameter("sc_w", "" + screenWidth);
            b.appendQueryParameter("sc_h", "" + screenHeight);
        }
        // The system lookup may return null; in that case mccmnc is left out here, and
        // collectDeviceInfo leaves carrierName as it was.
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            b.appendQueryParameter("mccmnc", String.valueOf(tm.getNetworkOperator()));
        }
        // pxratio is the display density, for example 3.0 on a screen with three pixels per dp.
        b.appendQueryParameter("pxratio", String.valueOf(getContext().getResources().getDisplayMetrics().density));
        if (carrierName != null && !carrierName.isEmpty()) {
            b.appendQueryParameter("carrier", carrierName);
        }
        b.appendQueryParameter("appName", AdUtils.getAppName(context));
        b.appendQueryParameter("bundleId", packageName);
        if (locale != null && !locale.isEmpty()) {
            b.appendQueryParameter("locale", locale);
        }
        b.appendQueryParameter("osVersion", Build.VERSION.RELEASE);
        if (targetId != null && !targetId.isEmpty()) {
            b.appendQueryParameter("tgt", targetId);
        }
        // videoEnabled defaults to false, so c_video is always sent as 1 or 0.
        if (videoEnabled) {
            b.appendQueryParameter("c_video", "1");
        } else {
            b.appendQueryParameter("c_video", "0");
        }
        // gdpr is always appended. The consent string pair is added only when getConsentStringTCF
        // returns non-null. The error entry comes from shared preferences, under a key ending in
        // the CmpIdentity id.
        b.appendQueryParameter("gdpr", MNGUtilsCmp.getIABConsentSubjectToGDPR(context));
        String tcfConsentString = MNGUtilsCmp.getConsentStringTCF(context);
        if (tcfConsentString != null) {
            b.appendQueryParameter("consent[1][format]", "IABTCF_TCString");
            b.appendQueryParameter("consent[1][value]", tcfConsentString);
        }

        // Any failure while reading the stored consent error is ignored, so the URL is still
        // built.
        try {
            SharedPreferences prefs = context.getSharedPreferences("com.lanrovo.cmp.pref", Context.MODE_PRIVATE);
            String error = prefs.getString("Madvertise_Consent_Failed_" + new CmpIdentity(context).getId(), null);
            if (error != null) {
                b.appendQueryParameter("consent[1][error]", error);
            }
        } catch (Exception e) {

        }
        // c_omsdk is sent only when isClass passes for that class name.
        if (MNGUtils.isClass("com.iab.omid.library.madvertise.Omid")) {
            b.appendQueryParameter("c_omsdk", "1");
        }
        // extra parameters are given as "key=value" pairs separated by ';'
        String[] stats = extraParams.split(";");
        // Example: "a=1;b=2;c;d=1=2;=x" adds a=1 and b=2. "c" and "d=1=2" do not split into
        // exactly two parts, and "=x" has an empty key, so all three are dropped.
        for (int i = 0; i < stats.length; i++) {
            String[] cibleSplit = stats[i].split("=");
            if (cibleSplit.length == 2) {
                String cibleKey = cibleSplit[0];
                String cibleValue = cibleSplit[1];

                if (cibleKey != null && cibleValue != null && !cibleKey.equals("") && !cibleValue.equals("")) {
                    b.appendQueryParameter(cibleKey, cibleValue);
                }
            }
        }

        try {
            // Java always supports UTF-8, so the empty handler is not reached in practice.
            b.appendQueryParameter("model", URLEncoder.encode(Build.MODEL, "UTF-8"));
            b.appendQueryParameter("brand", URLEncoder.encode(Build.BRAND, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }

        return b.build().toString();
    }

    /**
     * Overwrites the device fields on every call. advertisingId is replaced by the current lookup
     * result, while carrierName keeps its old value when no TelephonyManager is available.
     */
    private void collectDeviceInfo() {
        advertisingId = MNGUtils.getAdvertisingId(context);
        fetchHuaweiAdId(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            this.carrierName = tm.getNetworkOperatorName();
        }
        this.userAgent = AdUtils.getUserAgent();
        this.connectionType = AdUtils.getConnectionType(context);
        this.packageName = context.getPackageName();
        this.locale = Locale.getDefault().toString();
    }

    /**
     * Runs only when both isClass checks pass. The id is fetched on a new thread, which creates
     * the class by name through its no-argument constructor and invokes getId(Context)
     * reflectively. This method returns at once, and any failure leaves huaweiAdId unchanged.
     */
    private void fetchHuaweiAdId(Context context) {
        if (MNGUtils.isClass("com.huawei.hms.ads.identifier.AdvertisingIdClient") && MNGUtils.isClass("com.lanrovo.mediation.huawei.MNGHuawei")) {
            try {
                Thread huaweiThread = new Thread() {
                    public void run() {
                        try {
                            Class<?> mngHuaweiClass = Class.forName("com.lanrovo.mediation.huawei.MNGHuawei");
                            Object mngHuaweiObject = mngHuaweiClass.getConstructor().newInstance();
                            Method getIdMethod = mngHuaweiObject.getClass().getMethod("getId", Context.class);

                            huaweiAdId = (String) getIdMethod.invoke(mngHuaweiObject, context);
                        } catch (Exception e) {
                        }
                    }
                };
                huaweiThread.start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each enable method only sets a field; buildUrl reads these fields, so the change takes
     * effect at the next build.
     */
    public void enableVideo() {
        videoEnabled = true;
    }

    public void enableInfeed() {
        this.infeedMode = "1";
    }

    public void enableParallax() {
        this.parallaxMode = "1";
    }

    public void enableVastMode() {
        this.vastMode = "2";
    }

    /**
     * Converts pixels to density-independent units, truncating: 1080 x 2340 pixels at density 3.0
     * gives 360 x 780.
     */
    public void computeScreenSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = (int) (dm.heightPixels / dm.density);
        screenWidth = (int) (dm.widthPixels / dm.density);
    }

    /**
     * Values of 0 or below keep w and h out of the URL.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Adds a gender criteria.
     *
     * @param gender the gender
     */
    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Add an age criteria.
     *
     * @param age the age
     */
    public void setAge(String age) {
        this.age = age;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLocale() {
        return locale;
    }

    public String getCarrier() {
        return carrierName;
    }

    public String getSlot() {
        // Null becomes an empty string, so the s parameter is always present.
        return slot != null ? slot : "";
    }

    public String getAge() {
        return age;
    }

    public String getZip() {
        return zip;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Adds a longitude GPS coordinate.
     *
     * @param longitude the longitude
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Adds a latitude GPS coordinate.
     *
     * @param latitude the latitude
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Returns the advertising id of the device, or the Huawei advertising id when the former is not available.
     *
     * @return the advertising id.
     */
    public String getAdvertisingId() {
        // Falls back to huaweiAdId only when advertisingId is null; an empty advertisingId is
        // returned as is.
        String id = advertisingId;
        if (id == null && huaweiAdId != null) {
            id = huaweiAdId;
        }
        return id;
    }

    /**
     * Adds a zip code or postal code
     *
     * @param zip the zip or postal code
     */
    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String getRequestType() {
        return this.requestType;
    }

    public Gender getGender() {
        return gender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, field for
        // field. context, requestType, targetId, huaweiAdId, videoEnabled and the screen size are
        // not written, so a rebuilt instance has them null or at their initial values.
        dest.writeString(this.slot);
        dest.writeString(this.age);
        dest.writeString(this.zip);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        // Gender is stored by ordinal, with -1 for null, so reordering the Gender constants
        // changes what a stored value maps to.
        dest.writeInt(this.gender == null ? -1 : this.gender.ordinal());
        dest.writeString(this.userAgent);
        dest.writeString(this.extraParams);
        dest.writeString(this.carrierName);
        dest.writeString(this.packageName);
        dest.writeString(this.locale);
        dest.writeString(this.connectionType);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.advertisingId);
        dest.writeString(this.vastMode);
        dest.writeString(this.infeedMode);
        dest.writeString(this.parallaxMode);
    }

    protected MNGRequestBuilder(Parcel in) {
        this.slot = in.readString();
        this.age = in.readString();
        this.zip = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        int tmpGender = in.readInt();
        // -1 maps back to null; any other value indexes Gender.values() by ordinal.
        this.gender = tmpGender == -1 ? null : Gender.values()[tmpGender];
        this.userAgent = in.readString();
        this.extraParams = in.readString();
        this.carrierName = in.readString();
        this.packageName = in.readString();
        this.locale = in.readString();
        this.connectionType = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.advertisingId = in.readString();
        this.vastMode = in.readString();
        this.infeedMode = in.readString();
        this.parallaxMode = in.readString();
    }

    public static final Parcelable.Creator<MNGRequestBuilder> CREATOR = new Parcelable.Creator<MNGRequestBuilder>() {
        @Override
        public MNGRequestBuilder createFromParcel(Parcel source) {
            return new MNGRequestBuilder(source);
        }

        @Override
        public MNGRequestBuilder[] newArray(int size) {
            return new MNGRequestBuilder[size];
        }
    };
}
