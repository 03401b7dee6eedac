/*
 * Three strings fixed at construction and never changed; Serializable so MNGVastConfiguration can
 * write it into a Parcel.
 */
package com.soltebex.sdk.perf.vast.util;

import java.io.Serializable;

/**
 * The Open Measurement verification of a VAST ad (AdVerifications/Verification). The getter names
 * are the SDK's: getBrandUrl is the vendor key, getSponsorUrl the URL of the verification script,
 * getPrivacyUrl the verification parameters.
 */
public class MAdvertiseVerification implements Serializable {
    private final String vendorKey;
    private final String scriptUrl;
    private final String parameters;

    /**
     * Arguments come in vendor key, script URL, parameters order; passing them in getter order
     * would mix them up.
     */
    public MAdvertiseVerification(String vendorKey, String scriptUrl, String parameters) {
        this.vendorKey = vendorKey;
        this.scriptUrl = scriptUrl;
        this.parameters = parameters;
    }

    public String getBrandUrl() {
        return vendorKey;
    }

    public String getSponsorUrl() {
        return scriptUrl;
    }

    public String getPrivacyUrl() {
        return parameters;
    }
}
