/*
 * Holds only compile-time constants for building native ad views, and the class cannot be
 * instantiated. Sizes are dp or sp numbers that callers must convert to pixels, for example with
 * AdUtils.dpToPx.
 */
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

    /** Asset paths of the typefaces (see FontCache). */
    public static final String FONT_REGULAR = "fonts/Lato-Regular.ttf";
    /**
     * Like FONT_REGULAR, these paths are relative to the app's assets folder.
     */
    public static final String FONT_BOLD = "fonts/Lato-Bold.ttf";
    public static final String FONT_LIGHT = "fonts/Lato-Light.ttf";

    // Banner (e.g. 320x50dp; all scaled by 1.8 when taller than 50dp). Sizes in dp, texts in sp.
    public static final int BANNER_BADGE_SIZE = 10;
    public static final int BANNER_BADGE_MARGIN = 2;
    /**
     * Under the 1.8 scale, the 40dp icon becomes 72dp and the 10dp badge becomes 18dp.
     */
    public static final int BANNER_ICON_SIZE = 40;
    public static final int BANNER_ICON_MARGIN = 5;
    /**
     * If the button width or margin changes, BANNER_TEXT_MARGIN_RIGHT must change too, since it is
     * derived from them as 80 + 10 + 5 = 95.
     */
    public static final int BANNER_BUTTON_WIDTH = 80;
    public static final int BANNER_BUTTON_HEIGHT = 30;
    public static final int BANNER_BUTTON_MARGIN = 10;
    public static final int BANNER_TEXT_MARGIN_LEFT = 5;
    /** Keeps the texts clear of the button: its width and margin plus 5. */
    public static final int BANNER_TEXT_MARGIN_RIGHT = 95;
    public static final int BANNER_TITLE_TEXT_SIZE = 14;
    public static final int BANNER_DESCRIPTION_TEXT_SIZE = 12;

    // Square (e.g. 300x250dp): the screenshot above a white bar.
    public static final int SQUARE_BAR_HEIGHT = 80;
    /**
     * With the 80dp bar, a 250dp-high square leaves 170dp for the screenshot.
     */
    public static final int SQUARE_ICON_SIZE = 30;
    public static final int SQUARE_BADGE_SIZE = 12;
    public static final int SQUARE_BADGE_MARGIN = 4;
    public static final int SQUARE_BUTTON_WIDTH = 110;
    public static final int SQUARE_BUTTON_HEIGHT = 30;
    public static final int SQUARE_TITLE_MARGIN_LEFT = 10;
    public static final int SQUARE_TITLE_MARGIN_RIGHT = 20;
    public static final int SQUARE_TITLE_TEXT_SIZE = 14;
    public static final int SQUARE_SUBTITLE_TEXT_SIZE = 12;

    /** Text of the call-to-action buttons and headline. */
    public static final int BUTTON_TEXT_SIZE = 14;

    // Full-screen native ad; the _LARGE values are for large screens.
    public static final int BUTTON_TEXT_SIZE_LARGE = 20;
    /**
     * This radius is in dp and must be converted before it is passed to
     * AdUtils.createButtonBackground, which takes pixels.
     */
    public static final int BUTTON_CORNER_RADIUS = 19;
    public static final int BOTTON_TOP_MARGIN = 10;
    public static final int BOTTON_TOP_MARGIN_LARGE = 15;
    public static final int HORIZONTAL_MARGIN = 20;
    public static final int BADGE_WIDTH = 18;
    public static final int BADGE_HEIGHT = 10;
    /**
     * The large-screen values are about 1.5 times the normal ones, e.g. the icon goes from 60 to
     * 90 and the top margin from 10 to 15.
     */
    public static final int ICON_SIZE = 60;
    public static final int ICON_SIZE_LARGE = 90;
    public static final int TITLE_TEXT_SIZE = 20;
    public static final int TITLE_TEXT_SIZE_LARGE = 28;
    public static final int TITLE_BOTTOM_PADDING = 5;
    public static final int TITLE_BOTTOM_PADDING_LARGE = 8;
    public static final int DESCRIPTION_TEXT_SIZE = 14;
    public static final int DESCRIPTION_TEXT_SIZE_LARGE = 20;
    /** Landscape: height of the bottom band, and width of its text column beyond the icon's. */
    public static final int BOTTOM_HEIGHT = 160;
    public static final int TEXT_OFFSET = 140;
    public static final int ICON_LEFT_MARGIN = 20;

    /**
     * Private, so the class is used only for its constants.
     */
    private AdLayoutConstants() {
    }
}
