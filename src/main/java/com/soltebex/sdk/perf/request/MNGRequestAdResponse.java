package com.soltebex.sdk.perf.request;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.AdLayoutConstants;

import com.soltebex.sdk.perf.bidding.BluestackBiddingResponse;
import com.soltebex.sdk.perf.util.AdFormat;
import com.soltebex.sdk.perf.util.AdPosition;
import com.soltebex.sdk.perf.util.AdType;
import com.soltebex.sdk.perf.util.AdUtils;
import com.soltebex.sdk.perf.util.ClickType;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.perf.video.util.MNGVideoSettings;
import com.soltebex.sdk.perf.viewability.MAdvertiseViewability.MAdvertiseViewabilitySettings;

import java.util.Arrays;
import java.util.Locale;

/**
 * Carries one ad's server response: display, click, tracking, social, video and VAST data. It
 * implements Parcelable, so the Parcel constructor and writeToParcel must read and write the same
 * fields in the same order and with the same types. Adding, removing or reordering a field on one
 * side only shifts every later value and corrupts the unparcelled object.
 */
public class MNGRequestAdResponse implements Parcelable {
    /**
     * The url of the ad content
     */
    private String contentUrl;
    /**
     * The color of the background
     */
    private int backgroundColor;
    /**
     * the size of the ad
     */
    private AdFormat format;
    /**
     * The clicktype of the ad
     */
    private ClickType clickType;

    /**
     * The url to open on click
     */
    private String urlClick;
    /**
     * The time before the next refresh of the ad
     */
    private int refreshInterval;
    /**
     * The content to display
     */
    private String content;
    /**
     * The adid of the ad
     */
    private int adId;
    /**
     * if he ad is auto closing, the auto close duration(0 for not auto close)
     */
    private int autoclose;
    /**
     * The type of the ad
     */
    private AdType type;
    /**
     * The array of impression urls
     */
    private String[] impressionUrls;
    /**
     * Position of the close button
     */
    private AdPosition closePosition = AdPosition.TOPRIGHT;
    /**
     * Delay to wait before the close button is enabled
     */
    private int closeAppearanceDelay;
    /**
     * The builder parameters used to create this response
     */
    private MNGRequestBuilder requestBuilder;
    /**
     * The title of the social information to display
     */
    private String title;
    /**
     * The description of the social information to display
     */
    private String description;
    /**
     * The call to action of the social information to display
     */
    private String ctaText;
    /**
     * The url of the social icon information to display
     */
    private String iconUrl;
    /**
     * The array of url of the social screenshot information to display
     */
    private String[] screenshotUrls;
    /**
     * Number of stars for the social information to display
     */
    private int ratingStars;
    /**
     * The average user rate for the social information to display
     */
    private double averageUserRating;
    /**
     * Custom extra data
     */
    private String extraData;
    /**
     * The video url for the social information to display
     */
    private String[] videoUrls;

    /**
     * The number of users for the social information to display
     */
    private int ratingCount;

    /**
     * The delay before the vast ad time out
     */
    private int timeout = 0;

    /**
     * True if the raw content of the rich media has already been fetched
     */
    private boolean contentFetched = false;

    /**
     * Vast related tags
     */
    private MNGVastConfiguration vastConfiguration;

    /**
     * Native image Notice
     */
    private String adChoiceImageUrl;
    private String adChoiceUrl;
    private String template = "";

    /** Whether the response is a VAST ad (format "vast"). */
    private boolean flag = false;
    private String[] scriptImpressions;
    private String[] trackingUrls;

    private AdPosition adChoicePosition = AdPosition.TOPRIGHT;
    private MNGVideoSettings videoSettings;
    private int skipOffset;
    private int maxDuration;
    private String vastUrl;
    private String[] vastUrls;
    private boolean mraidEnabled;
    private String mediaUrl;
    private String endCardUrl;
    private String impressionUrl;
    private String clickThroughUrl;
    private String sponsorUrl;
    private String privacyUrl;
    private String brandUrl;
    private MAdvertiseViewabilitySettings viewabilitySettings;
    private String viewabilityTrackingUrl;
    private int duration;
    private BluestackBiddingResponse biddingResponse;

