/*
 * Builds an Android ad view from an ad response in one of two shapes, chosen by viewType. A banner
 * is a horizontal row with a badge, a call-to-action button, an icon, a title and a description. A
 * square ad is a card with a screenshot, an optional video layer and a bottom bar. The constructor
 * loads the typeface and the badge drawable, setViewType must come before load(), and load()
 * fetches bitmaps and builds the views once. The builders share state through fields (bitmaps,
 * ctaButton, iconView, nextViewId), so their call order matters. Listeners get onAdReady at most
 * once and onAdClicked from the button, and destroy() recycles the downloaded bitmaps.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.beldarix.nations.R;
import com.soltebex.sdk.perf.base.AdContainer;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.ColorCache;
import com.soltebex.sdk.perf.util.FontCache;
import com.soltebex.sdk.perf.view.AdImageView;

public class AdBannerView extends AdContainer {

	public enum AdTemplate {
		Custom,
		Minimal,
		Extended
	}

	/**
	 * Filled by loadBitmaps, and the screenshot is only loaded for SQUARE, so in banner mode it
	 * stays null.
	 */
	Bitmap screenshotBitmap;
	Bitmap iconBitmap;
	private Typeface typeface;
	/**
	 * One-shot flag shared by load() and setEventListener, so onAdReady fires at most once per
	 * view.
	 */
	boolean listenerNotified;
	AdEventListener eventListener;
	Context context;
	MNGRequestAdResponse adResponse;
	/**
	 * Set at the start of load(), so a second load() call returns at once and the views are never
	 * built twice.
	 */
	boolean loaded;
	private AdImageView iconView;
	private Button ctaButton;
	private Drawable adBadge;
	/**
	 * Counter for the ids that RelativeLayout rules point at; it starts at 0 and grows by one per
	 * id handed out.
	 */
	private int nextViewId = 0;
	private AdViewType viewType;
	/**
	 * Multiplier for sizes, margins and text sizes under the EXTENDED style. The int *= float
	 * assignments truncate, e.g. 7 px becomes 12 px, not 12.6.
	 */
	private float extendedScale = 1.8f;
	/**
	 * Stays MINIMALE unless load() finds a banner height above 50 before building.
	 */
	private AdLayoutStyle layoutStyle = AdLayoutStyle.MINIMALE;
	/**
	 * Set when a bitmap was decoded from bundled resources instead of loaded by URL;
	 * recycleBitmaps() leaves such bitmaps alone.
	 */
	private boolean screenshotIsFallback = false;
	private boolean iconIsFallback = false;
	/**
	 * Per-ad-id store of the button color, so the HSV extraction from the icon runs only until a
	 * color has been stored.
	 */
	private ColorCache colorCache;

	/**
	 * Defaults to BANNER, so callers who want a square ad must call setViewType before load().
	 * Typeface and badge are loaded here so that every builder can use them.
	 */
	public AdBannerView(Context context, AdContainer.ViewabilityCallback SolteBexRespListener, MNGRequestAdResponse response){
		super(context, response, SolteBexRespListener);
		this.viewType = AdViewType.BANNER;
		this.context=context;
		this.adResponse = response;
		colorCache = new ColorCache(context);
		loadTypeface();
		loadAdBadge();
	}

	/**
	 * A null result from AdUtils.loadBitmap makes the icon fall back to the bundled default and
	 * sets iconIsFallback. The screenshot is fetched only for SQUARE, with the same fallback, and
	 * both calls pass the same target width and height.
	 */
	private void loadBitmaps(String iconUrl, String screenshooturl, int screenshotW, int screenshotH) {
		iconBitmap = AdUtils.loadBitmap(context, iconUrl, screenshotW, screenshotH);
		if (iconBitmap == null) {
			iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);;
			iconIsFallback = true;
		}
		if (viewType == AdViewType.SQUARE) {
			screenshotBitmap = AdUtils.loadBitmap(context, screenshooturl, screenshotW, screenshotH);
			if (screenshotBitmap == null) {
				screenshotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_screenshot);;
				screenshotIsFallback = true;
			}
		}
	}

	/**
	 * Badge sizes start from the banner constants, switch to the square ones for SQUARE, then
	 * scale by extendedScale under EXTENDED. The badge is pinned to the top-right corner, and the
	 * one margin value serves as both the top and the right margin.
	 */
	private RelativeLayout buildAdBadgeLayout() {
		RelativeLayout adBadgeLayer = new RelativeLayout(context);
		RelativeLayout.LayoutParams layout = new
				RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		int adBadgeMarginRight = AdUtils.dpToPx(AdLayoutConstants.BANNER_BADGE_MARGIN, context);
		int adBadgeHeight = AdUtils.dpToPx(AdLayoutConstants.BANNER_BADGE_SIZE, context);
		int adBadgeWidth = AdUtils.dpToPx(AdLayoutConstants.BANNER_BADGE_SIZE, context);
		if (viewType == AdViewType.SQUARE) {
			adBadgeMarginRight = AdUtils.dpToPx(AdLayoutConstants.SQUARE_BADGE_MARGIN, context);
			adBadgeHeight = AdUtils.dpToPx(AdLayoutConstants.SQUARE_BADGE_SIZE, context);
			adBadgeWidth = AdUtils.dpToPx(AdLayoutConstants.SQUARE_BADGE_SIZE, context);
		}
		if (layoutStyle == AdLayoutStyle.EXTENDED) {
			adBadgeMarginRight *= extendedScale;
			adBadgeHeight *= extendedScale;
			adBadgeWidth *= extendedScale;
		}
		layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.setMargins(0, adBadgeMarginRight, adBadgeMarginRight, 0);
		adBadgeLayer.setLayoutParams(layout);

		RelativeLayout.LayoutParams badgeImageLayout = new
				RelativeLayout.LayoutParams(adBadgeWidth, adBadgeHeight);
		AdImageView adBadgeView = new AdImageView(context);
		adBadgeView.setImageDrawable(adBadge);
		adBadgeView.setLayoutParams(badgeImageLayout);
		adBadgeLayer.addView(adBadgeView);
		return adBadgeLayer;
	}

	/**
	 * Builds the full banner row on a white background that fills this view.
	 */
	private RelativeLayout buildBannerLayout() {
		RelativeLayout adContainer = new RelativeLayout(context);
		adContainer.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams adContainerLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		adContainer.setLayoutParams(adContainerLayout);
		adContainer.addView(buildAdBadgeLayout());

		// buildActionButton runs after loadBitmaps because its color comes from iconBitmap.
		// buildIconView must run before buildTextBlock, whose RIGHT_OF rule reads
		// iconView.getId(). On a first build the button takes id 0, the icon id 1 and the title id
		// 2.
		buildActionButton();
		adContainer.addView(ctaButton);
		buildIconView();
		adContainer.addView(iconView);
		adContainer.addView(buildTextBlock());

		return adContainer;
	}

	/**
	 * The icon is a square of BANNER_ICON_SIZE dp, left-aligned and vertically centred. A null or
	 * recycled bitmap leaves it empty. It is kept in the iconView field because buildTextBlock
	 * anchors to its id.
	 */
	private void buildIconView() {
		int iconWidth = AdUtils.dpToPx(AdLayoutConstants.BANNER_ICON_SIZE, context);
		int iconMarginLeft = AdUtils.dpToPx(AdLayoutConstants.BANNER_ICON_MARGIN, context);
		if (layoutStyle == AdLayoutStyle.EXTENDED) {
			iconWidth *= extendedScale;
			iconMarginLeft *= extendedScale;
		}
		RelativeLayout.LayoutParams iconLayoutParam = new RelativeLayout.LayoutParams(iconWidth, iconWidth);
		iconLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
		iconLayoutParam.setMargins(iconMarginLeft, 0, 0, 0);
		iconView = new AdImageView(context);
		iconView.setLayoutParams(iconLayoutParam);
		iconView.setId(nextViewId++);
		iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (iconBitmap != null && !iconBitmap.isRecycled()) {
			iconView.setImageBitmap(iconBitmap);
		}
	}

	private void addBannerView() {
		addView(buildBannerLayout());
	}

	/**
	 * Builds the square ad's bottom bar: a white strip of SQUARE_BAR_HEIGHT aligned to the bottom.
	 * Its lower half holds the button on the right and the icon-and-subtitle row; the strip above
	 * that holds the title.
	 */
	private RelativeLayout buildSquareLayout() {
		int ctaButtonHeight = AdUtils.dpToPx(AdLayoutConstants.SQUARE_ICON_SIZE, context);
		int squareButtonHeight = AdUtils.dpToPx(AdLayoutConstants.SQUARE_BAR_HEIGHT, context);

		RelativeLayout adContainer = new RelativeLayout(context);
		adContainer.setClipToPadding(false);
		// The outer container is half an icon taller than the bar, with clipToPadding off. E.g. a
		// 100 px bar and a 40 px icon give a 120 px container, a 50 px lower row and a 30 px title
		// strip (50 - 20).
		int adContainerHeight = squareButtonHeight + ctaButtonHeight / 2;
		RelativeLayout.LayoutParams adContainerLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, adContainerHeight);
		adContainerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adContainer.setLayoutParams(adContainerLayout);
		adContainer.setBackgroundColor(Color.TRANSPARENT);

		RelativeLayout buttonContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams buttonContainerParam = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT, squareButtonHeight);
		buttonContainerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonContainer.setLayoutParams(buttonContainerParam);
		buttonContainer.setBackgroundColor(Color.WHITE);
		buttonContainer.addView(buildAdBadgeLayout());

		buildActionButton();

		RelativeLayout descriptionContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams descriptionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, squareButtonHeight / 2);
		descriptionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		descriptionContainer.setLayoutParams(descriptionLayoutParams);
		descriptionContainer.setId(nextViewId++);

		RelativeLayout ctaLayout = new RelativeLayout(context);
		// Reads this view's own LayoutParams, so they must be set before load() or
		// getLayoutParams() returns null. The button slot gets half the view's width in px.
		int ctaLayoutWidth = getLayoutParams().width / 2;
		RelativeLayout.LayoutParams ctaLayoutParam = new RelativeLayout.LayoutParams(ctaLayoutWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		ctaLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ctaLayout.setLayoutParams(ctaLayoutParam);
		ctaLayout.addView(ctaButton);
		descriptionContainer.addView(ctaLayout);
		descriptionContainer.addView(buildSubtitleRow());

		RelativeLayout textContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams textContainerParam = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT, squareButtonHeight / 2 - ctaButtonHeight / 2);
		// The title strip is stacked above the lower row by id, so descriptionContainer must get
		// its id before this rule is added.
		textContainerParam.addRule(RelativeLayout.ABOVE, descriptionContainer.getId());
		textContainer.setLayoutParams(textContainerParam);
		textContainer.addView(buildTitleView());

		buttonContainer.addView(descriptionContainer);
		buttonContainer.addView(textContainer);
		adContainer.addView(buttonContainer);

		return adContainer;
	}


	/**
	 * Sizes come from the banner constants, swapped for the square ones for SQUARE. Banner buttons
	 * are right-aligned and vertically centred; square ones are centred in their half-width slot.
	 * The corner radius is half the unscaled height and is scaled along with it, so it keeps pace
	 * with the button height.
	 */
	private void buildActionButton() {
		ctaButton = new Button(context);
		int marginRight = AdUtils.dpToPx(AdLayoutConstants.BANNER_BUTTON_MARGIN, context);
		int textSize = AdLayoutConstants.BUTTON_TEXT_SIZE;
		int buttonHeight = AdUtils.dpToPx(AdLayoutConstants.BANNER_BUTTON_HEIGHT, context);
		int buttonWidth = AdUtils.dpToPx(AdLayoutConstants.BANNER_BUTTON_WIDTH, context);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(0,0);

		if (viewType == AdViewType.SQUARE) {
			buttonHeight = AdUtils.dpToPx(AdLayoutConstants.SQUARE_BUTTON_HEIGHT, context);
			buttonWidth = AdUtils.dpToPx(AdLayoutConstants.SQUARE_BUTTON_WIDTH, context);
			layout.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else {
			layout.addRule(RelativeLayout.CENTER_VERTICAL);
			layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.setMargins(0, 0, marginRight, 0);
		}
		int buttonRadius = buttonHeight / 2;

		if (layoutStyle == AdLayoutStyle.EXTENDED) {
			textSize *= extendedScale;
			buttonHeight *= extendedScale;
			buttonWidth *= extendedScale;
			buttonRadius *= extendedScale;
		}

		layout.width = buttonWidth;
		layout.height = buttonHeight;
		ctaButton.setAllCaps(false);
		ctaButton.setTypeface(typeface);
		ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		ctaButton.setTextColor(Color.WHITE);
		ctaButton.setIncludeFontPadding(false);
		ctaButton.setText(AdUtils.getInstance().formatText(adResponse.getCtaText()));
		ctaButton.setPadding(0,0,0,0);
		// A return of -1 is taken as no stored color. The fixed pink is then used unless a live
		// icon bitmap exists, in which case the icon's extracted HSV color is used and stored
		// under the ad id. The pink fallback is not stored, so a later build tries extraction
		// again.
		int currentColor = colorCache.getColor(adResponse.getAdId());
		if (currentColor == -1) {
			currentColor = Color.parseColor("#ff0097");
			if (iconBitmap != null && !iconBitmap.isRecycled()) {
				currentColor = Color.HSVToColor(AdUtils.getInstance().extractHsvColor(iconBitmap));
				//store color for future use
				colorCache.putColor(currentColor, adResponse.getAdId());
			}
		}
		ctaButton.setBackground(AdUtils.createButtonBackground(currentColor, buttonRadius));
		ctaButton.setLayoutParams(layout);
		ctaButton.setId(nextViewId++);
		ctaButton.setClickable(true);
		ctaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyClick();
			}
		});
	}

	/**
	 * Layers from bottom to top: the screenshot, the optional video layer, then the bar from
	 * buildSquareLayout. The screenshot and the video keep a bottom margin of SQUARE_BAR_HEIGHT,
	 * so they end where the bar begins.
	 */
	private void buildSquareAd() {
		RelativeLayout adContainer = new RelativeLayout(context);
		adContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		adContainer.addView(buildScreenshotView());
		RelativeLayout mediaView = buildMediaLayout();
		if(mediaView != null) {
			adContainer.addView(mediaView);
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.setMargins(0, 0, 0, AdUtils.dpToPx(AdLayoutConstants.SQUARE_BAR_HEIGHT, context));

		adContainer.addView(buildSquareLayout());
		addView(adContainer);
	}

	/**
	 * Shows a single centred line cut with an ellipsis; a null value leaves the text empty.
	 */
	private TextView buildTitleView() {
		int textSize = AdLayoutConstants.SQUARE_TITLE_TEXT_SIZE;
		TextView title = new TextView(context);
		RelativeLayout.LayoutParams layout = new
				RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setMargins(AdUtils.dpToPx(AdLayoutConstants.SQUARE_TITLE_MARGIN_LEFT, context),
				0, AdUtils.dpToPx(AdLayoutConstants.SQUARE_TITLE_MARGIN_RIGHT, context),
				0);
		if (adResponse.getDescription() != null) {
			title.setText(adResponse.getDescription());
		}
		title.setLayoutParams(layout);
		title.setMaxLines(1);
		title.setTypeface(typeface);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		return title;
	}
	private RelativeLayout buildMediaLayout() {
		RelativeLayout mediaLayer = null;
		// Returns null when hasVideoUrls() is false, and the caller then skips it.
		if(adResponse.hasVideoUrls()) {
			int bottomMargin = AdUtils.dpToPx(AdLayoutConstants.SQUARE_BAR_HEIGHT, context);
			mediaLayer = new RelativeLayout(context);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(0, 0, 0, bottomMargin); // Add bottom margin
			mediaLayer.setLayoutParams(layoutParams);

			// When hasVideoUrls() is true, getVideoUrls() must hold at least one element, or this
			// index throws.
			View vastView = AdUtils.createVideoView(context, adResponse.getVideoUrls()[0], adResponse.getRatingStars(), screenshotBitmap);
			mediaLayer.addView(vastView);
		}
		return mediaLayer;
	}
	/**
	 * Falls back to the bundled default screenshot when the bitmap is null or recycled. FIT_XY
	 * stretches the image to fill the area without keeping its aspect ratio.
	 */
	private AdImageView buildScreenshotView() {
		AdImageView screenshotView = new AdImageView(context);
		int bottomMargin = AdUtils.dpToPx(AdLayoutConstants.SQUARE_BAR_HEIGHT,context);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, 0, 0, bottomMargin);
		screenshotView.setLayoutParams(layoutParams);
		screenshotView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
			screenshotView.setImageBitmap(screenshotBitmap);
		} else {
			screenshotView.setImageResource(R.drawable.default_screenshot);
		}
		return screenshotView;
	}

	/**
	 * The row is half the view's width, so like the button slot it needs this view's LayoutParams
	 * to be set. It holds a square icon of SQUARE_ICON_SIZE followed by the title text, centred
	 * horizontally. The icon here is a local view, separate from the banner's iconView field.
	 */
	private LinearLayout buildSubtitleRow() {
		LinearLayout subtitleRow = new LinearLayout(context);
		int textSize = AdLayoutConstants.SQUARE_SUBTITLE_TEXT_SIZE;
		int width = getLayoutParams().width / 2;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		subtitleRow.setLayoutParams(layoutParams);
		subtitleRow.setOrientation(LinearLayout.HORIZONTAL);
		subtitleRow.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams subtitleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView subtitle = new TextView(context);
		subtitle.setPadding(AdUtils.dpToPx(5, context), 0, AdUtils.dpToPx(5, context), 0);
		subtitle.setGravity(Gravity.CENTER);
		subtitle.setMaxLines(1);
		subtitle.setEllipsize(TextUtils.TruncateAt.END);
		subtitle.setTypeface(typeface);
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		subtitle.setId(nextViewId++);
		subtitle.setTextColor(Color.BLACK);
		if(adResponse.getTitle() != null) {
			subtitle.setText(adResponse.getTitle());
		}
		subtitle.setLayoutParams(subtitleLayoutParams);
		AdImageView iconView = new AdImageView(context);
		int side = AdUtils.dpToPx(AdLayoutConstants.SQUARE_ICON_SIZE,context);
		RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(side, side);
		iconView.setLayoutParams(iconLayoutParams);
		iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (iconBitmap != null && !iconBitmap.isRecycled()) {
			iconView.setImageBitmap(iconBitmap);
		}
		subtitleRow.addView(iconView);
		subtitleRow.addView(subtitle);
		return subtitleRow;
	}

	/**
	 * The text block sits to the right of the icon, found by iconView.getId(), and is vertically
	 * centred; the description is placed BELOW the title's id. Under EXTENDED, text sizes and
	 * margins scale, e.g. a 12 sp size becomes 21 sp (21.6 truncated).
	 */
	private RelativeLayout buildTextBlock() {
		int iconMargin = AdUtils.dpToPx(AdLayoutConstants.BANNER_TEXT_MARGIN_LEFT, context);
		int marginRight = AdUtils.dpToPx(AdLayoutConstants.BANNER_TEXT_MARGIN_RIGHT, context);
		int titleSize = AdLayoutConstants.BANNER_TITLE_TEXT_SIZE;
		int descriptionSize = AdLayoutConstants.BANNER_DESCRIPTION_TEXT_SIZE;

		RelativeLayout.LayoutParams titleLayout = new
				RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams descriptionLayout = new
				RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout textLayer = new RelativeLayout(context);
		RelativeLayout.LayoutParams textLayerLayout = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLayerLayout.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		titleLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		descriptionLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		if (layoutStyle == AdLayoutStyle.EXTENDED) {
			titleSize *= extendedScale;
			descriptionSize *= extendedScale;
			iconMargin *= extendedScale;
			marginRight *= extendedScale;
		}
		textLayerLayout.setMargins(iconMargin, 0, marginRight, 0);
		textLayerLayout.addRule(RelativeLayout.CENTER_VERTICAL);

		TextView title = new TextView(context);
		// In banner mode getTitle() is the top line and getDescription() the second. The square
		// layout uses them the other way round.
		if (adResponse.getTitle() != null) {
			title.setText(adResponse.getTitle());
		}
		title.setMaxLines(1);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setTypeface(typeface);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
		title.setId(nextViewId ++);
		title.setTextColor(Color.BLACK);
		title.setLayoutParams(titleLayout);
		textLayer.addView(title);
		textLayer.setLayoutParams(textLayerLayout);

		TextView description = new TextView(context);
		if (adResponse.getDescription() != null) {
			description.setText(adResponse.getDescription());
		}
		description.setMaxLines(1);
		description.setTypeface(typeface);
		description.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptionSize);
		description.setEllipsize(TextUtils.TruncateAt.END);
		description.setTextColor(Color.BLACK);
		descriptionLayout.addRule(RelativeLayout.BELOW, title.getId());
		description.setLayoutParams(descriptionLayout);
		textLayer.addView(description);
		return textLayer;
	}

	/**
	 * Skips null, already recycled and fallback bitmaps, so only bitmaps returned by
	 * AdUtils.loadBitmap are recycled.
	 */
	private void recycleBitmaps() {
		if (screenshotBitmap != null && !screenshotBitmap.isRecycled() && !screenshotIsFallback) {
			screenshotBitmap.recycle();
		}
		if (iconBitmap != null && !iconBitmap.isRecycled() && !iconIsFallback) {
			iconBitmap.recycle();
		}
	}

	/**
	 * Any exception leaves adBadge null; the badge view is still built, just with a null drawable.
	 */
	private void loadAdBadge() {
		try {
			adBadge = ResourcesCompat.getDrawable(context.getResources(), R.drawable.adbadge, null);
		} catch (Exception ignored) {
		}
	}
	private void loadTypeface() {
		typeface = FontCache.getInstance().getTypeface(context, AdLayoutConstants.FONT_REGULAR);
	}

	/**
	 * Builds the ad once. It must run after setViewType and after this view's LayoutParams are
	 * set, because the banner style check and the square widths read them.
	 */
	public void load(String iconUrl, String screenshotUrl, int screenshotW, int screenshotH) {
		if (loaded) return;
		loaded = true;
		if (viewType == AdViewType.SQUARE) {
			loadBitmaps(iconUrl, screenshotUrl, screenshotW, screenshotH);
			buildSquareAd();
		} else {
			// Banner bitmaps are requested 320 px wide with the height kept in proportion, e.g.
			// 640x360 gives 320x180. screenshotW must not be zero here, or the integer division
			// throws ArithmeticException.
			loadBitmaps(iconUrl, screenshotUrl, 320, screenshotH * 320 / screenshotW);
			// The EXTENDED style is chosen when the layout height, converted from dp to px, exceeds 50. It must be
			// set before addBannerView() so the builders scale their sizes.
			if (com.soltebex.sdk.perf.util.Utils.convertDimension(getLayoutParams().height, context) > 50)
				layoutStyle = AdLayoutStyle.EXTENDED;
			addBannerView();
		}
		// Fires only if a listener was set before load(); otherwise setEventListener fires
		// onAdReady later.
		if (eventListener != null && !listenerNotified) {
			listenerNotified = true;
			eventListener.onAdReady(this);
		}
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	public void destroy() {
		// Bitmaps are recycled before super.destroy(). Views still showing them will hold recycled
		// bitmaps afterwards.
		recycleBitmaps();
		super.destroy();
	}

	/**
	 * set ad event listener
	 *
	 * @param listener the listener that will be notified on the ad's events
	 */
	public void setEventListener(AdEventListener listener) {
		eventListener = listener;
		// onAdReady fires at most once, either here or at the end of load(). Passing
		// null clears click delivery without resetting the one-shot flag.
		if (loaded && listener != null && !listenerNotified) {
			listenerNotified = true;
			listener.onAdReady(this);
		}
	}

	/**
	 * specify the type of the view to use
	 *
	 * @param type banner or square
	 */
	public void setViewType(AdViewType type) {
		viewType = type;
	}

	/**
	 * Called from the button's click listener; with no listener set, the click is dropped.
	 */
	protected void notifyClick() {
		if (eventListener != null) {
			eventListener.onAdClicked(this);
		}
	}

	/**
	 * onAdReady comes once, after the views are built; onAdClicked comes on every button tap.
	 */
	public interface AdEventListener {
		public void onAdReady(AdBannerView ad);
		public void onAdClicked(AdBannerView ad);
	}
}
