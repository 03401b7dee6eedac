/*
 * Adapts Facebook Audience Network banner, interstitial, native, native banner and rewarded video
 * ads to the SolteBexAdapter callbacks. Each create method first checks placementId, then calls
 * scheduleTimer and loads the ad with a listener. That listener forwards load, error, click and
 * display events to base-class methods. A loaded native ad becomes an MNGNativeObject, and
 * registerViewForInteraction later binds it to the caller's views. releaseMemory destroys and
 * nulls whichever ads exist before the base release.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.soltebex.SolteBexAdapter;
import com.soltebex.MNGNativeObject;
import com.soltebex.exceptions.MAdvertiseBlockedByGDPRException;
import com.soltebex.listener.MNGNativeObjectListener;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGPriceType;
import com.soltebex.util.MNGUtils;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.HashMap;

public class FacebookAdapter extends SolteBexAdapter implements MNGNativeObjectListener {
    /**
     * Taken from the "placementId" parameter; when it is null or empty, each create method returns
     * false without loading.
     */
    private String placementId;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private NativeAd nativeAd;
    private RewardedVideoAd rewardedVideoAd;
    private NativeBannerAd nativeBannerAd;
    private MNGNativeObject nativeObject;
    /**
     * One listener type serves both native kinds, so this flag tells onAdLoaded which loaded ad to
     * convert.
     */
    private boolean nativeBannerMode;

    public FacebookAdapter(HashMap<String, String> parameters, Context context, Handler handlerJavaScript, int timeout)
            throws MAdvertiseBlockedByGDPRException {
        super(parameters, context, handlerJavaScript, timeout);
        placementId = mParameters.get("placementId");
        // When checkConsent is "1" and the vendor is not enabled in the CMP, construction fails
        // with MAdvertiseBlockedByGDPRException.
        if (TextUtils.equals(mParameters.get("checkConsent"), "1") && !MNGUtils.vendorEnabled(context, "Facebook Audience Network"))
            throw new MAdvertiseBlockedByGDPRException("Facebook audience is disabled because vendors is disabled in cmp.");
        // Initialization is skipped when the SDK already reports itself initialized.
        if (!AudienceNetworkAds.isInitialized(mContext)) AudienceNetworkAds.initialize(context);
    }

    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        if (!hasValidIds()) return false;
        // getBannerSize also sets mPreferredHeightDP, which the load callback passes on with
        // bannerAd.
        bannerAd = new AdView(mContext, placementId, getBannerSize(frame));
        scheduleTimer(mTimeOut);
        bannerAd.loadAd(bannerAd.buildLoadAdConfig().withAdListener(createBannerAdListener()).build());
        return true;
    }

    @Override
    public boolean createInterstitial(MNGPreference preference, boolean video) {
        if (!hasValidIds()) return false;
        interstitialAd = new InterstitialAd(mContext, placementId);
        scheduleTimer(mTimeOut);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(createInterstitialAdListener()).build());
        return true;
    }

    @Override
    public boolean createNative(MNGPreference preference, boolean banner) {
        // Stored before the id check, so the flag reflects this request even when it fails.
        nativeBannerMode = banner;
        if (!hasValidIds()) return false;
        // A null preference keeps the current ad-choice position.
        if (preference != null) setAdChoicePosition(preference.getAdChoicePosition());
        // A true banner selects NativeBannerAd, otherwise NativeAd; both share
        // createNativeAdListener.
        if (banner) {
            nativeBannerAd = new NativeBannerAd(mContext, placementId);
            scheduleTimer(mTimeOut);
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(createNativeAdListener()).build());
        } else {
            nativeAd = new NativeAd(mContext, placementId);
            scheduleTimer(mTimeOut);
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(createNativeAdListener()).build());
        }
        return true;
    }

    @Override
    public boolean createRewardedVideo(MNGPreference preference) {
        if (!hasValidIds()) return false;
        rewardedVideoAd = new RewardedVideoAd(mContext, placementId);
        scheduleTimer(mTimeOut);
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(createRewardedVideoListener()).build());
        return true;
    }

    @Override
    public boolean displayInterstitial() {
        // Returns false without showing unless an interstitial exists and reports isAdLoaded.
        if (!isInterstitialReady()) return false;
        interstitialAd.show();
        return true;
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public boolean isRewardedVideoReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public void registerViewForInteraction(MAdvertiseNativeContainer adContainer, ViewGroup viewMedia, ImageView viewIcon, View viewClick) {
        // A NativeAd with a media container takes priority: the container is emptied and gets a
        // new full-size, centered MediaView before registration.
        if (nativeAd != null && viewMedia != null) {
            viewMedia.removeAllViews();
            MediaView mediaView = new MediaView(mContext);
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mediaView.setGravity(Gravity.CENTER);
            viewMedia.addView(mediaView);
            viewMedia.requestLayout();
            registerNativeView(viewIcon, viewClick, mediaView);
            attachAdChoiceForNative(adContainer);
        } else if (nativeBannerAd != null) {
            registerNativeBannerView(viewIcon, viewClick);
            attachAdChoiceForBanner(adContainer);
        }
    }

    @Override
    public void releaseMemory() {
        // Each call releases every ad that was created; the base release runs in every case.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (nativeAd != null) {
            // Views registered with the ad are unregistered before it is destroyed.
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
            // nativeObject serves both native kinds; whichever block runs first destroys it, and
            // the other then sees null.
            if (nativeObject != null) {
                nativeObject.destroy();
                nativeObject = null;
            }
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
            nativeBannerAd = null;
            if (nativeObject != null) {
                nativeObject.destroy();
                nativeObject = null;
            }
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.releaseMemory();
    }

    @Override
    public boolean showRewardedVideo() {
        // Showing requires mContext to be an Activity as well as a loaded ad; otherwise nothing is
        // shown and false is returned.
        if (!isRewardedVideoReady() || !(mContext instanceof Activity)) return false;
        rewardedVideoAd.show();
        return true;
    }

    private boolean hasValidIds() {
        // A missing or empty placementId logs an error under TAG and fails the request.
        if (placementId == null || placementId.equals("")) {
            com.soltebex.util.MNGLogger.error(TAG, "Verify your ids");
            return false;
        }
        return true;
    }

    private AdSize getBannerSize(MNGFrame frame) {
        final AdSize bannerSize;
        // Heights below 90 give 50, 90 to 249 give 90, and 250 or more give 250; e.g. a frame 100
        // high yields BANNER_HEIGHT_90 and mPreferredHeightDP 90.
        if (frame.getHeight() < 90) {
            mPreferredHeightDP = 50;
            bannerSize = AdSize.BANNER_HEIGHT_50;
        } else if (frame.getHeight() < 250) {
            mPreferredHeightDP = 90;
            bannerSize = AdSize.BANNER_HEIGHT_90;
        } else {
            mPreferredHeightDP = 250;
            bannerSize = AdSize.RECTANGLE_HEIGHT_250;
        }
        return bannerSize;
    }

    private AdListener createBannerAdListener() {
        return new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                bannerDidFail(new Exception(error.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Reports bannerAd with the height chosen in getBannerSize.
                bannerDidLoad(bannerAd, mPreferredHeightDP);
            }

            @Override
            public void onAdClicked(Ad ad) {
                FacebookAdapter.this.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
    }

    private InterstitialAdListener createInterstitialAdListener() {
        return new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                interstitialDidFail(new Exception(error.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialDidLoad();
            }

            @Override
            public void onAdClicked(Ad ad) {
                FacebookAdapter.this.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                interstitialDidShown();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialDisappear();
            }
        };
    }

    private RewardedVideoAdListener createRewardedVideoListener() {
        return new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                rewardedVideoLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                rewardedVideoClicked();
            }

            @Override
            public void onRewardedVideoClosed() {
                rewardedVideoClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                rewardedVideoError(new Exception(adError.getErrorMessage()));
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Completion is reported with no reward object.
                rewardedVideoCompleted(null);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The SDK's impression callback is what signals that the rewarded video appeared.
                rewardedVideoAppeared();
            }
        };
    }

    private NativeAdListener createNativeAdListener() {
        return new NativeAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                nativeObjectDidFail(new Exception(error.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The result is kept in nativeObject so releaseMemory can destroy it later.
                nativeObject = nativeBannerMode ? buildNativeBannerObject(nativeBannerAd, mContext) : buildNativeObject(nativeAd, mContext);
                nativeObjectDidLoad(nativeObject);
            }

            @Override
            public void onAdClicked(Ad ad) {
                FacebookAdapter.this.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

        };
    }

    /**
     * With a null ad, the object comes back carrying only the context and this adapter. Otherwise
     * fields are copied without null checks, and the price type is always set to unknown.
     */
    private MNGNativeObject buildNativeObject(NativeAd nativeFBAd, Context context) {
        MNGNativeObject nativeObject = new MNGNativeObject(context, this);
        if (nativeFBAd != null) {
            nativeObject.setTitle(nativeFBAd.getAdvertiserName());
            nativeObject.setSocialContext(nativeFBAd.getAdSocialContext());
            nativeObject.setBody(nativeFBAd.getAdBodyText());
            nativeObject.setCallToAction(nativeFBAd.getAdCallToAction());
            nativeObject.setPriceType(MNGPriceType.MNGPriceTypeUnknown);
            nativeObject.setBadge(MNGUtils.getBitmapFromView(MNGNativeObject.getBadge(context)));
        }
        return nativeObject;
    }

    /**
     * Unlike buildNativeObject, each text field is copied only when non-null, and no price type is
     * set.
     */
    private MNGNativeObject buildNativeBannerObject(NativeBannerAd nativeBannerAd, Context context) {
        MNGNativeObject nativeObject = new MNGNativeObject(context, this);
        if (nativeBannerAd != null) {
            if (nativeBannerAd.getAdvertiserName() != null) {
                nativeObject.setTitle(nativeBannerAd.getAdvertiserName());
            }
            if (nativeBannerAd.getAdSocialContext() != null) {
                nativeObject.setSocialContext(nativeBannerAd.getAdSocialContext());
            }
            if (nativeBannerAd.getAdBodyText() != null) {
                nativeObject.setBody(nativeBannerAd.getAdBodyText());
            }
            if (nativeBannerAd.getAdCallToAction() != null) {
                nativeObject.setCallToAction(nativeBannerAd.getAdCallToAction());
            }
            nativeObject.setBadge(MNGUtils.getBitmapFromView(MNGNativeObject.getBadge(context)));
        }
        return nativeObject;
    }

    private void registerNativeBannerView(ImageView iconImageView, View viewClick) {
        // Registration is skipped when either view is null, leaving the ad unbound.
        if (iconImageView != null && viewClick != null) {
            nativeBannerAd.registerViewForInteraction(viewClick, iconImageView);
        }
    }

    private void registerNativeView(ImageView iconImageView, View viewClick, MediaView mediaView) {
        // All three views must be non-null, or nativeAd is not registered.
        if (iconImageView != null && viewClick != null && mediaView != null) {
            nativeAd.registerViewForInteraction(viewClick, mediaView, iconImageView);
        }
    }

    private void attachAdChoiceForNative(MAdvertiseNativeContainer adContainer) {
        if (adContainer != null) {
            // The container is reset before the AdOptionsView for nativeAd is added at
            // getAdChoicePosition().
            adContainer.resetContainer();
            adContainer.addAdChoice(new com.facebook.ads.AdOptionsView(mContext, nativeAd, null), getAdChoicePosition());
        }
    }

    private void attachAdChoiceForBanner(MAdvertiseNativeContainer adContainer) {
        if (adContainer != null) {
            adContainer.resetContainer();
            // Same as the native variant, but the AdOptionsView is built for nativeBannerAd.
            adContainer.addAdChoice(new com.facebook.ads.AdOptionsView(mContext, nativeBannerAd, null), getAdChoicePosition());
        }
    }

}
