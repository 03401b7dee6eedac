/*
 * Static helpers for the bidding adapter; the private constructor prevents instances. timeoutMs
 * sets how long each bidder waits, countCompleted tells when every existing bidder has answered,
 * and buildPreference then merges the bid keywords into the request preference.
 */
package android.support.v7;

import android.content.Context;

import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGServer;
import com.soltebex.util.MNGUtilsCmp;

/**
 * Helpers of the bidding adapter: a bidder's timeout, how many of its bidders have answered, and
 * the targeting of the ad-server request once they all have.
 */
public class BidHelper {

    private static final long DEFAULT_TIMEOUT_MS = 1100;

    private BidHelper() {
    }

    /** The "timeoutms" of a bidder's mediation entry; 1100 ms when it is missing or not a number. */
    public static long timeoutMs(MNGServer server) {
        String timeout = server.getParameter().get("timeoutms");
        try {
            // "800" gives 800, a missing value gives 1100, and "abc" throws NumberFormatException
            // and also gives 1100; a negative number is returned unchanged.
            return timeout != null ? Long.parseLong(timeout) : DEFAULT_TIMEOUT_MS;
        }
        catch (NumberFormatException e) {
            return DEFAULT_TIMEOUT_MS;
        }
    }

    /**
     * The number of bidders that exist (non-null) and have answered. A done flag without its
     * bidder is not counted.
     */
    public static int countCompleted(Object criteoBidder, SmartBidder smartBidder, AmazonBidder amazonBidder,
                                     FacebookBidder facebookBidder, boolean criteoDone, boolean smartDone,
                                     boolean amazonDone, boolean facebookDone) {
        int completed = 0;
        // With two bidders created and both done, the result is 2, whatever the flags of the other
        // two say.
        if (criteoBidder != null && criteoDone) completed++;
        if (smartBidder != null && smartDone) completed++;
        if (amazonBidder != null && amazonDone) completed++;
        if (facebookBidder != null && facebookDone) completed++;
        return completed;
    }

    /**
     * A copy of the preference whose keywords are followed by the bid keywords (both "key=value"
     * pairs separated by ';'). The location is copied only when the user may be tracked.
     */
    public static MNGPreference buildPreference(MNGPreference preference, Context context, String bidKeywords) {
        // Only the content URL, ad-choice position, location and keywords carry over; every other
        // setting of the copy keeps the default of a new MNGPreference.
        MNGPreference result = new MNGPreference();
        result.setContentUrl(preference.getContentUrl());
        result.setAdChoicePosition(preference.getAdChoicePosition());
        if (!MNGUtilsCmp.getDecodeConsentStringTCFTrack(context)) {
            result.setLocation(preference.getLocation());
        }

        String keywords = preference.getKeyword();
        // Keywords "a=1" with bids "hb=2" give "a=1;hb=2". With no keywords the bids are used
        // alone, and with no bids the keywords stay as they are, so null with null stays null.
        if (keywords == null || keywords.isEmpty()) {
            keywords = bidKeywords;
        }
        else if (bidKeywords != null && !bidKeywords.isEmpty()) {
            keywords = keywords + ";" + bidKeywords;
        }
        result.setKeyword(keywords);
        return result;
    }
}
