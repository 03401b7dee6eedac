/*
 * Reads siteId, formatId and pageId from the parameter map in the constructor and configures the
 * shared SASConfiguration with the site id. Every create method first checks those ids and the
 * configuration, then builds an SASAdPlacement from them and the preference keyword. It adds a
 * content URL when the keyword has a "semantic=" part, makes a new manager or view, attaches a
 * listener, starts the timeout timer and starts the load. Results arrive through the listeners,
 * which map them onto the inherited load, fail and click hooks. releaseMemory destroys every held
 * manager and view under the same lock that buildNativeObject uses.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltebex.SolteBexAdapter;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.MNGNativeObjectListener;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGUtils;
import com.soltebex.views.MAdvertiseNativeContainer;
import com.smartadserver.android.coresdk.util.SCSConfiguration;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.model.SASNativeAdElement;
import com.smartadserver.android.library.model.SASNativeAdManager;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.rewarded.SASRewardedVideoManager;
import com.smartadserver.android.library.ui.SASBannerView;
import com.smartadserver.android.library.ui.SASInterstitialManager;
import com.smartadserver.android.library.ui.SASNativeAdMediaView;
import com.smartadserver.android.library.util.SASConfiguration;

import java.net.URL;
import java.util.HashMap;

/**
 * Adapter that serves banner, interstitial, native, rewarded video and infeed requests through SAS
 * managers and views. It forwards their callbacks to the SolteBexAdapter hooks. Each create call
 * replaces the manager or view previously held for that format.
 */
public class SmartAdapter extends SolteBexAdapter {

    /**
     * Each manager or view here is replaced by the matching create call and destroyed and nulled
     * by releaseMemory.
     */
    private SASRewardedVideoManager rewardedVideoManager;
    private SASInterstitialManager interstitialManager;
    private SASBannerView bannerView;
    private SASNativeAdManager nativeAdManager;
    private SASBannerView infeedBannerView;
    /**
     * Last native element loaded; displayIcon, displayMedia and registerView read it when the app
     * registers its views.
     */
    private SASNativeAdElement nativeAdElement;
    /**
     * Wrapper handed to nativeObjectDidLoad; rebuilt on each native load and read by displayIcon
     * and displayMedia.
     */
    private MNGNativeObject nativeObject;
    /**
     * Placement ids set by loadParameters; hasInvalidIds rejects a null or empty pageId and a
     * siteId or formatId of -1.
     */
    private String pageId;
    private int siteId;
    private long formatId;
    
    /**
     * Null-safe reset, called last when views are registered for a native ad.
     */
    private void resetNativeContainer(MAdvertiseNativeContainer nativeContainer) {
        if (nativeContainer != null) {
            nativeContainer.resetContainer();
        }
    }
    
    
    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not an Activity, such as the application context.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
    
    /**
     * Infeed counterpart of createBannerListener: a load sizes the view and reports infeedDidLoad,
     * a failure reports infeedDidFail, and close, resize, expand, collapse and video events are
     * ignored.
     */
    private SASBannerView.BannerListener createInfeedBannerListener() {
        return new SASBannerView.BannerListener() {

            @Override
            public void onBannerAdClosed(SASBannerView sasBannerView) {
            }

            @Override
            public void onBannerAdResized(SASBannerView sasBannerView) {
            }

            @Override
            public void onBannerAdExpanded(SASBannerView sasBannerView) {
            }

            @Override
            public void onBannerAdCollapsed(SASBannerView sasBannerView) {
            }

            @Override
            public void onBannerAdLoaded(SASBannerView sasBannerView, SASAdElement sasAdElement) {
                int adHeight = getAdHeight(sasAdElement);
                // Width fills the parent and the height is converted from dp to pixels for the
                // layout, while the hook still receives the dp value.
                sasBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MNGUtils.convertDpToPixel(adHeight, mContext)));
                infeedDidLoad(sasBannerView, adHeight);
            }

            @Override
            public void onBannerAdFailedToLoad(SASBannerView sasBannerView, Exception e) {
                infeedDidFail(e);
            }

            @Override
            public void onBannerAdVideoEvent(SASBannerView infeedBannerView, int i) {

            }

