package android.support.v7;

/**
 * Sizes and texts of the native ad layouts.
 */
public class AdLayoutConstants {
    /** Language of the default button texts. */
    public static final String DEFAULT_LANGUAGE = "en";
    /** Call-to-action text when the ad and the configuration give none. */
    public static final String DEFAULT_PRIMARY_TEXT = "Download";
    /** Close button text when the configuration gives none. */
    public static final String DEFAULT_SECONDARY_TEXT = "Close";

    private AdLayoutConstants() {
    }
}
