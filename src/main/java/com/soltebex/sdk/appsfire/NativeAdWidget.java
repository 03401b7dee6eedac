package com.soltebex.sdk.appsfire;

import android.content.Context;
import android.support.v7.NativeAdWidgetListener;
import android.support.v7.AdBannerView;
import android.support.v7.AdViewType;
import android.view.ViewGroup;

import com.soltebex.sdk.perf.base.AdContainer;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.util.MNGFrame;
import com.soltebex.sdk.perf.util.TrackingWebView;
import com.soltebex.sdk.perf.util.AdUtils;

/**
 * Widget class to wrap a {@link AdBannerView}
 */
public class NativeAdWidget {

	private NativeAdWidgetListener listener;
	private AdBannerView adWidget;
	private Context context;
	private MNGSashimiAdDisplayable nativeAd;

	private boolean loadedPending;

	private int height;

	private int width;
	private TrackingWebView webView;


	NativeAdWidget(Context context, MNGSashimiAdDisplayable ad, MNGFrame size, AdBannerView.AdTemplate type) {
		this.context = context;
		this.nativeAd = ad;
		// Creating a widget changes the wrapped ad's native ad type to 5, replacing any type set
		// earlier.
		this.nativeAd.setNativeAdType(5);

		listener = null;
		loadedPending = false;

		AdContainer.ViewabilityCallback callback = createViewabilityCallback();
		
		adWidget = new AdBannerView(context, callback, ad.getAdResponse());
		adWidget.setViewType(type == AdBannerView.AdTemplate.Extended ? AdViewType.SQUARE : AdViewType.BANNER);
		this.width = AdUtils.convertDpToPx(size.getWidth(), context);
		this.height = AdUtils.convertDpToPx(size.getHeight(), context);
		// A width of -1 is kept as -1 instead of being converted from dp.
		if(size.getWidth() == -1){
			this.width = -1;
		}
		adWidget.setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
		
		// Content loads during construction, so the loaded event can fire before the caller has
		// set a listener.
		loadAdContent();

	}

	private AdContainer.ViewabilityCallback createViewabilityCallback() {
		final Context context = this.context;
		return new AdContainer.ViewabilityCallback() {
			@Override
			public void onViewable(com.soltebex.sdk.perf.viewability.MAdvertiseViewability.Tracker viewability) {
				// When the widget becomes viewable, impression URLs are cleared from the response,
				// then a tracking web view is built on the ad's handler thread.
				if (nativeAd != null) {
					final MNGRequestAdResponse adResponse = nativeAd.getAdResponse();
					if(adResponse != null){
						adResponse.clearImpressionUrls();
						if (viewability != null) {
							viewability.setTimeout(adResponse.getTimeout());
						}
					}
					nativeAd.getHandler().post(new Runnable() {
						@Override
						public void run() {
							webView = new TrackingWebView(context);
							webView.loadAdResponse(adResponse);
						}
					});
				}
			}
		};
	}


	/**
	 * A failing destroy still drops the reference, so release can be called more than once.
	 */
	private void destroyWebView() {
		try {
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
		} catch (Exception e) {
			webView = null;
		}
	}


	private void loadAdContent() {

		try {
			// The image URLs are null unless the ad finished loading; any failure while filling
			// the widget is ignored.
			adWidget.load(nativeAd.getIconUrl(), nativeAd.getScreenshotUrl(), width, height);
		} catch (Exception e) {}

		adWidget.setEventListener(new AdBannerView.AdEventListener() {
			@Override
			public void onAdReady(AdBannerView adWidget) {
				if(listener != null){
					listener.onWidgetReady(NativeAdWidget.this);
				} else {
					// The loaded event is remembered here and handed to the listener in
					// setListener, so it is not lost.
					loadedPending = true;  // (we may have to wait for the user to implement listener)
				}
			}
			@Override
			public void onAdClicked(AdBannerView adWidget) {
				if(nativeAd != null) {
					nativeAd.doClickAction(false);
				}
				if(listener != null){
					listener.onWidgetClicked(NativeAdWidget.this);
				}
			}
		});
	}


	/**
	 * Public method to attach a listener to this widget
	 * @param listener a widget related {@link NativeAdWidgetListener}
	 */
	public void setListener(NativeAdWidgetListener listener){
		this.listener = listener;
		if(loadedPending){
			loadedPending = false;
			if(listener != null){
				listener.onWidgetReady(this);
			}
		}
	}


	/**
	 * Call this whenever the Widget related view Lifecycle needs to stop.
	 */
	public void release() {
		if(adWidget != null){
			adWidget.destroy();
		}
		destroyWebView();
	}

	/**
	 * Public method to get the widget that holds the ad, ready to be added to any view
	 * @return a {@link AdBannerView} that can be added to any view
	 */
	public AdBannerView getWidget() {
		return adWidget;
	}

}
