/* Stand-in for the Ogury SDK (com.ogury), an ad network service that is not rebuilt here: only the
 * members the app calls. Ads never fill: every load ends in onAdError(no fill). */
package com.ogury.cm;

/** The consent manager. No consent is ever given here, so no purpose counts as accepted. */
public class OguryChoiceManager {
    private OguryChoiceManager() {
    }

    public static class TcfV2 {
        private TcfV2() {
        }

        /**
         * Purpose is ignored; the SDK checks stored consent.
         */
        public static boolean isAccepted(int purpose) {
            return false;
        }
    }
}
