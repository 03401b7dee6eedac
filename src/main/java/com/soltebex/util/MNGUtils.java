/*
 * Static helpers for the ad SDK: class presence checks, advertising id lookup, consent gating
 * through MNGUtilsCmp, unit and number conversions, rendering a view to a bitmap, and building the
 * header-bidding keyword string. The only state is the limitAdTracking flag. getAdvertisingId
 * writes it and isLimitAdTracking reads it, so the flag reflects the latest lookup that returned
 * an answer.
 */
package com.soltebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;

import com.amazon.device.ads.DTBAdResponse;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.soltebex.service.MNGAnalyticsService;

import java.util.List;
import java.util.Map;

/** Helpers of the ad SDK. */
public class MNGUtils {
    /**
     * Volatile because the lookup that writes it and the reads of it may run on different threads.
     * It is false until a lookup returns info.
     */
    private static volatile boolean limitAdTracking;

    private MNGUtils() {
    }

    /** Whether a class (e.g. an optional ad network SDK) is present. */
    public static boolean isClass(String className) {
        try {
            // Class.forName also initializes the class, and catching Throwable turns linkage and
            // initializer errors into false as well.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The advertising id, or "" when it can't be read (no Play services, limited ad tracking, or
     * called on the main thread, where the lookup is not allowed).
     */
    public static String getAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info == null) return "";
            // Written before the id check, so the flag is updated even when the id is then
            // withheld. A null info or an exception leaves the previous value.
            limitAdTracking = info.isLimitAdTrackingEnabled();
            if (limitAdTracking || info.getId() == null) return "";
            return info.getId();
        } catch (Throwable e) {
            return "";
        }
    }

    /** Whether the last advertising id lookup found that the user limits ad tracking. */
    public static boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales by the display density, e.g. 10 dp at a density of 2 gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Whether an ad network (named as in the consent tool) may run: always when GDPR does not
     * apply; otherwise only with a stored consent that includes purpose 1 (store and access
     * information on the device), without which no network may run.
     */
    public static boolean vendorEnabled(Context context, String vendorName) {
        // True when GDPR does not apply or is unknown (an empty flag is not "1"), or when a TC
        // string exists and purpose 1 is consented.
        return !MNGUtilsCmp.getDecodeConsentStringTCFTrack(context);
    }

    /** Draws a view (laid out at its natural size when it has none yet) into a bitmap. */
    public static Bitmap getBitmapFromView(View view) {
        // A view that has not been laid out reports a size of 0. Measuring with UNSPECIFIED lets
        // it take its natural size, and layout places it at the origin before drawing.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max keeps the bitmap at least 1×1, because Bitmap.createBitmap rejects a zero width
        // or height. An empty view therefore still yields a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The number, or -1 when the text is missing or not a number. */
    public static int stringToInt(String value) {
        try {
            // trim allows surrounding spaces (" 42 " gives 42). A null value throws
            // NullPointerException, which is caught like a parse error. A real "-1" cannot be told
            // apart from a failure.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** The number, or -1 when the text is missing or not a number. */
    public static long stringToLong(String value) {
        try {
            // Same rules as stringToInt, e.g. "9999999999" fits here but gives -1 from
            // stringToInt.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The header-bidding keywords sent with the ad-server request, as "key=value" pairs separated
     * by ';': Amazon's own targeting keys, then the Smart, Criteo and Audience Network bids and
     * the request id. A bidder that did not answer leaves its values null, and null or empty
     * values are left out.
     */
    public static String getKeywords(DTBAdResponse amazonResponse, String smartCpm, String smartCurrency,
                                     String criteoPlacement, String criteoKey, String bidId, String criteoSlotId,
                                     String facebookBid, String facebookPrice, String facebookCurrency) {
        StringBuilder keywords = new StringBuilder();
        if (amazonResponse != null) {
            // Only the first value of each Amazon key is used, and the keys follow the map's own
            // iteration order.
            Map<String, List<String>> amazonParams = amazonResponse.getDefaultDisplayAdsRequestCustomParams();
            if (amazonParams != null) {
                for (Map.Entry<String, List<String>> param : amazonParams.entrySet()) {
                    if (param.getValue() != null && !param.getValue().isEmpty()) {
                        appendKeyword(keywords, param.getKey(), param.getValue().get(0));
                    }
                }
            }
        }
        // Trace: with no Amazon response, smartCpm "1.20", smartCurrency "EUR" and everything else
        // null, the result is "smart_cpm=1.20;smart_currency=EUR". bid_id always comes last,
        // whatever the parameter order.
        appendKeyword(keywords, "smart_cpm", smartCpm);
        appendKeyword(keywords, "smart_currency", smartCurrency);
        appendKeyword(keywords, "criteo_placement", criteoPlacement);
        appendKeyword(keywords, "criteo_key", criteoKey);
        appendKeyword(keywords, "criteo_slot", criteoSlotId);
        appendKeyword(keywords, "fb_bid", facebookBid);
        appendKeyword(keywords, "fb_price", facebookPrice);
        appendKeyword(keywords, "fb_currency", facebookCurrency);
        appendKeyword(keywords, "bid_id", bidId);
        return keywords.toString();
    }

    private static void appendKeyword(StringBuilder keywords, String key, String value) {
        if (key == null || value == null || value.isEmpty()) return;
        // The separator goes only before the second and later pairs, so the string never starts or
        // ends with ';'. An empty result means nothing was added.
        if (keywords.length() > 0) keywords.append(';');
        keywords.append(key).append('=').append(value);
    }

    /** Whether the SDK's analytics sync service is running in this process. */
    public static boolean isMyServiceRunning() {
        return MNGAnalyticsService.isRunning();
    }
}
