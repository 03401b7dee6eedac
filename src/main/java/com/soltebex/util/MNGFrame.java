/*
 * An immutable width and height pair, set once at construction; nothing here converts units or
 * checks values.
 */
package com.soltebex.util;

/** A size in dp. */
public class MNGFrame {
    private final int width;
    private final int height;

    public MNGFrame(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
