/*
 * Connects the SolteBexAdapter mediation base to Google Ad Manager for banner, infeed,
 * interstitial, native and rewarded ads. Each create method checks the unit id, starts a timer
 * with scheduleTimer, loads an AdManagerAdRequest built from the preference, and returns true once
 * loading is under way; SDK callbacks then report success or failure to the base class. The unit
 * id, content URL and optional forced frame are read once from the constructor parameters and
 * shared by every format. Full-screen ads must load before display and need an Activity context,
 * and native views bind only after a native ad loads.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.soltebex.SolteBexAdapter;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.MNGNativeObjectListener;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGAdSize;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGUtils;
import com.soltebex.util.MNGUtilsCmp;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.HashMap;

import org.json.JSONException;

public class MngGoogleAdsAdapter extends SolteBexAdapter implements MNGNativeObjectListener {
    /**
     * Taken from the "unitId" parameter; a null or empty value makes every create method return
     * false before any request is built.
     */
    private final String adUnitId;
    /**
     * Parameter-level content URL; it is applied only when isValidContentUrl accepts it, and a
     * valid preference URL replaces it.
     */
    private final String contentUrl;
    private AdManagerAdView banner;
    private AdManagerAdView infeedView;
    private AdManagerInterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    private AdLoader nativeLoader;
    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    private MNGNativeObject nativeObject;
    /**
     * Parsed from the "forceSize" JSON parameter and left null when that parameter is missing or
     * fails to parse; computeBannerSize and resolveInfeedFrame ignore it when either side is zero.
     */
    private MNGFrame forcedFrame;
    /**
     * Set on load and cleared when a showing is dismissed or fails to show; isInterstitialReady
     * also needs interstitialAd, so once releaseMemory nulls the ad this reads as not ready.
     */
    private boolean interstitialReady;
    /**
     * Set on load and again when a showing starts, and cleared on dismissal or a failed show;
     * isRewardedVideoReady also needs rewardedAd.
     */
    private boolean rewardedReady;

    public MngGoogleAdsAdapter(HashMap<String, String> hashMap, Context context, Handler handler, int n) {
        super(hashMap, context, handler, n);
        // With no stored TCF consent string, the Google vendor is passed to MNGUtils.vendorEnabled
        // before any request is built.
        if (MNGUtilsCmp.getConsentStringTCF(context) == null) {
            MNGUtils.vendorEnabled(context, "Google Mobile Ads");
        }
        mContext = context;
        adUnitId = mParameters.get("unitId");
        contentUrl = mParameters.get("contentUrl");
        parseForcedSize(mParameters.get("forceSize"));
    }

    private boolean isValidContentUrl(String contentUrl) {
        // Rejects null, blank and over-long values: "  " trims to empty and fails, and a URL 513
        // characters long after trimming fails while one of 512 passes.
        return contentUrl != null && !contentUrl.trim().isEmpty() && contentUrl.trim().length() <= 512;
    }

    private AdListener createInfeedListener() {
        return new AdListener() {
            @Override
            public void onAdClicked() {
                MngGoogleAdsAdapter.this.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The SDK error text is wrapped in an Exception for the base class failure path.
                MngGoogleAdsAdapter.this.infeedDidFail(new Exception(loadAdError.toString()));
            }

            @Override
            public void onAdLoaded() {
                // Reports the height chosen in createInfeed, so mPreferredHeightDP must be set
                // before loadAd runs.
                MngGoogleAdsAdapter.this.infeedDidLoad(MngGoogleAdsAdapter.this.infeedView, MngGoogleAdsAdapter.this.mPreferredHeightDP);
            }
        };
    }

    private AdSize computeBannerSize(MNGFrame mNGFrame) {
        // A forced frame wins only when both sides are non-zero; its height becomes the reported
        // height, and its width and height bound an inline adaptive size.
        if (forcedFrame != null && forcedFrame.getWidth() != 0 && forcedFrame.getHeight() != 0) {
            mPreferredHeightDP = forcedFrame.getHeight();
            return AdSize.getInlineAdaptiveBannerAdSize(forcedFrame.getWidth(), forcedFrame.getHeight());
        }
        // Otherwise the first standard size that fits the given frame supplies both the reported
        // height and the width for an adaptive size in the current orientation.
        mPreferredHeightDP = fitStandardFrame(mNGFrame).getHeight();
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(mContext, fitStandardFrame(mNGFrame).getWidth());
    }

    private boolean isNonPersonalized() {
        try {
            if (mContext != null) {
                String consentStringTCF = MNGUtilsCmp.getConsentStringTCF(mContext);
                if (consentStringTCF != null) {
                    ConsentData consent = com.lanrovo.helper.a.a.a(consentStringTCF);
                    // True only when the string parses to a non-null result with no vendor
                    // consents and no purpose consents; a missing context, a missing string or any
                    // exception gives false.
                    return consent != null && consent.getVendorConsents().isEmpty() && consent.getPurposeConsents().isEmpty();
                }
            }
        } catch (Exception exception) {
            return false;
        }
        return false;
    }

    private boolean hasValidIds() {
        if (adUnitId != null && !adUnitId.equals("")) {
            return true;
        }
        // The error is logged before the caller returns false without loading.
        com.soltebex.util.MNGLogger.error(TAG, "Verify your ids");
        return false;
    }

    private AdListener createBannerListener() {
        return new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                MngGoogleAdsAdapter.this.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                MngGoogleAdsAdapter.this.bannerDidFail(new Exception(loadAdError.toString()));
            }

            @Override
            public void onAdLoaded() {
                // The reported height was fixed by computeBannerSize when the banner was created.
                MngGoogleAdsAdapter.this.bannerDidLoad(MngGoogleAdsAdapter.this.banner, MngGoogleAdsAdapter.this.mPreferredHeightDP);
            }
        };
    }

    private AdManagerAdRequest.Builder buildRequest(MNGPreference mNGPreference) {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        // The parameter URL is set first so that a valid preference URL applied below replaces it.
        if (isValidContentUrl(contentUrl)) {
            builder.setContentUrl(contentUrl);
        }
        if (mNGPreference != null) {
            int n2;
            String[] stringArray;
            if (mNGPreference.getKeyword() != null && !mNGPreference.getKeyword().isEmpty()) {
                // Keywords are separated by ';'. Each piece is sent as a keyword, and a piece
                // containing '=' can also become custom targeting. For "sport;age=30;age=;=x" all
                // four pieces are keywords but only age=30 targets: "age=".split("=") drops the
                // trailing empty part and leaves one element, and "=x" has an empty key.
                stringArray = mNGPreference.getKeyword().split(";");
                for (n2 = 0; n2 < stringArray.length; ++n2) {
                    builder.addKeyword(stringArray[n2]);
                    if (!stringArray[n2].contains("=")) continue;
                    // Only the first two parts are used, so "a=b=c" targets key a with value b.
                    String[] stringArray2 = stringArray[n2].split("=");
                    String key = stringArray2.length > 0 ? stringArray2[0] : null;
                    String string = stringArray2.length > 1 ? stringArray2[1] : null;
                    if (key == null || key.isEmpty() || string == null || string.isEmpty()) continue;
                    builder.addCustomTargeting(key, string);
                }
            }
            if (mNGPreference.getLocation() != null) {
                builder.setLocation(mNGPreference.getLocation());
            }
            if (this.isValidContentUrl(mNGPreference.getContentUrl())) {
                builder.setContentUrl(mNGPreference.getContentUrl());
            }
        }
        // When the consent data holds no vendor or purpose consent, npa set to "1" is added to the
        // AdMobAdapter extras, which requests non-personalized ads.
        if (this.isNonPersonalized()) {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
        return builder;
    }

    private MNGFrame resolveInfeedFrame(MAdvertiseInfeedFrame mAdvertiseInfeedFrame) {
        // Falls back to the caller's infeed frame unless a forced frame has two non-zero sides.
        if (this.forcedFrame != null && this.forcedFrame.getWidth() != 0 && this.forcedFrame.getHeight() != 0) {
            return this.forcedFrame;
        }
        return mAdvertiseInfeedFrame;
    }

    private MNGFrame fitStandardFrame(MNGFrame mNGFrame) {
        // Candidates are tried in this fixed order, and the first that fits inside the given frame
        // in both width and height wins; if none fits, the given frame is returned unchanged.
        MNGFrame[] mNGFrameArray = new MNGFrame[]{MNGAdSize.MNG_MEDIUM_RECTANGLE, MNGAdSize.MNG_LEADERBOARD, MNGAdSize.MNG_FULL_BANNER, MNGAdSize.MNG_LARGE_BANNER, MNGAdSize.MNG_BANNER};
        int n2 = 0;
        while (n2 < 5) {
            MNGFrame mNGFrame2 = mNGFrameArray[n2];
            if (mNGFrame2.getWidth() <= mNGFrame.getWidth() && mNGFrame2.getHeight() <= mNGFrame.getHeight()) {
                mNGFrame = mNGFrame2;
                break;
            }
            n2 = n2 + 1;
        }
        return mNGFrame;
    }

    private void attachCallToActionView(View view) {
        // Does nothing until a native ad view exists, so a call before load leaves the
        // call-to-action unbound.
        if (!(view == null || this.nativeAdView == null)) {
            this.nativeAdView.setCallToActionView(view);
        }
    }

    private void attachMediaView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // A MediaView filling the container is used only when the loaded ad has video content;
            // every other case, including no loaded ad, falls back to the native object's cover,
            // which needs nativeObject to be set.
            if (this.nativeAd != null && this.nativeAdView != null && this.nativeAd.getMediaContent() != null && this.nativeAd.getMediaContent().getVideoController().hasVideoContent()) {
                MediaView mediaView = new MediaView(this.mContext);
                mediaView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                viewGroup.addView(mediaView);
                this.nativeAdView.setMediaView(mediaView);
            } else {
                this.nativeObject.displayCover(viewGroup);
            }
        }
    }

    private void bindIcon(ImageView imageView) {
        if (imageView != null) {
            // Must run after a native load, because nativeAd is read here without a null check.
            if (this.nativeAd.getIcon() != null) {
                // createNative asks for image assets as URLs, so the drawable may be null, and the
                // icon URI is then passed to the native object to display.
                if (this.nativeAd.getIcon().getDrawable() != null) {
                    imageView.setImageDrawable(this.nativeAd.getIcon().getDrawable());
                } else if (this.nativeObject != null && this.nativeAd.getIcon().getUri() != null) {
                    this.nativeObject.displayIcon(imageView, this.nativeAd.getIcon().getUri().toString());
                }
            } else {
                // With no icon asset the view is set to transparent, so an image from an earlier
                // ad does not stay visible.
                imageView.setImageResource(android.R.color.transparent);
            }
        }
    }

    private void bindContainer(MAdvertiseNativeContainer mAdvertiseNativeContainer) {
        if (mAdvertiseNativeContainer != null) {
            // Reset comes first so an earlier ad view does not remain in the container beside the
            // new one.
            mAdvertiseNativeContainer.resetContainer();
            if (this.nativeAdView != null) {
                mAdvertiseNativeContainer.addSubParent(this.nativeAdView);
            }
        }
    }

    private void parseForcedSize(String string) {
        if (string != null) {
            try {
                // keeps the JSONException catch legal for the parser below
                if (false) {
                    throw (JSONException) null;
                }
                // The values read under "w" and "h" go to the MNGFrame constructor; a
                // JSONException leaves forcedFrame as it was.
                org.json.b b = new org.json.b(string);
                this.forcedFrame = new MNGFrame(b.t("w"), b.t("h"));
            } catch (JSONException jSONException) {
                return;
            }
        }
    }

    private int getAdChoicesPlacement() {
        // Maps the stored position to a placement code: 1 gives 0, 2 gives 2, 3 gives 3, and any
        // other value, such as 0 or 4, gives 1.
        int n = this.getAdChoicePosition();
        if (n != 1) {
            if (n != 2) {
                if (n != 3) {
                    return 1;
                }
                return 3;
            }
            return 2;
        }
        return 0;
    }

    private ViewGroup.LayoutParams createLayoutParams(MNGFrame mNGFrame) {
        // Frame sizes are in dp and are converted to pixels, and the int cast drops any fractional
        // pixel.
        return new ViewGroup.LayoutParams((int)MNGUtils.convertDpToPixel(mNGFrame.getWidth(), this.mContext), (int)MNGUtils.convertDpToPixel(mNGFrame.getHeight(), this.mContext));
    }

    @Override
    public boolean createBanner(MNGFrame mNGFrame, MNGPreference mNGPreference) {
        if (!this.hasValidIds()) {
            return false;
        }
        this.banner = new AdManagerAdView(this.mContext);
        // The size is computed before loading starts because it also sets the height that the
        // banner listener reports.
        this.banner.setAdSizes(new AdSize[]{this.computeBannerSize(mNGFrame)});
        this.banner.setAdUnitId(this.adUnitId);
        this.banner.setAdListener(this.createBannerListener());
        // The timer starts before loadAd so the timeout covers the whole request.
        this.scheduleTimer(this.mTimeOut);
        this.banner.loadAd(this.buildRequest(mNGPreference).build());
        // True only means loading started; the result arrives through the listener.
        return true;
    }

    @Override
    public boolean createInfeed(MAdvertiseInfeedFrame mAdvertiseInfeedFrame, MNGPreference mNGPreference) {
        if (!this.hasValidIds()) {
            return false;
        }
        MNGFrame mNGFrame = this.resolveInfeedFrame(mAdvertiseInfeedFrame);
        // The height is stored before loading because the infeed listener reports it on success.
        this.mPreferredHeightDP = mNGFrame.getHeight();
        this.infeedView = new AdManagerAdView(this.mContext);
        this.infeedView.setAdListener(this.createInfeedListener());
        this.infeedView.setAdUnitId(this.adUnitId);
        this.infeedView.setLayoutParams(this.createLayoutParams(mNGFrame));
        // This tests only that a forced frame exists, so a forced frame with a zero side still
        // selects an inline adaptive size, built from the infeed frame's dimensions.
        if (this.forcedFrame != null) {
            this.infeedView.setAdSizes(new AdSize[]{AdSize.getInlineAdaptiveBannerAdSize(mNGFrame.getWidth(), mNGFrame.getHeight())});
        } else {
            this.infeedView.setAdSizes(new AdSize[]{AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this.mContext, mNGFrame.getWidth())});
        }
        this.scheduleTimer(this.mTimeOut);
        this.infeedView.loadAd(this.buildRequest(mNGPreference).build());
        return true;
    }

    @Override
    public boolean createInterstitial(MNGPreference mNGPreference, boolean bl) {
        if (!this.hasValidIds()) {
            return false;
        }
        this.scheduleTimer(this.mTimeOut);
        // Loading is asynchronous; the ad is kept and marked ready only inside onAdLoaded.
        AdManagerInterstitialAd.load(this.mContext, this.adUnitId, this.buildRequest(mNGPreference).build(), new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(AdManagerInterstitialAd adManagerInterstitialAd) {
                MngGoogleAdsAdapter.this.interstitialAd = adManagerInterstitialAd;
                // Shown once at most: dismissal or a failed show clears the ready flag.
                adManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MngGoogleAdsAdapter.this.interstitialReady = false;
                        MngGoogleAdsAdapter.this.interstitialDisappear();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MngGoogleAdsAdapter.this.interstitialReady = false;
                        MngGoogleAdsAdapter.this.interstitialDidFail(new Exception(adError.toString()));
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        MngGoogleAdsAdapter.this.interstitialDidShown();
                    }
                });
                // Ready is set only after the full-screen callback is attached, and then the base
                // class is told the load succeeded.
                MngGoogleAdsAdapter.this.interstitialReady = true;
                MngGoogleAdsAdapter.this.interstitialDidLoad();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                MngGoogleAdsAdapter.this.interstitialDidFail(new Exception(loadAdError.toString()));
            }
        });
        return true;
    }

    @Override
    public boolean createNative(MNGPreference mNGPreference, boolean bl) {
        if (!this.hasValidIds()) {
            return false;
        }
        if (mNGPreference != null) {
            // Stored first because getAdChoicesPlacement reads it while the options are built.
            this.setAdChoicePosition(mNGPreference.getAdChoicePosition());
        }
        // Image assets come back as URLs rather than loaded drawables, and video starts with sound
        // on.
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(this.getAdChoicesPlacement()).setReturnUrlsForImageAssets(true).setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build();
        this.nativeLoader = new AdLoader.Builder(this.mContext, this.adUnitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd loadedAd) {
                // The ad view registers the ad; the native object carries its texts to the app.
                MngGoogleAdsAdapter.this.nativeAd = loadedAd;
                MngGoogleAdsAdapter.this.nativeAdView = new NativeAdView(MngGoogleAdsAdapter.this.mContext);
                MngGoogleAdsAdapter.this.nativeAdView.setNativeAd(loadedAd);
                MNGNativeObject object = new MNGNativeObject(MngGoogleAdsAdapter.this.mContext, MngGoogleAdsAdapter.this);
                object.setTitle(loadedAd.getHeadline());
                object.setBody(loadedAd.getBody());
                object.setCallToAction(loadedAd.getCallToAction());
                MngGoogleAdsAdapter.this.nativeObject = object;
                MngGoogleAdsAdapter.this.nativeObjectDidLoad(object);
            }
        }).withNativeAdOptions(nativeAdOptions).withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                MngGoogleAdsAdapter.this.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Success goes through onNativeAdLoaded above, so this listener reports only
                // failure and clicks.
                MngGoogleAdsAdapter.this.nativeObjectDidFail(new Exception(loadAdError.toString()));
            }
        }).build();
        this.scheduleTimer(this.mTimeOut);
        this.nativeLoader.loadAd(this.buildRequest(mNGPreference).build());
        return true;
    }

    @Override
    public boolean createRewardedVideo(MNGPreference mNGPreference) {
        if (!this.hasValidIds()) {
            return false;
        }
        RewardedAd.load(this.mContext, this.adUnitId, this.buildRequest(mNGPreference).build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd loadedAd) {
                MngGoogleAdsAdapter.this.rewardedAd = loadedAd;
                // Ready turns true only on a successful load; a failed load reports
                // rewardedVideoError and leaves the ad reference as it was.
                MngGoogleAdsAdapter.this.rewardedReady = true;
                MngGoogleAdsAdapter.this.rewardedVideoLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                MngGoogleAdsAdapter.this.rewardedVideoError(new Exception(loadAdError.toString()));
            }
        });
        this.scheduleTimer(this.mTimeOut);
        return true;
    }

    @Override
    public boolean displayInterstitial() {
        // Returns false without showing when no ad is ready or the context is not an Activity,
        // such as an application context.
        if (this.isInterstitialReady() && this.mContext instanceof Activity) {
            // The context is cast to Activity only after it is checked to be one.
            this.interstitialAd.show((Activity)this.mContext);
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        // A loaded ad and the flag are both needed, so an ad that was dismissed or dropped by
        // releaseMemory reads as not ready.
        if (this.interstitialAd != null) {
            return this.interstitialReady;
        }
        return false;
    }

    @Override
    public boolean isRewardedVideoReady() {
        return this.rewardedAd != null && this.rewardedReady;
    }

    @Override
    public void registerViewForInteraction(MAdvertiseNativeContainer mAdvertiseNativeContainer, ViewGroup viewGroup, ImageView imageView, View view) {
        // Binds the icon, media and call-to-action to the ad view before the container is reset
        // and given that view; a native ad must already be loaded.
        this.bindIcon(imageView);
        this.attachMediaView(viewGroup);
        this.attachCallToActionView(view);
        this.bindContainer(mAdvertiseNativeContainer);
    }

    @Override
    public void releaseMemory() {
        // Banner, infeed and native views and the native object are destroyed; the full-screen
        // ads, loader and native ad are only dropped, which is enough for both ready checks to
        // return false.
        if (this.banner != null) {
            this.banner.destroy();
            this.banner = null;
        }
        if (this.infeedView != null) {
            this.infeedView.destroy();
            this.infeedView = null;
        }
        if (this.interstitialAd != null) {
            this.interstitialAd = null;
        }
        if (this.rewardedAd != null) {
            this.rewardedAd = null;
        }
        if (this.nativeLoader != null) {
            this.nativeLoader = null;
        }
        if (this.nativeAd != null) {
            this.nativeAd = null;
        }
        if (this.nativeAdView != null) {
            this.nativeAdView.destroy();
            this.nativeAdView = null;
        }
        if (this.nativeObject != null) {
            this.nativeObject.destroy();
            this.nativeObject = null;
        }
        // Superclass cleanup runs last, after this adapter's own references are cleared.
        super.releaseMemory();
    }

    @Override
    public boolean showRewardedVideo() {
        if (!this.isRewardedVideoReady() || !(this.mContext instanceof Activity)) {
            return false;
        }
        // The callback is attached before show so that events from this showing reach it.
        this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                MngGoogleAdsAdapter.this.rewardedReady = false;
                MngGoogleAdsAdapter.this.rewardedVideoClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                MngGoogleAdsAdapter.this.rewardedReady = false;
                MngGoogleAdsAdapter.this.rewardedVideoError(new Exception(adError.toString()));
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // A showing that starts marks the ad ready again; only dismissal or a failed show
                // clears the flag.
                MngGoogleAdsAdapter.this.rewardedReady = true;
                MngGoogleAdsAdapter.this.rewardedVideoAppeared();
            }
        });
        this.rewardedAd.show((Activity)this.mContext, new OnUserEarnedRewardListener() {

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // The SDK's reward type and amount are passed on to the base class as an
                // MAdvertiseVideoReward.
                MngGoogleAdsAdapter.this.rewardedVideoCompleted(new MAdvertiseVideoReward(rewardItem.getType(), rewardItem.getAmount()));
            }
        });
        return true;
    }
}
