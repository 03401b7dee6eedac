/*
 * Holds five shared MNGFrame constants, whose width and height cannot change.
 */
package com.soltebex.util;

/** The standard banner sizes, in dp. */
public class MNGAdSize {
    public static final MNGFrame MNG_BANNER = new MNGFrame(320, 50);
    public static final MNGFrame MNG_LARGE_BANNER = new MNGFrame(320, 100);
    public static final MNGFrame MNG_FULL_BANNER = new MNGFrame(468, 60);
    public static final MNGFrame MNG_LEADERBOARD = new MNGFrame(728, 90);
    public static final MNGFrame MNG_MEDIUM_RECTANGLE = new MNGFrame(300, 250);

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private MNGAdSize() {
    }
}
