/*
 * An MNGFrame subtype that adds nothing but its own type, for infeed sizes.
 */
package com.soltebex.util;

/** The size, in dp, of an infeed (in-content) ad slot. */
public class MAdvertiseInfeedFrame extends MNGFrame {
    public MAdvertiseInfeedFrame(int width, int height) {
        super(width, height);
    }
}
