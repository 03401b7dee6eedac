/*
 * Turns the JSON body of an ad response into an MNGRequestAdResponse by copying fields from the
 * top-level object and from optional nested objects for video settings, reward, bidding and
 * viewability. It plugs into AdRequestFetcher: fetch passes it the downloaded body, while its
 * cached path passes null, which always ends in a no-fill error. JSON failures become an internal
 * error; a null body or a passing check on the error key becomes no fill.
 */
package com.soltebex.sdk.perf.request;

import com.soltebex.sdk.perf.bidding.BluestackBiddingResponse;
import com.soltebex.sdk.perf.rewardedvideo.MAdvertiseReward;
import com.soltebex.sdk.perf.util.AdFormat;
import com.soltebex.sdk.perf.util.AdPosition;
import com.soltebex.sdk.perf.util.AdType;
import com.soltebex.sdk.perf.util.ClickType;
import com.soltebex.sdk.perf.video.util.MNGVideoSettings;
import com.soltebex.sdk.perf.viewability.MAdvertiseViewability.MAdvertiseViewabilitySettings;
import com.soltebex.util.MNGLogger;

import org.json.JSONException;

public class AdResponseParser extends AdRequestFetcher<MNGRequestAdResponse> {

    /**
     * Calls parseResponse with a null body, which throws before anything else runs, so a second
     * fetch on one instance yields no ad.
     */
    @Override
    public MNGRequestAdResponse getCachedResponse() throws AdRequestException {
        return parseResponse(null, null);
    }

