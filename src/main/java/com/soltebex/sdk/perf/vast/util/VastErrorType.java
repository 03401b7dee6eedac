/*
 * Lists the VAST error codes the SDK reports; each constant carries the number substituted into
 * the trackers.
 */
package com.soltebex.sdk.perf.vast.util;

/** VAST error codes, sent in the [ERRORCODE] macro of the error trackers. */
public enum VastErrorType {
    VAST_LINEAR_AD_ERROR(400);

    private final int code;

    VastErrorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
