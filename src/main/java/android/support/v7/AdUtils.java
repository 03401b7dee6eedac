package android.support.v7;

import java.util.Map;

/**
 * Helpers of the native ad layouts.
 */
public class AdUtils {
    /**
     * Texts of the native ad buttons per language code (e.g. "it"), as the SDK's configuration gives
     * them; null until it does, and then the defaults of {@link AdLayoutConstants} apply.
     */
    public static Map<String, LocalizedStrings> localizedStrings;

    /** The call-to-action (primary) and close (secondary) texts of one language. */
    public static class LocalizedStrings {
        private final String language;
        private final String primaryText;
        private final String secondaryText;

        public LocalizedStrings(String language, String primaryText, String secondaryText) {
            this.language = language;
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
        }

        public String getLanguage() {
            return language;
        }

        public String getPrimaryText() {
            return primaryText;
        }

        public String getSecondaryText() {
            return secondaryText;
        }
    }
}