    @Override
    public MNGRequestAdResponse parseResponse(String response, MNGRequestBuilder request) throws AdRequestException {
        // Checked first so that the null request passed by getCachedResponse is never dereferenced
        // by the logging below.
        if (response == null) {
            throw new AdRequestException("No fill");
        }
        // buildUrl runs again only for this log line, so it also refreshes the request's device
        // fields as a side effect.
        MNGLogger.debug("MNGRequest", request.buildUrl());


        org.json.b json = null;
        try {
            json = new org.json.b(response);

            // This AdRequestException is thrown inside the try but is not caught by the
            // JSONException handler, so it leaves as no fill.
            if (json.i("error")) {
                throw new AdRequestException("No fill");
            } else {
                MNGRequestAdResponse adResponse = new MNGRequestAdResponse(request);
                adResponse.setTitle(json.A("title", null));
                adResponse.setDescription(json.A("description", null));
                adResponse.setCategory(json.A("category", null));
                adResponse.setPrice(json.A("price", null));
                adResponse.setCtaText(json.A("cta", null));
                adResponse.setIconUrl(json.A("iconurl", null));
                adResponse.setScreenshotUrls(json.v("screenshotUrls"));
                adResponse.setVideoUrls(json.v("videoUrls"));
                adResponse.setRatingCount(json.u("userRatingCount", 0));
                adResponse.setAverageUserRating(json.s("averageUserRating", 0.0));
                adResponse.setRatingStars(json.t("autoplay"));

                // A new settings object is passed to setVideoSettings every time, even when the
                // videosettings guard fails.
                MNGVideoSettings videoSettings = new MNGVideoSettings();
                if (json.i("videosettings")) {
                    org.json.b videoSettingsJson = json.f("videosettings");
                    videoSettings.setAudio(videoSettingsJson.z("audio"));
                    videoSettings.setAutoplay(videoSettingsJson.t("autoplay"));
                    videoSettings.setRadius(videoSettingsJson.z("radius"));
                    videoSettings.setOpacity(videoSettingsJson.z("opacity"));
                    videoSettings.setBlur(videoSettingsJson.t("blur"));

                    // The reward is attached only when this lookup returns non-null; otherwise
                    // setReward is not called.
                    org.json.b rewardJson = videoSettingsJson.w("reward");
                    if (rewardJson != null) {
                        MAdvertiseReward reward = new MAdvertiseReward();
                        reward.setAmount(rewardJson.z("amount"));
                        reward.setCurrency(rewardJson.z("currency"));
                        videoSettings.setReward(reward);
                    }
                }
                adResponse.setVideoSettings(videoSettings);
                // A value matching IMAGE's sets IMAGE. Otherwise VAST only sets the vast flag,
                // HTML and VIDEO set their formats, and any other value leaves the format
                // untouched by this method.
                if (!AdFormat.IMAGE.getValue().equals(json.A("format", "image"))) {
                    if (AdFormat.VAST.getValue().equals(json.z("format"))) {
                        adResponse.setVast(true);
                    } else if (AdFormat.HTML.getValue().equals(json.z("format"))) {
                        adResponse.setFormat(AdFormat.HTML);
                    } else if (AdFormat.VIDEO.getValue().equals(json.z("format"))) {
                        adResponse.setFormat(AdFormat.VIDEO);
                    }
                } else {
                    adResponse.setFormat(AdFormat.IMAGE);
                }

                // Only a value equal to EXTERNAL's gives EXTERNAL; every other value, for example
                // "popup", gives INAPP.
                adResponse.setClickType(!ClickType.EXTERNAL.getValue().equals(json.z("clicktype")) ? ClickType.INAPP : ClickType.EXTERNAL);

                // BANNER is the default but is kept only for the banner value. The interstitial
                // value gives INTERSTITIAL, and anything else, for example "video", falls through
                // to NATIVE.
                AdType type = AdType.BANNER;
                if (!AdType.BANNER.getValue().equals(json.z("type"))) {
                    if (!AdType.INTERSTITIAL.getValue().equals(json.z("type"))) {
                        type = AdType.NATIVE;
                    } else {
                        type = AdType.INTERSTITIAL;
                    }
                }
                adResponse.setType(type);

                adResponse.setTemplate(json.z("template"));
                adResponse.setAdId(json.t("adid"));
                adResponse.setExtraData(json.z("publisherid"));
                adResponse.setUrlClick(json.z("clickurl"), request);
                adResponse.setContentUrl(json.z("contentUrl"), request);
                adResponse.setContent(json.z("content"), request);
                adResponse.setImpressionUrls(json.v("impurl"), request);
                adResponse.setScriptImpressions(json.v("impscript"));
                adResponse.setTrackingUrls(json.v("clicktrackers"));
                adResponse.setBackgroundColor(json.z("background"));
                adResponse.setMraidEnabled(json.p("mraid"));
                adResponse.setAutoclose(json.t("autoclose"));
                adResponse.setClosePosition(AdPosition.fromValue(json.z("closePosition")));
                adResponse.setCloseAppearanceDelay(json.t("closeAppearanceDelay"));
                adResponse.setDuration(json.t("duration"));
                adResponse.setRefreshInterval(json.t("refresh"));
                adResponse.setAdChoiceImageUrl(json.A("adchoiceimg", null));
                adResponse.setAdChoiceUrl(json.A("adchoiceurl", null));
                adResponse.setAdChoicePosition(AdPosition.fromValue(json.z("adchoiceposition")));
                adResponse.setSkipOffset(json.t("adspaceHeight"));
                adResponse.setMaxDuration(json.t("adspaceWidth"));
                // Each of these setters runs only when the guard for its key passes, so an absent
                // key leaves that field as the response object started.
                if (json.i("baseUrl")) {
                    adResponse.setVastUrl(json.h("baseUrl"));
                }
                if (json.i("closeimg")) {
                    adResponse.setMediaUrl(json.h("closeimg"));
                }
                if (json.i("omscript")) {
                    adResponse.setEndCardUrl(json.h("omscript"));
                }
                if (json.i("omverificationscript")) {
                    adResponse.setBrandUrl(json.h("omverificationscript"));
                }
                if (json.i("omvendorkey")) {
                    adResponse.setSponsorUrl(json.h("omvendorkey"));
                }
                if (json.i("omverificationparameters")) {
                    adResponse.setPrivacyUrl(json.h("omverificationparameters"));
                }

                adResponse.setVastUrls(json.v("vastUrls"));

                // A bidding response is built only when this object is non-null; a missing data
                // object leaves it with only the adapter set.
                org.json.b bidObject = json.w("bid_w");
                if (bidObject != null) {
                    BluestackBiddingResponse bid = new BluestackBiddingResponse();
                    bid.setAdapter(bidObject.z("adapter"));

                    org.json.b bidDataObject = bidObject.w("data");
                    if (bidDataObject != null) {
                        bid.setBidToken(bidDataObject.z("bidToken"));
                        bid.setBidPayload(bidDataObject.z("bid_payload"));
                    }
                    adResponse.setBiddingResponse(bid);
                }

                // Viewability settings follow the same rule: they are built and attached only for
                // a non-null object.
                org.json.b viewabilityObject = json.w("viewabilitySettings");
                if (viewabilityObject != null) {
                    MAdvertiseViewabilitySettings viewability = new MAdvertiseViewabilitySettings();
                    viewability.setSize(viewabilityObject.z("size"));
                    viewability.setPercent(viewabilityObject.z("percent"));
                    viewability.setPeriod(viewabilityObject.z("period"));
                    viewability.setAlpha(viewabilityObject.z("alpha"));
                    adResponse.setViewabilitySettings(viewability);
                }
                adResponse.setViewabilityTrackingUrl(json.z("viewabilityurl"));

                // setTimeout is called only when the guard passes for this key; otherwise the
                // response keeps its prior timeout.
                if (json.i("maxViewabilityTime")) {
                    adResponse.setTimeout(json.t("maxViewabilityTime"));
                }

                return adResponse;
            }
        } catch (JSONException jsonException) {
            throw new AdRequestException("Internal error", jsonException);
        }
    }
}
