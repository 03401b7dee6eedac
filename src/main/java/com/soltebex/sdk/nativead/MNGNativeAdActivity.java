/*
 * Shows one ad full screen without a title bar and talks back only through local broadcasts on the
 * action read at creation. onCreate takes the ad from the static InterstitialState fields and the
 * image paths from the intent bundle, and finishes at once when either is missing. Otherwise it
 * builds the view with a listener whose click broadcasts and whose close calls finish. Every exit,
 * the early one included, runs through onDestroy, which sends the closed message.
 */
package com.soltebex.sdk.nativead;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.AdUtils;
import android.support.v7.NativeAdView;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltebex.sdk.perf.interstitial.InterstitialState;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdMessage;

/**
 * Activity that hosts a full-screen native ad (android.support.v7.NativeAdView), as
 * InterstitialAdPresenter.show() starts it: the ad and the broadcast action come from
 * InterstitialState, the icon and screenshot URLs from the "bundle_ad_extra" bundle. A click is
 * broadcast as AdMessage.CLICKED and the ad stays; when the activity finishes (close button or
 * back) AdMessage.ClOSED is broadcast.
 */
public class MNGNativeAdActivity extends Activity {
    /**
     * Key of the bundle of image paths; it holds the "icon" and "screenshot" strings read in
     * onCreate.
     */
    private static final String EXTRA_AD = "bundle_ad_extra";
    private static final String EXTRA_MESSAGE = "message";

    /**
     * Copied once in onCreate, so a later show that replaces InterstitialState.broadcastAction
     * does not redirect this activity's messages.
     */
    private String broadcastAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        broadcastAction = InterstitialState.broadcastAction;
        MNGRequestAdResponse response = InterstitialState.adResponse;
        Bundle assets = getIntent().getBundleExtra(EXTRA_AD);
        if (response == null || assets == null) {
            finish();
            return;
        }
        // A recreated activity (e.g. on rotation) shows the same ad, so impressions fire once.
        if (savedInstanceState == null) {
            response.clearImpressionUrls();
        }
        // The URLs are the cached files of MNGSashimiAdDisplayable, so they are read right here.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The icon gets 0, 0 as its size arguments while the screenshot gets the screen size in
        // px, e.g. 1080 by 2340 on such a display.
        Bitmap icon = AdUtils.loadBitmap(this, assets.getString("icon"), 0, 0);
        Bitmap screenshot = AdUtils.loadBitmap(this, assets.getString("screenshot"), metrics.widthPixels, metrics.heightPixels);
        setContentView(new NativeAdView(this, response, icon, screenshot, new NativeAdView.AdEventListener() {
            @Override
            public void onAdClicked() {
                sendMessage(AdMessage.CLICKED);
            }

            @Override
            public void onAdClosed() {
                finish();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // True only when the activity is really ending (finish or back), not when it is torn down
        // to be recreated, so ClOSED goes out once.
        if (isFinishing()) {
            sendMessage(AdMessage.ClOSED);
        }
        super.onDestroy();
    }

    private void sendMessage(AdMessage message) {
        // With no action set, the message is dropped rather than sent.
        if (broadcastAction != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(broadcastAction).putExtra(EXTRA_MESSAGE, message));
        }
    }
}
