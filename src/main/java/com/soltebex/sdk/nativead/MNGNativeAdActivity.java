package com.soltebex.sdk.nativead;

import android.app.Activity;

/** Activity that hosts a full-screen native ad (android.support.v7.NativeAdView). */
public class MNGNativeAdActivity extends Activity {
}