    /**
     * Create a response object
     *
     * @param requestBuilder processed request
     */
    public MNGRequestAdResponse(MNGRequestBuilder requestBuilder) {
        // String fields used by processUrl and toString start as "" rather than null. Other fields
        // keep their Java defaults until set.
        contentUrl = "";
        template = "";
        content = "";
        extraData = "";
        this.requestBuilder = requestBuilder;
    }

    /**
     * Rebuilds a response in exactly the order writeToParcel uses. Each -1 enum slot restores to
     * null, even for closePosition and adChoicePosition, which default to TOPRIGHT when built
     * normally.
     */
    public MNGRequestAdResponse(Parcel in) {
        contentUrl = in.readString();
        backgroundColor = in.readInt();
        int tmpFormat = in.readInt();
        format = tmpFormat == -1 ? null : AdFormat.values()[tmpFormat];
        int tmpClickType = in.readInt();
        clickType = tmpClickType == -1 ? null : ClickType.values()[tmpClickType];
        urlClick = in.readString();
        refreshInterval = in.readInt();
        content = in.readString();
        adId = in.readInt();
        autoclose = in.readInt();
        int tmpType = in.readInt();
        type = tmpType == -1 ? null : AdType.values()[tmpType];
        impressionUrls = in.createStringArray();
        int tmpClosePosition = in.readInt();
        closePosition = tmpClosePosition == -1 ? null : AdPosition.values()[tmpClosePosition];
        closeAppearanceDelay = in.readInt();
        duration = in.readInt();
        mraidEnabled = in.readByte() != 0;
        requestBuilder = in.readParcelable(MNGRequestBuilder.class.getClassLoader());
        title = in.readString();
        description = in.readString();
        // category and price are declared near the bottom of the class, but they sit here in the
        // parcel stream, between description and ctaText. writeToParcel must keep them at the same
        // position.
        category = in.readString();
        price = in.readString();
        ctaText = in.readString();
        iconUrl = in.readString();
        screenshotUrls = in.createStringArray();
        videoUrls = in.createStringArray();
        ratingStars = in.readInt();
        ratingCount = in.readInt();
        averageUserRating = in.readDouble();
        extraData = in.readString();
        contentFetched = in.readByte() != 0;
        // vastConfiguration is read with MNGRequestBuilder's class loader rather than its own
        // class's loader. Both read and write sides depend on that loader being able to resolve
        // the stored class.
        vastConfiguration = in.readParcelable(MNGRequestBuilder.class.getClassLoader());
        adChoiceImageUrl = in.readString();
        adChoiceUrl = in.readString();
        flag = in.readByte() != 0;
        scriptImpressions = in.createStringArray();
        trackingUrls = in.createStringArray();
        int tmpAdChoicePos = in.readInt();
        adChoicePosition = tmpAdChoicePos == -1 ? null : AdPosition.values()[tmpAdChoicePos];
        videoSettings = in.readParcelable(MNGVideoSettings.class.getClassLoader());
        skipOffset = in.readInt();
        maxDuration = in.readInt();
        vastUrl = in.readString();
        vastUrls = in.createStringArray();
        mediaUrl = in.readString();
        endCardUrl = in.readString();
        impressionUrl = in.readString();
        clickThroughUrl = in.readString();
        sponsorUrl = in.readString();
        privacyUrl = in.readString();
        brandUrl = in.readString();
        viewabilitySettings = in.readParcelable(MAdvertiseViewabilitySettings.class.getClassLoader());
        viewabilityTrackingUrl = in.readString();
        timeout = in.readInt();
        template  = in.readString();
        biddingResponse = in.readParcelable(BluestackBiddingResponse.class.getClassLoader());
    }

