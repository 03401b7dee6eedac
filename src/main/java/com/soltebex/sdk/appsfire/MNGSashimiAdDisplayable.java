package com.soltebex.sdk.appsfire;

import android.content.Context;
import android.support.v7.AdBannerView;
import android.support.v7.AdUtils;

import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.util.MNGFrame;

/**
 * Internal class to wrap a {@link MNGNativeAd}
 */
public class MNGSashimiAdDisplayable extends MNGNativeAd {
	
	
	private boolean displayed;
	
	
	private NativeAdWidget widget;
	private InterstitialAdPresenter interstitial;
	
	private Context context;
	
	private boolean iconLoaded;
	private boolean screenshotLoaded;
	
	private String iconUrl;
	private String screenshotUrl;

	
	
	/**
	 * @param context application Context
	 * @param placementId placement Id
	 */
	public MNGSashimiAdDisplayable(Context context, String placementId){
		super(context, placementId);
		this.context = context;
	}
	
	
	/**
	 * Internal method to release any dependent widget
	 * we only have one child per type at max, we do not need to keep track of them (always overriding).
	 */
	private void releaseChildren() {
		if(interstitial != null){
			interstitial.unregister();
		}
		if(widget != null){
			widget.release();
		}
	}
	
	
	
	/**
	 * Let this object and relative inner states be handled by the GC
	 */
	@Override
	public void destroy() {
		releaseChildren();
		super.destroy();
	}
	
	
	/**
	 *
	 * @return the url for the Screenshot if ad is loaded, null otherwise
	 */
	public String getScreenshotUrl() {
		return screenshotUrl;
	}
	
	/**
	 *
	 * @return the url for the Icon if ad is loaded, null otherwise
	 */
	public String getIconUrl() {
		return iconUrl;
	}
	
	
	/**
	 * Configure a new {@link InterstitialAdPresenter} (will override current one if existing)
	 * @return an {@link InterstitialAdPresenter} related to this object
	 */
	public InterstitialAdPresenter getInterstitial() {
		// The old presenter's receiver is unregistered before a new one is made, so only one
		// presenter listens for this ad's events.
		if (interstitial != null) {
			interstitial.unregister();
		}
		interstitial = new InterstitialAdPresenter(context, this);
		return interstitial;
	}
	
	
	/**
	 * Configure a new {@link NativeAdWidget} (will override current one if existing)
	 * This widget is of type minimal.
	 * @param size of the Widget
	 * @return a {@link NativeAdWidget} related to this object
	 */
	public NativeAdWidget createMinimalWidget(MNGFrame size){
		if (widget != null) widget.release();
		widget = new NativeAdWidget(context, this, size, AdBannerView.AdTemplate.Minimal);
		return widget;
	}
	
	
	/**
	 * Configure a new {@link NativeAdWidget} (will override current one if existing)
	 * This widget is of type extended.
	 * @param size Width and Height of the Widget
	 * @return a {@link NativeAdWidget} related to this object
	 */
	public NativeAdWidget createExtendedWidget(MNGFrame size){
		if (widget != null) widget.release();
		widget = new NativeAdWidget(context, this, size, AdBannerView.AdTemplate.Extended);
		return widget;
	}
	
	
	/**
	 * Load this native ad content if not already displayed
	 */
	@Override
	public void loadAd() {
		// While an interstitial is on screen, a reload is ignored so the showing ad keeps its
		// content; after close, the presenter sets displayed back to false.
		if(displayed){
			return;
		}
		releaseChildren();
		super.loadAd();
	}
	
	
	/**
	 * Public method to know if the current ad is displayed
	 * @return true if currently showing on any view
	 */
	public boolean isDisplayed() {
		return displayed;
	}
	
	
	/**
	 * Public method to tell whether the current ad is displayed
	 * @param displayed true if currently showing on any view
	 */
	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
	}
	

	/**
	 * We will try to load images from
	 * parent Ad Metadata
	 */
	@Override
	protected void onMetadataLoaded() {
		// Both an icon URL and at least one screenshot URL must be present; only the first
		// screenshot is fetched, and the two loads run independently.
		final MNGRequestAdResponse response = getAdResponse();
		iconLoaded = false;
		screenshotLoaded = false;
		iconUrl = null;
		screenshotUrl = null;
		if(response.getIconUrl() != null && response.getIconUrl().length() != 0 &&
				response.getScreenshotUrls() != null && response.getScreenshotUrls().length != 0){
			// screenshot asset load route
			AdUtils.getInstance().loadAsset(context, response.getScreenshotUrls()[0], new AdUtils.AssetCallback() {
				@Override
				public void onSuccess(String url) {
					screenshotUrl = url;
					screenshotLoaded = true;
					notifyIfBothLoaded();
				}
				@Override
				public void onFailure(Exception e) {
					failWithMessage(e.getMessage());
				}
			});
			// icon asset load route
			AdUtils.getInstance().loadAsset(context, response.getIconUrl(), new AdUtils.AssetCallback() {
				@Override
				public void onSuccess(final String url) {
					iconUrl = url;
					iconLoaded = true;
					notifyIfBothLoaded();
				}
				@Override
				public void onFailure(Exception e) {
					failWithMessage(e.getMessage());
				}
			});
		}else{
			failWithMessage("Missing image asset.");
		}
	}
	
	private void failWithMessage(String message) {
		notifyLoadAdFailed(new Exception(message));
	}
	
	/**
	 * Loaded is reported only once both images have succeeded; the flags are then cleared so the
	 * next load has to fetch both again.
	 */
	private void notifyIfBothLoaded(){
		if(iconLoaded && screenshotLoaded){
			iconLoaded = false;
			screenshotLoaded = false;
			notifyAdLoaded();
		}
	}

}
