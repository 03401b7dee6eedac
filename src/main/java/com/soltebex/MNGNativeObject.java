/*
 * Holds the texts, image URLs, rating and price type of one native ad, filled in through its
 * setters, and draws the cover and icon with Picasso into views the app supplies. Clicks and
 * impressions are not handled here. registerViewForInteraction only forwards the app's views to
 * the MNGNativeObjectListener given at construction, and that forwarding stops after destroy()
 * drops the listener. The static getBadge(Context) builds an "AD" label view, unrelated to the
 * Bitmap kept by the instance getBadge().
 */
package com.soltebex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltebex.listener.MNGNativeObjectListener;
import com.soltebex.util.MNGPriceType;
import com.soltebex.views.MAdvertiseNativeContainer;
import com.squareup.picasso.Picasso;

/**
 * A native ad as the app sees it, whatever network served it: its texts and images, which the app
 * lays out in its own views; {@link #registerViewForInteraction} then hands those views to the
 * network (through the adapter) so that it counts impressions and clicks.
 */
public class MNGNativeObject {
    private final Context context;
    private MNGNativeObjectListener listener;
    private String title;
    private String socialContext;
    private String body;
    private String callToAction;
    /**
     * Defaults to unknown, so getPriceType() returns null only if a caller sets null.
     */
    private MNGPriceType priceType = MNGPriceType.MNGPriceTypeUnknown;
    private Bitmap badge;
    private String adIconUrl;
    private String adCoverImageUrl;
    private double starRating = -1;

    public MNGNativeObject(Context context, MNGNativeObjectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The "Ad" mark shown on native ads. */
    public static View getBadge(Context context) {
        TextView badge = new TextView(context);
        badge.setText("AD");
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.parseColor("#99000000"));
        badge.setGravity(Gravity.CENTER);
        // 2 dp in pixels, giving the label 4 dp of horizontal and 2 dp of vertical padding; at
        // density 3.0 that is 12 px by 6 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        badge.setPadding(pad * 2, pad, pad * 2, pad);
        return badge;
    }

    public void registerViewForInteraction(MAdvertiseNativeContainer adContainer, ViewGroup mediaContainer, ImageView iconView, View clickView) {
        // Does nothing once destroy() has cleared the listener, or when none was given.
        if (listener != null) listener.registerViewForInteraction(adContainer, mediaContainer, iconView, clickView);
    }

    /** Fills the group with the cover image, loaded from its URL. */
    public void displayCover(ViewGroup mediaContainer) {
        // Clearing first means repeated calls replace the cover rather than stacking image views.
        mediaContainer.removeAllViews();
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mediaContainer.addView(cover);
        // Picasso loads asynchronously; the view is already in the group and stays empty when the
        // URL is null or empty.
        if (adCoverImageUrl != null && !adCoverImageUrl.isEmpty()) Picasso.get().load(adCoverImageUrl).into(cover);
    }

    public void displayIcon(ImageView iconView, String url) {
        // A missing URL clears any earlier image, so a recycled ImageView does not keep an old
        // icon.
        if (url == null || url.isEmpty()) {
            displayIconEmpty(iconView);
            return;
        }
        Picasso.get().load(url).into(iconView);
    }

    public void displayIconEmpty(ImageView iconView) {
        iconView.setImageDrawable(null);
    }

    /**
     * Keeps the texts and URLs; only the adapter link and the badge bitmap are dropped.
     */
    public void destroy() {
        listener = null;
        badge = null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSocialContext() {
        return socialContext;
    }

    public void setSocialContext(String socialContext) {
        this.socialContext = socialContext;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public MNGPriceType getPriceType() {
        return priceType;
    }

    public void setPriceType(MNGPriceType priceType) {
        this.priceType = priceType;
    }

    public Bitmap getBadge() {
        return badge;
    }

    public void setBadge(Bitmap badge) {
        this.badge = badge;
    }

    public String getAdIconUrl() {
        return adIconUrl;
    }

    public void setAdIconUrl(String adIconUrl) {
        this.adIconUrl = adIconUrl;
    }

    public String getAdCoverImageUrl() {
        return adCoverImageUrl;
    }

    public void setAdCoverImageUrl(String adCoverImageUrl) {
        this.adCoverImageUrl = adCoverImageUrl;
    }

    /** The rating out of 5, or -1 when the ad has none. */
    public double getStarRating() {
        return starRating;
    }

    public void setStarRating(double starRating) {
        this.starRating = starRating;
    }
}
