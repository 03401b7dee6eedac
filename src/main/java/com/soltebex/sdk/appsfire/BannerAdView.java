package com.soltebex.sdk.appsfire;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.support.v7.BannerAdListener;
import android.support.v7.NativeAdWidgetListener;
import android.widget.FrameLayout;

import com.soltebex.sdk.listener.MNGNativeAdListener;
import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.util.MNGFrame;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.util.AdUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BannerAdView extends FrameLayout {

	private String placementId;
	private String age;
	private Location location;
	private String keyword;
	private Gender gender;
	private Context context;
	private BannerAdListener listener;
	private MNGFrame adSize;
	private int backgroundColor = Color.WHITE;
	private boolean refreshAutomatically = true;
	private int refreshIntervalSeconds = 45;
	private Timer refreshTimer;

	private boolean shown;
	private boolean loadRequested;

	private NativeAdWidget adWidget;
	private MNGSashimiAdDisplayable nativeAd;
	private MNGSashimiAdDisplayable previousAd;

	/**
	 * Constructor for BannerAdView
	 * @param context Application context
	 * @param adSize The banner size
	 */
	public BannerAdView(Context context, MNGFrame adSize) {
		super(context);
		this.context = context;
		this.adSize = adSize;
		this.nativeAd = null;
		this.previousAd = null;
		this.listener = null;
		
		int width = AdUtils.convertDpToPx(this.adSize.getWidth(), this.context);
		int height = AdUtils.convertDpToPx(this.adSize.getHeight(), this.context);
		if (this.adSize.getWidth() == -1) {
			width = -1;
		}
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		
		this.setLayoutParams(layoutParams);
	}
	
	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			requestAd(placementId);
		}
		
	}


	/**
	 * The old widget is removed and released first, then the outgoing ad is destroyed, so only the
	 * new ad's widget remains in the view.
	 */
	private void showAd(final MNGNativeAd ad) {
		if (adWidget != null) {
			removeView(adWidget.getWidget());
			adWidget.release();
			adWidget = null;
		}
		if (previousAd != null) {
			previousAd.destroy();
			previousAd = null;
		}
		adWidget = nativeAd.createMinimalWidget(adSize);
		adWidget.setListener(new NativeAdWidgetListener() {
			@Override
			public void onWidgetClicked(NativeAdWidget widget) {
				if (listener != null) {
					listener.onAdClicked(BannerAdView.this);
				}
			}
			@Override
			public void onWidgetReady(NativeAdWidget widget) {
				shown = true;
				if (listener != null) {
					listener.onAdShown(BannerAdView.this);
				}
				
				final int width = AdUtils.convertDpToPx(adSize.getWidth(), context);
				final int height = AdUtils.convertDpToPx(adSize.getHeight(), context);
				
				int layoutWidth = width;
				// A width of -1 is passed through unchanged as the layout width instead of being
				// converted as dp.
				if (adSize.getWidth() == -1) {
					layoutWidth = -1;
				}
				LayoutParams layoutParams = new LayoutParams(layoutWidth, height);
				addView(adWidget.getWidget(), layoutParams);
				scheduleRefresh();
			}
		});
	}
	
	private void loadNativeAd() {
		nativeAd = new MNGSashimiAdDisplayable(context, placementId);
		nativeAd.setNativeAdType(2);
		nativeAd.setNativeAdListener(new MNGNativeAdListener() {
			
			@Override
			public void onError(MNGNativeAd ad, Exception exception) {
				if(listener != null){
					listener.onAdFailed(BannerAdView.this, exception);
				}
			}
			
			@Override
			public void onAdLoaded(MNGNativeAd ad) {
				BannerAdView.this.showAd(ad);
			}
			
			@Override
			public void onAdClicked(MNGNativeAd ad) { }
			
		});
		
		if(keyword != null){
			nativeAd.setKeyWord(keyword);
		}
		if(gender != null){
			nativeAd.setGender(gender);
		}
		if(location != null){
			nativeAd.setLocation(location);
		}
		if(age != null){
			nativeAd.setAge(age);
		}
		
		nativeAd.loadAd();
	}
	
	
	/**
	 * Releases this view's resources
	 */
	public void release() {
		cancelRefresh();
		if (adWidget != null) {
			if(adWidget.getWidget() != null){
				removeView(adWidget.getWidget());
			}
			adWidget.release();
			adWidget = null;
		}
		// The native ad is destroyed here but the field is not cleared; previousAd is left
		// untouched.
		if (nativeAd != null) {
			nativeAd.destroy();
		}
	}
	
	/**
	 * Requests a banner ad for a given placement ID
	 * @param placementId the placementId for BannerAdView
	 */
	public void requestAd(String placementId) {
		this.placementId = placementId;
		loadRequested = true;
		
		// The ad from two requests ago is destroyed, and the current one is kept as previousAd
		// until the next ad is shown, so the visible banner stays live while its replacement
		// loads.
		if (previousAd != null) {
			previousAd.destroy();
			previousAd = null;
		}
		previousAd = nativeAd;
		try{
			((Activity) context).runOnUiThread(() -> BannerAdView.this.loadNativeAd());
		}catch(Exception e){
			if (listener != null) {
				listener.onAdFailed(this, e);
			}
		}
	}
    
	/**
	 * Returns the age of BannerAdvertiseView.
	 */
	public String getAge() {
		return age;
	}

    /**
     * <p>The background color of BannerAdvertiseView. The default color is <b>White</b>.</p>
     *
     * @return the background color of BannerAdvertiseView.
     */
	public int getBackgroundColor() {
		return backgroundColor;
	}
	
	/**
	 * <p>The gender of BannerAdvertiseView. You don't need to set this if the default
	 * BannerAdvertiseView is right for your app.</p>
	 *
	 * @return the gender of BannerAdvertiseView.
	 */
	public Gender getGender() {
		return gender;
	}

	/**
	 * <p>The location of BannerAdvertiseView. You don't need to set this if the default
	 * BannerAdvertiseView is right for your app.</p>
	 *
	 * @return the location of BannerAdvertiseView.
	 */
	public Location getLocation() {
		return location;
    }

	/**
	 * Nothing is scheduled before the first requestAd; any existing timer is cancelled first, so
	 * at most one refresh is ever pending.
	 */
	void scheduleRefresh() {
		if (!loadRequested) {
			return;
		}
		if (!refreshAutomatically) {
			return;
		}
		cancelRefresh();
		refreshTimer = new Timer();
		// The refresh is a single shot, e.g. 45 s gives a 45000 ms delay; the next one is
		// scheduled only when the next ad finishes loading.
		refreshTimer.schedule(new RefreshTask(), refreshIntervalSeconds * 1000);
	}
	
	void cancelRefresh() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// On re-attach, refresh resumes only if an ad widget already exists, because detaching
		// cancelled the timer.
		if (adWidget != null && refreshAutomatically) {
			scheduleRefresh();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		cancelRefresh();
		super.onDetachedFromWindow();
	}

	/**
	 * <p>The age of BannerAdvertiseView. You don't need to set this if the default
	 * age is right for your app.</p>
	 *
	 * @param age the new age of BannerAdvertiseView.
	 */
	public void setAge(String age) {
		this.age = age;
    }

	/**
	 * <p>The gender of BannerAdvertiseView. You don't need to set this if the default
	 * gender is right for your app.</p>
	 *
	 * @param gender the new gender of BannerAdvertiseView.
	 */
    public void setGender(Gender gender) {
		this.gender = gender;
	}

	/**
	 * <p>The himono listener of BannerAdvertiseView, You will need to set this if you want to
	 * get the lifecycle events of the BannerAdvertiseView</p>
	 *
	 * @param listener listener of the Banner AdView.
	 */
	public void setHimonoListener(BannerAdListener listener) {
		this.listener = listener;
	}

	/**
	 * <p>The unique key word that can be used for reporting or segmenting data.</p>
	 *
	 * @param key_word the new unique word of BannerAdvertiseView.
	 */
	public void setKeyWord(String key_word) {
		this.keyword = key_word;
	}



	/**
	 * <p>The location of BannerAdvertiseView. You don't need to set this if the default
	 * location is right for your app.</p>
	 *
	 * @param location the new location of BannerAdvertiseView.
	 */
	public void setLocation(Location location) { this.location = location; }

	/**
	 * Enables auto-refreshing of ads.
	 *
	 * Calling this with true if it is already enabled, or false if it is already disabled, has no effect.
	 * 
	 * @param refreshAutomatically enables or disables auto-refresh according to its value
	 */
	public void setRefreshAutomatically(boolean refreshAutomatically) {
		// A state change is acted on only when the value actually differs, so repeated calls do
		// not reset a pending timer.
		if (this.refreshAutomatically != refreshAutomatically) {
			this.refreshAutomatically = refreshAutomatically;
			if (refreshAutomatically) {
				scheduleRefresh();
			} else {
				cancelRefresh();
			}
		}
	}
}
