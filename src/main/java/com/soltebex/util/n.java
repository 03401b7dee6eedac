/*
 * Holds one POST answer as q.b builds it: c() gives the status code and a() gives the requested
 * header. The constructor is package-private, so instances are created only inside this package.
 */
package com.soltebex.util;

/** The answer to a POST of the ad SDK: its status code and the value of the header asked for. */
public class n {
    private final int code;
    private final String header;

    n(int code, String header) {
        this.code = code;
        this.header = header;
    }

    /** The header's value, or null when the answer has none. */
    public String a() {
        return header;
    }

    public int c() {
        return code;
    }
}
