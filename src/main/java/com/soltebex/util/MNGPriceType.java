package com.soltebex.util;

/** Whether the app a native ad promotes is free or paid. */
public enum MNGPriceType {
    MNGPriceTypeUnknown
}