    public static final Creator<MNGRequestAdResponse> CREATOR = new Creator<MNGRequestAdResponse>() {
        @Override
        public MNGRequestAdResponse createFromParcel(Parcel in) {
            return new MNGRequestAdResponse(in);
        }

        @Override
        public MNGRequestAdResponse[] newArray(int size) {
            return new MNGRequestAdResponse[size];
        }
    };

    /**
     * Get vastUrl
     */
    public String getVastUrl() {
        return vastUrl;
    }

    /**
     * @return true if vast urls are present
     */
    public boolean hasVastUrls() {
        return vastUrls != null && vastUrls.length != 0;
    }

    /**
     * Get vast urls
     */
    public String[] getVastUrls() {
        return vastUrls;
    }

    /**
     * Get vast configuration
     */
    public MNGVastConfiguration getVastConfiguration() {
        return vastConfiguration;
    }
    /**
     * Get contentUrl
     */
    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * Get color
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }


    /**
     * Get the template to use
     */
    public String getTemplate(){
        return template;
    }

    /**
     * Get sizeId
     */
    public AdFormat getFormat() {
        return format;
    }

    /**
     * Get clicktype
     */
    public ClickType getClickType() {
        return clickType;
    }

    /**
     * Get url to open on click
     */
    public String getUrlClick() {
        return urlClick;
    }

    /**
     * Get time before refresh
     */
    public int getRefreshInterval() {
        return refreshInterval;
    }

    /**
     * Get ad html content
     */
    public String getContent() {
        return content;
    }

    /**
     * Get adid
     */
    public int getAdId() {
        return adId;
    }

    /**
     * Get autoclose time
     */
    public int getAutoclose() {
        return autoclose;
    }

    /**
     * Get impression urls
     */
    public String[] getImpressionUrls() {
        return impressionUrls;
    }

    /**
     * Get close position
     */
    public AdPosition getClosePosition() {
        return closePosition;
    }

    /**
     * Get close appearance delay
     */
    public int getCloseAppearanceDelay() {
        return closeAppearanceDelay;
    }

    /**
     * Get request builder object associated
     */
    public MNGRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    /**
     * Get social title information
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get social description information
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get call to action for social information
     */
    public String getCtaText() {
        return ctaText;
    }

    /**
     * Get social icon information
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Get screenshot urls information
     */
    public String[] getScreenshotUrls() {
        return screenshotUrls;
    }

    /**
     * Get the number of stars
     */
    public int getRatingStars() {
        return ratingStars;
    }

    /**
     * @return video URLs
     */
    public String[] getVideoUrls() {
        return videoUrls;
    }

    /**
     * @return true if video urls are present
     */
    public boolean hasVideoUrls() {
        return videoUrls != null && videoUrls.length != 0;
    }

    /**
     * Get the number of reviews
     */
    public int getRatingCount() {
        return ratingCount;
    }

    /**
     * Get average user rating information
     */
    public double getAverageUserRating() {
        return averageUserRating;
    }

    /**
     * Get custom extra
     */
    public String getExtraData() {
        return extraData;
    }

    /**
     * Get vast recall delay
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     *
     * @return true if this already has his contents,false otherwise
     */
    public boolean isContentFetched() {
        return contentFetched;
    }

    /**
     * @return true if the response is a VAST ad
     */
    public boolean isVast() {
        return flag;
    }

    public void setVast(boolean vast) {
        flag = vast;
    }

    /**
     * Set contentUrl.
     */
    public void setContentUrl(String a_contentUrl, MNGRequestBuilder requestBuilder) {
        // The URL passes through AdUtils.processUrl with the current adId, urlClick and extraData.
        // Those setters should therefore run before this one, or their values will not be applied.
        contentUrl = AdUtils.processUrl(a_contentUrl, adId, urlClick, requestBuilder, extraData);
    }

    /**
     * Set color
     */
    public void setBackgroundColor(String a_color) {
        // A null or blank value leaves the previous color, 0 by default, unchanged. A value
        // without a leading "#" gets one, so "FF0000" is parsed as "#FF0000". Anything
        // Color.parseColor rejects falls back to transparent.
        if (a_color == null || a_color.trim().isEmpty()) {
            return;
        }
        if (!a_color.startsWith("#")) {
            a_color = "#" + a_color;
        }
        try {
            backgroundColor = Color.parseColor(a_color);
        } catch (IllegalArgumentException e) {
            backgroundColor = Color.TRANSPARENT;
        }
    }

    /**
     * Set template
     */
    public void setTemplate(String a_template){
        template = a_template;
    }
    /**
     * Set sizeId.
     */
    public void setFormat(AdFormat a_format) {
        format = a_format;
    }

    /**
     * Set clicktype
     */
    public void setClickType(ClickType a_clicktype) {
        clickType = a_clicktype;
    }

    /**
     * Set url to open on click.
     */
    public void setUrlClick(String a_urlClick, MNGRequestBuilder requestBuilder) {
        // The current urlClick is passed in while it is being replaced, so the value set before
        // this call is the one given to processUrl.
        urlClick = AdUtils.processUrl(a_urlClick, adId, urlClick, requestBuilder, extraData);
    }

    /**
     * Set time before refresh
     */
    public void setRefreshInterval(int a_refreshInterval) {
        // The server gives seconds, and the value is stored in milliseconds: 30 becomes 30000.
        refreshInterval = a_refreshInterval * 1000;
    }

    /**
     * Set ad html content
     */
    public void setContent(String a_content, MNGRequestBuilder requestBuilder) {
        // Until the content has been fetched, the value is treated like a URL and expanded by
        // processUrl. After setContentFetched(true), raw content is stored unchanged.
        if (!contentFetched) {
            content = AdUtils.processUrl(a_content, adId, urlClick, requestBuilder, extraData);
        } else {
            content = a_content;
        }
    }

    /**
     * Set adid
     */
    public void setAdId(int a_adId) {
        adId = a_adId;
    }

    /**
     * Set autoclose
     */
    public void setAutoclose(int a_autoclose) {
        autoclose = a_autoclose;
    }

    /**
     * Set ad type
     */
    public void setType(AdType a_type) {
        type = a_type;
    }

    /**
     * Set impression urls
     */
    public void setImpressionUrls(org.json.a a_impressionsUrls, MNGRequestBuilder requestBuilder) {
        if (a_impressionsUrls == null) {
            impressionUrls = new String[0];
            return;
        }
        impressionUrls = new String[a_impressionsUrls.j()];
        for (int i = 0; i < a_impressionsUrls.j(); i++) {
            // Impression URLs are expanded by processUrl with the current adId, urlClick and
            // extraData, so those should be set first. Missing elements become "".
            impressionUrls[i] = AdUtils.processUrl(a_impressionsUrls.w(i, ""), adId, urlClick, requestBuilder, extraData);
        }

    }

    /**
     * Set close position
     */
    public void setClosePosition(AdPosition a_closePosition) {
        closePosition = a_closePosition;
    }

    /**
     * Set close appearance delay
     */
    public void setCloseAppearanceDelay(int a_closeAppearanceDelay) {
        // The value is converted from seconds to milliseconds: 5 becomes 5000. Zero or negative
        // input is ignored and keeps the previous value.
        if (a_closeAppearanceDelay > 0) {
            closeAppearanceDelay = a_closeAppearanceDelay * 1000;
        }
    }

    /**
     * Set social title information
     */
    public void setTitle(String a_title) {
        // Null is stored as "". setDescription, setIconUrl, setCategory and setPrice follow the
        // same rule.
        if (a_title == null) {
            a_title = "";
        }
        title = a_title;
    }

    /**
     * Set social description information
     */
    public void setDescription(String a_description) {
        if (a_description == null) {
            a_description = "";
        }
        description = a_description;
    }

    /**
     * Set call to action for social information
     */
    public void setCtaText(String a_ctaText) {
        // A null value is replaced with the call-to-action text for the device language from
        // AdUtils.localizedStrings when an entry exists, otherwise with the default text. An
        // empty string is kept as is.
        if (a_ctaText == null) {
            String language = Locale.getDefault().getLanguage();
            if (android.support.v7.AdUtils.localizedStrings != null && android.support.v7.AdUtils.localizedStrings.get(language) != null) {
                a_ctaText = android.support.v7.AdUtils.localizedStrings.get(language).getPrimaryText();
            } else {
                a_ctaText = AdLayoutConstants.DEFAULT_PRIMARY_TEXT;
            }
        }
        ctaText = a_ctaText;
    }

    /**
     * Set social icon information
     */
    public void setIconUrl(String a_iconUrl) {
        if (a_iconUrl == null) {
            a_iconUrl = "";
        }
        iconUrl = a_iconUrl;
    }

    /**
     * Set screenshot url information
     */
    public void setScreenshotUrls(org.json.a a_screenshotUrls) {
        // A null array yields an empty array rather than null, so callers can read the length
        // directly. Missing elements become "".
        if (a_screenshotUrls != null) {
            screenshotUrls = new String[a_screenshotUrls.j()];
            for (int i = 0; i < a_screenshotUrls.j(); i++) {
                screenshotUrls[i] = a_screenshotUrls.w(i, "");
            }
        } else {
            screenshotUrls = new String[0];
        }
    }

        /**
     * Set the number of stars
     */
    public void setRatingStars(int a_ratingStars) {
        ratingStars = a_ratingStars;
    }
    /**
     * Set video urls
     */
    public void setVideoUrls(org.json.a a_videoUrls) {
        // A null array yields an empty array, which hasVideoUrls reports as false.
        if (a_videoUrls != null) {
            videoUrls = new String[a_videoUrls.j()];
            for (int i = 0; i < a_videoUrls.j(); i++) {
                videoUrls[i] = a_videoUrls.w(i, "");
            }
        } else {
            videoUrls = new String[0];
        }
    }
    /**
     * Set the number of reviews
     */
    public void setRatingCount(int a_ratingCount) {
        ratingCount = a_ratingCount;
    }

    /**
     * Set average user rating information
     */
    public void setAverageUserRating(double a_averageUserRating) {
        averageUserRating = a_averageUserRating;
    }

    /**
     * Set custom extra
     */
    public void setExtraData(String a_extra) {
        extraData = a_extra;
    }

    /**
     * Set vast urls
     */
    public void setVastUrls(org.json.a a_vastUrls) {
        // A null array yields an empty array, which hasVastUrls reports as false.
        if (a_vastUrls != null) {
            vastUrls = new String[a_vastUrls.j()];
            for (int i = 0; i < a_vastUrls.j(); i++) {
                vastUrls[i] = a_vastUrls.w(i, "");
            }
        } else {
            vastUrls = new String[0];
        }
    }
    /**
     * Set vast recall delay
     */
    public void setTimeout(int a_vastTimeout) {
        timeout = a_vastTimeout;
    }


    public void setContentFetched(boolean contentFetched) {
        this.contentFetched = contentFetched;
    }

    /**
     * Set vast config
     */
    public void setVastConfiguration(MNGVastConfiguration a_vastConfiguration) {
        vastConfiguration = a_vastConfiguration;
    }

    /**
     * Set Ad choice url notice (image)
     */
    public void setAdChoiceImageUrl(String a_adchoiceimageurl) {
        adChoiceImageUrl = a_adchoiceimageurl;
    }
    /**
     * Set Ad choice url notice
     */
    public void setAdChoiceUrl(String a_adchoiceurl) {
        adChoiceUrl = a_adchoiceurl;
    }
    /**
     * Get Ad choice url notice
     */
    public String getAdChoiceUrl() {
        return adChoiceUrl;
    }

    /**
     * Get Ad choice url notice (image)
     */
    public String getAdChoiceImageUrl() {
        return adChoiceImageUrl;
    }



    /**
     * Set script urls
     */
    public void setScriptImpressions(org.json.a a_array) {
        // A null array yields an empty array rather than null.
        if (a_array == null) {
            scriptImpressions = new String[0];
            return;
        }
        scriptImpressions = new String[a_array.j()];
        for ( int i = 0; i < a_array.j(); i++) {
            scriptImpressions[i] = a_array.w(i, "");
        }
    }

    /**
     * @return scriptImpressions
     */
    public String[] getScriptImpressions() {
        return scriptImpressions;
    }


    /**
     * Set tracking urls
     */
    public void setTrackingUrls(org.json.a a_array) {
        // A null array yields an empty array, so clearTrackingUrls returns early.
        if (a_array == null) {
            trackingUrls = new String[0];
            return;
        }

        trackingUrls = new String[a_array.j()];
        for (int i = 0; i < a_array.j(); i++) {
            trackingUrls[i] = a_array.w(i, "");
        }
    }

    /**
     * @return tracking urls
     */
    public String[] getTrackingUrls() {
        return trackingUrls;
    }

    /**
     * Set AdChoice position
     */
    public void setAdChoicePosition(AdPosition a_adchoicepos) {
        adChoicePosition = a_adchoicepos;
    }

    /**
     * Get AdChoice position
     */
    public AdPosition getAdChoicePosition() {
        return adChoicePosition;
    }

    /**
     * Set video settings
     */
    public void setVideoSettings(MNGVideoSettings videoSettings) {
        this.videoSettings = videoSettings;
    }

    /**
     * Get video settings
     */
    public MNGVideoSettings getVideoSettings() {
        return videoSettings;
    }

    /**
     * Set skipOffset
     */
    public void setSkipOffset(int a_skipOffset) {
        skipOffset = a_skipOffset;
    }

    /**
     * Get skip Offset
     */
    public int getSkipOffset() {
        return skipOffset;
    }

    /**
     * Set maxDuration
     */
    public void setMaxDuration(int a_maxDuration) {
        maxDuration = a_maxDuration;
    }

    /**
     * Get maxDuration
     */
    public int getMaxDuration() {
        return maxDuration;
    }

    /**
     * Set vastUrl, adding the https scheme when none is given
     */
    public void setVastUrl(String a_vastUrl) {
        if (a_vastUrl != null) {
            if (a_vastUrl.contains("http")) {
                vastUrl = a_vastUrl;
            } else {
                vastUrl = "https:" + a_vastUrl;
            }
        } else {
            vastUrl = null;
        }
    }

    /**
     * Set if mraid enabled
     */
    public void setMraidEnabled(boolean a_val) {
        mraidEnabled = a_val;
    }

    /**
     * @return if mraid enabled
     */
    public boolean isMraidEnabled() {
        return mraidEnabled;
    }

    /**
     * @return the media url
     */
    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * @return the end card url
     */
    public String getEndCardUrl() {
        return endCardUrl;
    }

    /**
     * @return the impression url
     */
    public String getImpressionUrl() {
        return impressionUrl;
    }

    /**
     * @return the click through url
     */
    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    /**
     * @return sponsor url
     */
    public String getSponsorUrl() {
        return sponsorUrl;
    }

    /**
     * @return privacy url
     */
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    /**
     * @return brand url
     */
    public String getBrandUrl() {
        return brandUrl;
    }

    /**
     * @return Viewability Settins
     */
    public MAdvertiseViewabilitySettings getViewabilitySettings() {
        return viewabilitySettings;
    }

    /**
     * @param a_mediaUrl the media url
     */
    public void setMediaUrl(String a_mediaUrl) {
        mediaUrl = a_mediaUrl;
    }

    /**
     * @param a_endcardurl the end card url
     */
    public void setEndCardUrl(String a_endcardurl) {
        // Null is ignored and keeps any earlier end card URL. Other setters here accept null.
        if (a_endcardurl == null) {
            return;
        }
        endCardUrl = a_endcardurl;
    }

    /**
     * @param impressionUrl the impression url
     */
    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    /**
     * @param clickThroughUrl the click through url
     */
    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    /**
     * @param sponsorUrl the sponsor url
     */
    public void setSponsorUrl(String sponsorUrl) {
        this.sponsorUrl = sponsorUrl;
    }

    /**
     * @param privacyUrl the privacy url
     */
    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    /**
     * @param brandUrl the brand url
     */
    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    /**
     * @param a_viewabilitySettings the viewability settings
     */
    public void setViewabilitySettings(MAdvertiseViewabilitySettings a_viewabilitySettings) {
        viewabilitySettings = a_viewabilitySettings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor one for one. Enums are written as their
     * ordinal, with -1 for null, so reordering the constants of AdFormat, ClickType, AdType or
     * AdPosition changes what a stored ordinal means when it is read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentUrl);
        dest.writeInt(backgroundColor);
        dest.writeInt(format == null ? -1 : format.ordinal());
        dest.writeInt(clickType == null ? -1 : clickType.ordinal());
        dest.writeString(urlClick);
        dest.writeInt(refreshInterval);
        dest.writeString(content);
        dest.writeInt(adId);
        dest.writeInt(autoclose);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeStringArray(impressionUrls);
        dest.writeInt(closePosition == null ? -1 : closePosition.ordinal());
        dest.writeInt(closeAppearanceDelay);
        dest.writeInt(duration);
        dest.writeByte((byte) (mraidEnabled ? 1 : 0));
        dest.writeParcelable(requestBuilder, flags);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(category);
        dest.writeString(price);
        dest.writeString(ctaText);
        dest.writeString(iconUrl);
        dest.writeStringArray(screenshotUrls);
        dest.writeStringArray(videoUrls);
        dest.writeInt(ratingStars);
        dest.writeInt(ratingCount);
        dest.writeDouble(averageUserRating);
        dest.writeString(extraData);
        dest.writeByte((byte) (contentFetched ? 1 : 0));
        dest.writeParcelable(vastConfiguration, flags);
        dest.writeString(adChoiceImageUrl);
        dest.writeString(adChoiceUrl);
        dest.writeByte((byte) (flag ? 1 : 0));
        dest.writeStringArray(scriptImpressions);
        dest.writeStringArray(trackingUrls);
        dest.writeInt(adChoicePosition == null ? -1 : adChoicePosition.ordinal());
        dest.writeParcelable(videoSettings, flags);
        dest.writeInt(skipOffset);
        dest.writeInt(maxDuration);
        dest.writeString(vastUrl);
        dest.writeStringArray(vastUrls);
        dest.writeString(mediaUrl);
        dest.writeString(endCardUrl);
        dest.writeString(impressionUrl);
        dest.writeString(clickThroughUrl);
        dest.writeString(sponsorUrl);
        dest.writeString(privacyUrl);
        dest.writeString(brandUrl);
        dest.writeParcelable(viewabilitySettings, flags);
        dest.writeString(viewabilityTrackingUrl);
        dest.writeInt(timeout);
        dest.writeString(template);
        dest.writeParcelable(biddingResponse, flags);
    }


    /**
     * Set viewability url
     */
    public void setViewabilityTrackingUrl(String and_viewabilityUrl) {
        viewabilityTrackingUrl = and_viewabilityUrl;
    }

    /**
     * Post the viewability tracking
     */
    public synchronized void trackViewability(float a_duration, float a_totalDuration) {
        if (viewabilityTrackingUrl == null) {
            return;
        }

        // Fills the two placeholders in the viewability URL with the given float durations before
        // firing it. The longer placeholder contains the shorter one as a prefix-free substring
        // ("viewabilityperiod" vs "viewabilitytotalperiod" differ earlier), so the replacement
        // order does not clash. With inputs 2.0 and 10.0,
        // "...soltebex:viewabilityperiod...soltebex:viewabilitytotalperiod" becomes "...2.0...10.0".
        AdUtils.fireUrl(viewabilityTrackingUrl
                .replace("soltebex:viewabilityperiod", String.valueOf(a_duration))
                .replace("soltebex:viewabilitytotalperiod", String.valueOf(a_totalDuration)));
    }

    /**
     * Fire the impression urls, then clear them
     */
    public synchronized void clearImpressionUrls() {

        // Each impression URL is fired once, then the array is replaced with an empty one, so a
        // second call sends nothing. There is no null check: this relies on impressionUrls having
        // been set, since setImpressionUrls always leaves an array, even an empty one. The method
        // is synchronized so that two callers cannot both fire the same list.
        for (int i = 0; i < getImpressionUrls().length; i++) {
            AdUtils.fireUrl(getImpressionUrls()[i]);
        }
        impressionUrls = new String[0];
    }
    /**
     * Fire the tracking urls, then clear them
     */
    public synchronized void clearTrackingUrls() {

        if (getTrackingUrls() == null || getTrackingUrls().length == 0) {
            return;
        }

        // If any fire throws, the exception is swallowed and trackingUrls is not cleared. The
        // whole list, including URLs already fired, stays in place for a later call.
        try {
            for (int i = 0; i < getTrackingUrls().length; i++) {
                AdUtils.fireUrl(getTrackingUrls()[i]);
            }
            trackingUrls = new String[0];
        } catch (Exception exception) {
            // do nothing in case of failure for fire url
        }
    }


    /**
     * Set the category
     */
    public void setCategory(String a_category) {
        if (a_category == null) {
            a_category = "";
        }
        category = a_category;
    }
    /**
     * Get the category
     */
    public String getCategory() {
        return category;
    }
    /**
     * Declared here but parcelled between description and ctaText. It is set to "" by setCategory
     * when given null.
     */
    private String category;

    /**
     * Set the price
     */
    public void setPrice(String a_price) {
        if (a_price == null) {
            a_price = "";
        }
        price = a_price;
    }
    /**
     * Get the price
     */
    public String getPrice() {
        return price;
    }
    /**
     * Declared here but parcelled right after category. It is set to "" by setPrice when given
     * null.
     */
    private String price;

        /**
     * Set the duration
     */
    public void setDuration(int a_duration) {
        // The value is converted from seconds to milliseconds. Zero or negative input is ignored,
        // as in setCloseAppearanceDelay.
        if (a_duration > 0) {
            duration = a_duration * 1000;
        }
    }

    /**
     * Get the duration
     */
    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        // The summary omits several fields, including the tracking, media and bidding data.
        return "MNGRequestAdResp"
                + "onse [contentUrl=" + contentUrl
                + ", background=" + backgroundColor
                + ", template=" + template
                + ", format=" + format
                + ", clicktype=" + clickType
                + ", urlClick=" + urlClick
                + ", refresh=" + refreshInterval
                + ", content=" + content
                + ", adId=" + adId
                + ", autoclose=" + autoclose
                + ", type=" + type
                + ", urlImpressions=" + Arrays.toString(impressionUrls)
                + ", scriptImpressions=" + Arrays.toString(scriptImpressions)
                + ", closePosition=" + closePosition
                + ", closeAppearanceDelay=" + closeAppearanceDelay
                + ", duration=" + duration
                + ", mraid=" + mraidEnabled
                + ", title=" + title
                + ", category= " + category
                + ", price= " + price
                + ", cTAText= " + ctaText
                + ", iconURL=" + iconUrl
                + ", screenshotURLs= " + Arrays.toString(screenshotUrls)
                + ", ratingCount=" + ratingCount
                + ", averageUserRating=" + averageUserRating
                + ", videoURLs= " + Arrays.toString(videoUrls)
                + "], vast urls= " + Arrays.toString(vastUrls)
                + ", adChoiceImageUrl= " + adChoiceImageUrl
                + ", adChoiceUrl= " + adChoiceUrl
                 + ", adChoicePosition= " + adChoicePosition;
    }

    public void setBiddingResponse(BluestackBiddingResponse bluestackBiddingResponse) {
        this.biddingResponse = bluestackBiddingResponse;
    }

    public BluestackBiddingResponse getBiddingResponse() {
        return biddingResponse;
    }
}