            @Override
            public void onBannerAdClicked(SASBannerView sasBannerView) {
                onAdClicked();
            }
        };
    }

    /**
     * Load failures and show failures both reach interstitialDidFail, so that hook cannot tell
     * them apart; video events are ignored.
     */
    private SASInterstitialManager.InterstitialListener createInterstitialListener() {
        return new SASInterstitialManager.InterstitialListener() {
            @Override
            public void onInterstitialAdLoaded(SASInterstitialManager sasInterstitialManager, SASAdElement sasAdElement) {
                interstitialDidLoad();
            }

            @Override
            public void onInterstitialAdFailedToLoad(SASInterstitialManager sasInterstitialManager, Exception e) {
                interstitialDidFail(e);
            }

            @Override
            public void onInterstitialAdShown(SASInterstitialManager sasInterstitialManager) {
                interstitialDidShown();
            }

            @Override
            public void onInterstitialAdFailedToShow(SASInterstitialManager sasInterstitialManager, Exception e) {
                interstitialDidFail(e);
            }

            @Override
            public void onInterstitialAdDismissed(SASInterstitialManager sasInterstitialManager) {
                interstitialDisappear();
            }

            @Override
            public void onInterstitialAdClicked(SASInterstitialManager sasInterstitialManager) {
                onAdClicked();
            }

            @Override
            public void onInterstitialAdVideoEvent(SASInterstitialManager sasInterstitialManager, int i) {

            }
        };
    }

    private SASNativeAdManager.NativeAdListener createNativeAdListener() {
        return new SASNativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdLoaded(SASNativeAdElement sasNativeAdElement) {
                // The click handler reports the click through onAdClicked, opens the URL itself
                // with openUrl, and returns true.
                sasNativeAdElement.setClickHandler(
                        new SASNativeAdElement.ClickHandler() {
                            @Override
                            public boolean handleClick(String s, SASNativeAdElement sasNativeAdElement) {
                                onAdClicked();
                                openUrl(s);
                                return true;
                            }
                        });
                // The element is stored before nativeObjectDidLoad, so view-binding calls that
                // follow the hook find it.
                nativeAdElement = sasNativeAdElement;
                nativeObjectDidLoad(buildNativeObject(sasNativeAdElement, mContext));
            }

            @Override
            public void onNativeAdFailedToLoad(Exception e) {
                nativeObjectDidFail(e);
            }
        };
    }

    /**
     * When the app registers its views, the icon and media are shown, the clickable view is
     * registered with the element, and then the container is reset.
     */
    private MNGNativeObjectListener createNativeObjectListener() {
        return new MNGNativeObjectListener() {
            @Override
            public void registerViewForInteraction(MAdvertiseNativeContainer nativeContainer, ViewGroup mediaContainer, ImageView adIconView, View clickableItems) {

                displayIcon(adIconView);
                displayMedia(mediaContainer);

                registerView(clickableItems);
                resetNativeContainer(nativeContainer);
            }
        };
    }

    private SASRewardedVideoManager.RewardedVideoListener createRewardedVideoListener() {
        return new SASRewardedVideoManager.RewardedVideoListener() {
            @Override
            public void onRewardReceived(SASRewardedVideoManager sasRewardedVideoManager, SASReward sasReward) {
                // The SAS reward's currency and amount are copied into an MAdvertiseVideoReward
                // before rewardedVideoCompleted is called.
                final MAdvertiseVideoReward reward = new MAdvertiseVideoReward(sasReward.getCurrency(),sasReward.getAmount());
                rewardedVideoCompleted(reward);
            }

            @Override
            public void onRewardedVideoAdShown(SASRewardedVideoManager sasRewardedVideoManager) {
                rewardedVideoAppeared();
            }

            @Override
            public void onRewardedVideoAdLoaded(SASRewardedVideoManager sasRewardedVideoManager, SASAdElement sasAdElement) {
                rewardedVideoLoaded();
            }


            @Override
            public void onRewardedVideoAdFailedToLoad(SASRewardedVideoManager sasRewardedVideoManager, Exception e) {
                // Load failures and show failures both go to rewardedVideoError.
                rewardedVideoError(e);
            }

            @Override
            public void onRewardedVideoAdFailedToShow(SASRewardedVideoManager sasRewardedVideoManager, Exception e) {
                rewardedVideoError(e);
            }

            @Override
            public void onRewardedVideoAdClicked(SASRewardedVideoManager sasRewardedVideoManager) {
                rewardedVideoClicked();
            }

            @Override
            public void onRewardedVideoEndCardDisplayed(SASRewardedVideoManager sasRewardedVideoManager, ViewGroup viewGroup) {

            }

            @Override
            public void onRewardedVideoAdClosed(SASRewardedVideoManager sasRewardedVideoManager) {
                rewardedVideoClosed();
            }

            @Override
            public void onRewardedVideoEvent(SASRewardedVideoManager sasRewardedVideoManager, int i) {

            }
        };
    }

    public SmartAdapter(HashMap<String, String> parameters, Context context, Handler handler, int timeOut) {
        super(parameters, context, handler, timeOut);
        // loadParameters must run first, because configureSdk passes the siteId it reads.
        loadParameters();
        configureSdk(context);
    }
    
    /**
     * Zero counts as missing: portrait height wins, then landscape, then mPreferredHeightDP;
     * portrait 0 with landscape 250 gives 250.
     */
    private int getAdHeight(SASAdElement sasAdElement){
        int adHeight = 0;
        if(sasAdElement.getPortraitHeight() != 0){
            adHeight = sasAdElement.getPortraitHeight();
        }else if(sasAdElement.getLandscapeHeight() != 0){
           adHeight =  sasAdElement.getLandscapeHeight();
        }else{
            adHeight = mPreferredHeightDP;
        }
        return adHeight;
    }

    private MNGNativeObject buildNativeObject(SASNativeAdElement adElement,Context context) {
        // Holds the same lock as releaseMemory, so nativeObject is not replaced while it is being
        // released.
        synchronized (this) {
            nativeObject = new MNGNativeObject(context,createNativeObjectListener());

            // A null element yields an object with only its listener set; otherwise each text or
            // image field is copied only when present.
            if (adElement != null) {
                if(adElement.getTitle() != null){
                    nativeObject.setTitle(adElement.getTitle());
                }

                if(adElement.getBody() != null){
                    nativeObject.setBody(adElement.getBody());
                }

                if(adElement.getSubtitle() != null){
                    nativeObject.setSocialContext(adElement.getSubtitle());
                }

                if(adElement.getCalltoAction() != null){
                    nativeObject.setCallToAction(adElement.getCalltoAction());
                }

                if(adElement.getIcon() != null){
                    nativeObject.setAdIconUrl(adElement.getIcon().getUrl());
                }

                if(adElement.getCoverImage() != null){
                    nativeObject.setAdCoverImageUrl(adElement.getCoverImage().getUrl());
                }

                // Rating and badge are set for every non-null element; the badge is a bitmap drawn
                // from the badge view.
                nativeObject.setStarRating(adElement.getRating());
                Bitmap adBadge = MNGUtils.getBitmapFromView(MNGNativeObject.getBadge(context));
                nativeObject.setBadge(adBadge);
            }

            return nativeObject;
        }
    }


    private SASBannerView.BannerListener createBannerListener() {
        return new SASBannerView.BannerListener() {
            @Override
            public void onBannerAdLoaded(SASBannerView sasBannerView, SASAdElement sasAdElement) {
                int adHeight = getAdHeight(sasAdElement);
                sasBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MNGUtils.convertDpToPixel(adHeight, mContext)));
                bannerDidLoad(sasBannerView, adHeight);
            }

            @Override
            public void onBannerAdFailedToLoad(SASBannerView sasBannerView, Exception e) {
                bannerDidFail(e);
            }

            @Override
            public void onBannerAdClicked(SASBannerView sasBannerView) {
                onAdClicked();
            }

            @Override
            public void onBannerAdExpanded(SASBannerView sasBannerView) {}

            @Override
            public void onBannerAdCollapsed(SASBannerView sasBannerView) {}

            @Override
            public void onBannerAdResized(SASBannerView sasBannerView) {}

            @Override
            public void onBannerAdVideoEvent(SASBannerView sasBannerView, int i) {}

            @Override
            public void onBannerAdClosed(SASBannerView sasBannerView) {}
        };
    }
    
    // Value following "semantic=" in the keyword, cut at the next ';'.
    private String extractSemanticValue(MNGPreference preference){
        // Callers check first that the keyword contains "semantic=", so the index is not -1;
        // adding 9 skips that nine-character marker, and "k=1;semantic=abc;z=2" yields "abc".
        int indexContent = preference.getKeyword().indexOf("semantic=");
        String semanticRaw = preference.getKeyword().substring(indexContent + 9);
        String semanticValue = semanticRaw;
        if(semanticValue != null && semanticRaw.contains(";")){
            semanticValue = semanticRaw.substring(0,semanticRaw.indexOf(";"));
        }
        return semanticValue;
    }

    private void loadParameters() {
        // The numeric ids are parsed through MNGUtils, and hasInvalidIds treats -1 as unusable.
        siteId = MNGUtils.stringToInt(mParameters.get("siteId"));
        formatId = MNGUtils.stringToLong(mParameters.get("formatId"));
        pageId = mParameters.get("pageId");
    }

    private boolean hasInvalidIds() {
        // isConfigured on the shared SAS configuration is checked before any of the ids.
        if (!SASConfiguration.getSharedInstance().isConfigured() || formatId == -1 || siteId == -1 || pageId == null || pageId.isEmpty()) {
            com.soltebex.util.MNGLogger.error(TAG, "Verify your Smart Ids");
            return true;
        }

        return false;
    }

    private void configureSdk(Context context) {
        try {
            // An exception from configure is dropped here; hasInvalidIds checks isConfigured again
            // before each request.
            SASConfiguration.getSharedInstance().configure(context, siteId);
        } catch (SCSConfiguration.ConfigurationException e) {
        }
    }

    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        // False means no request started; true means the load began and its outcome comes through
        // the banner listener.
        if (hasInvalidIds()) {
            return false;
        }

        try {
            
            SASAdPlacement placement = new SASAdPlacement(siteId, pageId, formatId, preference.getKeyword());
            if (preference.getKeyword() != null && preference.getKeyword().contains("semantic=")) {
                // new URL throws for a value without a known protocol; the catch below then
                // returns false and nothing is loaded.
                placement.setContentUrl(new URL(extractSemanticValue(preference)));
            }
            bannerView = new SASBannerView(mContext);
            bannerView.setBannerListener(createBannerListener());
            scheduleTimer(mTimeOut);
            bannerView.loadAd(placement);
            return true;
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean createInterstitial(MNGPreference preference, boolean loadAd) {

        if (hasInvalidIds()) {
            return false;
        }

        try{
            SASAdPlacement adPlacement = new SASAdPlacement(siteId, pageId, formatId, preference.getKeyword());
            if (preference.getKeyword() != null && preference.getKeyword().contains("semantic=")) {
                adPlacement.setContentUrl(new URL(extractSemanticValue(preference)));
            }
            interstitialManager = new SASInterstitialManager(mContext,adPlacement);
            interstitialManager.setInterstitialListener(createInterstitialListener());
            scheduleTimer(mTimeOut);
            interstitialManager.loadAd();
            return true;
        } catch (Exception e){
            return false;
        }

    }

    @Override
    public boolean displayInterstitial() {
        // show is called only when a manager exists and reports itself showable; otherwise this
        // returns false and does nothing.
        if(isInterstitialReady()){
            interstitialManager.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialManager != null && interstitialManager.isShowable();
    }

    @Override
    public boolean createNative(MNGPreference preference, boolean loadAd) {

        if (hasInvalidIds()) {
            return false;
        }
        
        try{
            SASAdPlacement adPlacement = new SASAdPlacement(siteId, pageId, formatId, preference.getKeyword());
            if (preference.getKeyword() != null && preference.getKeyword().contains("semantic=")) {
                adPlacement.setContentUrl(new URL(extractSemanticValue(preference)));
            }
            nativeAdManager = new SASNativeAdManager(mContext,adPlacement);
            nativeAdManager.setNativeAdListener(createNativeAdListener());
            scheduleTimer(mTimeOut);
            nativeAdManager.loadNativeAd();
            return true;
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean createRewardedVideo(MNGPreference preference) {
        if (hasInvalidIds()) {
            return false;
        }

        try{
            SASAdPlacement adPlacement = new SASAdPlacement(siteId, pageId, formatId,preference.getKeyword());
            if (preference.getKeyword() != null && preference.getKeyword().contains("semantic=")) {
                adPlacement.setContentUrl(new URL(extractSemanticValue(preference)));
            }
            rewardedVideoManager = new SASRewardedVideoManager(mContext, adPlacement);
            rewardedVideoManager.setRewardedVideoListener(createRewardedVideoListener());
            scheduleTimer(mTimeOut);
            rewardedVideoManager.loadRewardedVideo();
            return true;
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public boolean isRewardedVideoReady(){
        // False before createRewardedVideo, after releaseMemory, or while the manager holds no
        // video.
        return (rewardedVideoManager != null) && (rewardedVideoManager.hasRewardedVideo());
    }

    @Override
    public boolean showRewardedVideo() {
        if (isRewardedVideoReady()) {
            rewardedVideoManager.showRewardedVideo();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean createInfeed(MAdvertiseInfeedFrame frame, MNGPreference preference) {

        if (hasInvalidIds()) {
            return false;
        }

        try{
            // Same placement steps as the other formats, but the view gets the infeed listener, so
            // results reach infeedDidLoad and infeedDidFail.
            SASAdPlacement placement = new SASAdPlacement(siteId, pageId, formatId, preference.getKeyword());
            if (preference.getKeyword() != null && preference.getKeyword().contains("semantic=")) {
                placement.setContentUrl(new URL(extractSemanticValue(preference)));
            }
            infeedBannerView = new SASBannerView(mContext);
            infeedBannerView.setBannerListener(createInfeedBannerListener());
            scheduleTimer(mTimeOut);
            infeedBannerView.loadAd(placement);

        }catch (Exception e){
            return false;
        }

        // True is returned only when the try block finished without throwing.
        return true;
    }


    /**
     * Needs both an icon view and a native object; falls back to the empty icon when the element
     * has no icon URL.
     */
    private void displayIcon(ImageView iconView) {
        if(iconView!= null && nativeObject != null){
            if(nativeAdElement != null && nativeAdElement.getIcon() != null && nativeAdElement.getIcon().getUrl() != null){
                nativeObject.displayIcon(iconView,nativeAdElement.getIcon().getUrl());
            }else{
                nativeObject.displayIconEmpty(iconView);
            }
        }
    }

    /**
     * A media element gets a full-width SASNativeAdMediaView added to the container; without one
     * the native object's cover is shown, and nothing happens before a native load.
     */
    private void displayMedia(ViewGroup mediaContainer) {
        if(nativeAdElement != null){
            if(nativeAdElement.getMediaElement() != null && mediaContainer != null){
                SASNativeAdMediaView adMediaView = new SASNativeAdMediaView(mContext);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adMediaView.setLayoutParams(params);
                adMediaView.setNativeAdElement(nativeAdElement);
                mediaContainer.addView(adMediaView);
            }else if(nativeObject != null && mediaContainer != null){
                nativeObject.displayCover(mediaContainer);
            }
        }
    }
    
    /**
     * Registers the clickable view with the element; skipped when either is null.
     */
    private void registerView(View view) {
        if (view != null && nativeAdElement != null){
            nativeAdElement.registerView(view);
        }
    }

    @Override
    public void releaseMemory() {
        // Each held object is destroyed and nulled, so a second call only reaches
        // super.releaseMemory.
        synchronized (this){
            if (interstitialManager != null) {
                interstitialManager.onDestroy();
                interstitialManager = null;
            }
            if (rewardedVideoManager != null) {
                rewardedVideoManager.onDestroy();
                rewardedVideoManager = null;
            }
            if (bannerView != null) {
                bannerView.onDestroy();
                bannerView = null;
            }
            if (infeedBannerView != null) {
                infeedBannerView.onDestroy();
                infeedBannerView = null;
            }
            if (nativeAdManager != null){
                nativeAdManager.onDestroy();
                nativeAdManager = null;
                // nativeObject is cleared only when a native manager was held.
                if (nativeObject != null) {
                    nativeObject = null;
                }
            }
            super.releaseMemory();
        }
    }

    @Override
    protected void setDebugMode(boolean isDebugModeEnabled) {
        super.setDebugMode(isDebugModeEnabled);
        // Debug mode also switches logging on the shared SAS configuration.
        SASConfiguration.getSharedInstance().setLoggingEnabled(isDebugModeEnabled);
    }
}
