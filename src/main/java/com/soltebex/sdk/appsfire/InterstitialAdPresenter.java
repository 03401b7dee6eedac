package com.soltebex.sdk.appsfire;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.NativeInterstitialListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltebex.sdk.nativead.MNGNativeAdActivity;
import com.soltebex.sdk.perf.util.AdMessage;
import com.soltebex.sdk.perf.util.AdUtils;

import java.sql.Timestamp;

/**
 * Presenter class that handles the displaying of the interstitial for the current {@link MNGSashimiAdDisplayable} 
 */
public class InterstitialAdPresenter {

	private MNGSashimiAdDisplayable nativeAd;
	private Context context;
	private NativeInterstitialListener listener;
	private String intentAction;


	/**
	 * Internal Constructor
	 * @param context application's context
	 * @param ad a {@link MNGSashimiAdDisplayable}
	 */
	InterstitialAdPresenter(Context context, MNGSashimiAdDisplayable ad){
		this.context = context;
		nativeAd = ad;
		nativeAd.setNativeAdType(1);
		
		// The action string carries a timestamp, so each presenter gets its own broadcast action
		// and receives only its own events.
		intentAction = "com.soltebex.sdk.appsfire.AFInterstitialAd-event-listner " + new Timestamp(System.currentTimeMillis());
		
		LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter(intentAction));
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// The broadcast is expected to carry a "message" extra; without one, the lookup here
			// throws.
			AdMessage message = (AdMessage) bundle
					.getSerializable("message");
			
			switch (message) {
			// On close the ad is consumed and marked not displayed, so it can be loaded and shown
			// again.
			case ClOSED:
				nativeAd.consumeAd();
				nativeAd.setDisplayed(false); // the interstitial can be loaded again
				handleClose();
				break;
			case CLICKED:
				handleClick();
				break;
			default:
				break;
			}
		}
	};
	
	private void launchActivity(Intent intent) {
		if (!(context instanceof Activity)) {
			// calling startActivity() outside activity must design explicitly the Intent.FLAG_ACTIVITY_NEW_TASK parameter
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		try {
			context.startActivity(intent);
			// The ad is marked displayed only after startActivity succeeds; if no activity is
			// found, it stays not displayed and no event fires.
			markDisplayed();
		} catch (ActivityNotFoundException e) {
			return;
		}
	}

	private void handleClick() {
		if(nativeAd != null){
			nativeAd.doClickAction(false);
		}
		if (listener != null) {
			listener.onAdClicked(this);
		}
	}

	private void handleClose() {
		if (listener != null) {
			listener.onAdClosed(this);
		}
	}
	
	private void notifyDisplayed() {
		// The displayed event is posted to the ad's handler instead of being delivered inside the
		// show call.
		nativeAd.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if(listener != null){
					listener.onAdShown(InterstitialAdPresenter.this);
				}
			}
		});
	}
	
	private void markDisplayed() {
		nativeAd.setDisplayed(true);
		notifyDisplayed();
	}

	
	/**
	 * Unregisters the broadcast receiver of this presenter.
	 */
	public void unregister() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	/**
	 * Public method to add a Listener to this object
	 * @see NativeInterstitialListener NativeInterstitialListener
	 */
	public void setListener(NativeInterstitialListener interstitialAdListener) {
		listener = interstitialAdListener;
	}


	/**
	 * Main public method to show the interstitial.
	 * It will trigger a listener event on displaying
	 */
	public void show() {
		// Show does nothing when the ad is not loaded, is already on screen, or its activity is no
		// longer alive.
		if(!nativeAd.isAdLoaded()){
			// ad is not loaded: show methods have to be smooth to not crash the hosting application
			return;
		}
		if(nativeAd.isDisplayed()){
			return;  // ad is already displayed
		}
		if(!AdUtils.isActivityAlive(context)){
			// Activity is not active anymore in its lifecycle: we have to cancel the interstitial display
			return;
		}

		try{
			if(intentAction != null){
				// The action and the ad response go to the activity through static state, not
				// through the intent; a later show overwrites them.
				com.soltebex.sdk.perf.interstitial.InterstitialState.broadcastAction = intentAction;
			}	
			if(nativeAd.getAdResponse() != null){
				com.soltebex.sdk.perf.interstitial.InterstitialState.adResponse = nativeAd.getAdResponse();
			}
			Intent showIntent = new Intent(context, MNGNativeAdActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("icon", nativeAd.getIconUrl()); 
			bundle.putString("screenshot", nativeAd.getScreenshotUrl());
			showIntent.putExtra("bundle_ad_extra", bundle);

			launchActivity(showIntent);
		} catch(Exception exception) {
			// silently fail
		}
	}
}
