/*
 * Singleton that fills the macros of VAST tracker URLs and fires each one through AdUtils.fireUrl.
 * Its only state is the shared Random used for cache-busting values, and each call handles its
 * tracker list independently.
 */
package android.support.v7;

import android.content.Context;
import android.net.Uri;

import com.soltebex.sdk.perf.util.AdUtils;
import com.soltebex.sdk.perf.vast.util.VastErrorType;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/** Calls the tracker URLs of a VAST event after filling their macros. */
public class TrackerDispatcher {
    private static final TrackerDispatcher INSTANCE = new TrackerDispatcher();

    private final Random random = new Random();

    private TrackerDispatcher() {
    }

    public static TrackerDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Fills [ERRORCODE] (only with an error), [CONTENTPLAYHEAD] (the progress as HH:MM:SS.mmm),
     * [ASSETURI] (the media URL, encoded), [CACHEBUSTING] and the extra macros (may be null), then
     * calls each URL.
     */
    public void dispatch(List<String> trackers, VastErrorType error, int progressMs, String assetUrl,
                         Context context, Map<String, String> extraMacros) {
        // A null list does nothing; null entries inside it are skipped below.
        if (trackers == null) return;
        // Example: progressMs 3725042 gives 1 hour, 62 % 60 = 2 minutes, 3725 % 60 = 5 seconds and
        // 42 ms, so "01:02:05.042".
        String playhead = String.format(Locale.US, "%02d:%02d:%02d.%03d", progressMs / 3600000,
                progressMs / 60000 % 60, progressMs / 1000 % 60, progressMs % 1000);
        for (String tracker : trackers) {
            if (tracker == null) continue;
            String url = tracker.replace("[CONTENTPLAYHEAD]", playhead)
                    .replace("[CACHEBUSTING]", String.format(Locale.US, "%08d", random.nextInt(100000000)));
            // Without an error, an [ERRORCODE] macro stays in the URL as literal text.
            if (error != null) url = url.replace("[ERRORCODE]", String.valueOf(error.getCode()));
            if (assetUrl != null) url = url.replace("[ASSETURI]", Uri.encode(assetUrl));
            // Extra keys are matched as literal text, so they must include their brackets, and
            // they are applied after the built-in macros.
            if (extraMacros != null) {
                for (Map.Entry<String, String> macro : extraMacros.entrySet()) {
                    url = url.replace(macro.getKey(), macro.getValue());
                }
            }
            AdUtils.fireUrl(url);
        }
    }
}
