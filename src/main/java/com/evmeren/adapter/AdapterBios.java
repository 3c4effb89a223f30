/*
 * Turns a list of ModelBios entries into RecyclerView rows. Each entry's viewType, or a null
 * entry, picks the row kind: a bio card, a loading row, an AdMob banner, a Facebook native ad with
 * an AdMob app install fallback, a promo banner taken from the entry, or a header promo taken from
 * Utility. getItemViewType maps each entry to a type, and onCreateViewHolder builds a
 * RecyclerViewWrapper for that type inside a ViewWrapper. onBindViewHolder then refills only bio
 * and list promo rows for each position. On bio rows, taps on the text go through the adapter-wide
 * gesture detector, which reads the row position from the event source and opens
 * BioViewAndEditActivity, while the buttons call the host's OnClickListener and Listener or fall
 * back to Utility and DefaultModule. The list is kept by reference, so changes the caller makes to
 * it are seen by the adapter.
 */
package com.evmeren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evmeren.BioViewAndEditActivity;
import com.evmeren.R;
import com.evmeren.model.ModelBios;
import com.evmeren.model.ModelPromoBanner;
import com.evmeren.utility.DatabaseHandler;
import com.evmeren.utility.DefaultModule;
import com.evmeren.utility.Utility;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterBios extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Opened over the adapter's context when the adapter is built.
     */
    private DatabaseHandler db;
    private Context context;
    /**
     * Shared by every bio row. Its double-tap listener, set in the constructor, handles confirmed
     * single taps by reading the row position from the event source.
     */
    public GestureDetectorCompat gestureDetector;
    /**
     * Set once by the constructor. When true, every bio row shows its featured badge.
     */
    private boolean isFeatured = false;
    /**
     * Backing entries, held by reference and not copied. A null entry stands for the header row,
     * and every other entry's viewType picks its row kind.
     */
    private ArrayList<ModelBios> list;
    /**
     * Optional. Preview and like callbacks are skipped while it is null.
     */
    private OnClickListener onClickListener;
    private boolean isPopularTab = false;
    /**
     * Optional share handler from the four-argument constructor. When it is null, the share button
     * falls back to DefaultModule.share.
     */
    private Listener listener;

    /**
     * Registers and fills the asset views of an AdMob app install ad, then hands the ad over with
     * setNativeAd. A missing price or store becomes INVISIBLE, so the slot keeps its space; a
     * missing icon or rating becomes GONE.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

        // Each asset view is registered with the ad view before it is filled, so the SDK knows
        // which child shows which asset.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        // The main image is looked up directly and is registered as the image view only after the
        // rating bar is tinted.
        ImageView adImage = adView.findViewById(R.id.appinstall_image);
        if (nativeAppInstallAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAppInstallAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        RatingBar ratingBar = adView.findViewById(R.id.appinstall_stars);
        // Index 2 of a RatingBar's progress LayerDrawable is the filled-star layer, so only the
        // filled stars take the rattingBarAds colour and the empty stars keep their default look.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(ContextCompat.getColor(context, R.color.rattingBarAds), PorterDuff.Mode.SRC_ATOP);

        adView.setImageView(adImage);
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();

        // With no images, the image view keeps whatever drawable it already had.
        if (images != null && images.size() > 0) {
            adImage.setImageDrawable(images.get(0).getDrawable());
        }

        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        // The SDK gives the rating as a Double, and floatValue converts it for the RatingBar.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);

        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Registers the headline, image, body, call to action and logo views of an AdMob content ad,
     * fills them from the ad, then hands the ad over with setNativeAd.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));

        // This is where we populate the native ad view with the native ad returned by the adloader.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (nativeContentAd.getLogo() != null)
            ((ImageView) adView.getLogoView()).setImageDrawable(nativeContentAd.getLogo().getDrawable());

        // Only the first image is shown. With none, the image view is left as it was.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo is made INVISIBLE, so its space in the layout is kept.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. Any failure, such as no app able to handle it, is
     * printed and otherwise ignored, so the caller gets no signal.
     */
    public void openUrl(Context context, String urlToOpen) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urlToOpen));
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the list by reference and builds the shared gesture detector. The plain
     * SimpleOnGestureListener does nothing on its own. The double-tap listener set next receives
     * confirmed single taps and opens the touched bio in BioViewAndEditActivity.
     */
    public AdapterBios(Context context, ArrayList<ModelBios> aList, boolean isFeatured) {
        this.context = context;
        this.list = aList;
        this.db = new DatabaseHandler(this.context);
        this.isFeatured = isFeatured;
        this.gestureDetector = new GestureDetectorCompat(this.context, new GestureDetector.SimpleOnGestureListener());
        this.gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onDoubleTap(MotionEvent e) {
                Log.d("dtttt", "double tap");
                return false;
            }

            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The event source carries the adapter position of the touched bio
                if (e != null && e.getSource() <= AdapterBios.this.list.size() - 1) {
                    Intent intent = new Intent(AdapterBios.this.context, BioViewAndEditActivity.class);
                    intent.putExtra("model", AdapterBios.this.list.get(e.getSource()));
                    AdapterBios.this.context.startActivity(intent);
                }
                return false;
            }
        });
    }

    /**
     * Works like the three-argument constructor, and also takes a share handler that replaces the
     * default share in bio rows.
     */
    public AdapterBios(Context context, ArrayList<ModelBios> aList, boolean isFeatured, Listener listener) {
        this(context, aList, isFeatured);
        this.listener = listener;
    }

    /**
     * Counts every entry, including null header entries, loading rows and ad rows.
     */
    public int getItemCount() {
        return this.list.size();
    }

    /**
     * A null entry maps to VIEW_TYPE_HEADER, the promo header built from
     * Utility.getCurrentPromoBanner. Listing, banner, loading, both native ad types and promo
     * banner pass through unchanged. Any other viewType gives -1, which the wrapper constructor
     * inflates nothing for, leaving an empty row.
     */
    public int getItemViewType(int position) {
        if (this.list.get(position) == null) {
            return Utility.VIEW_TYPE_HEADER;
        }
        // The null test above must run first, because every check from here on reads viewType from
        // the entry.
        if (this.list.get(position).viewType == Utility.VIEW_TYPE_LOADING) {
            return Utility.VIEW_TYPE_LOADING;
        }
        if (this.list.get(position).viewType == Utility.VIEW_TYPE_ADS_BANNER) {
            return Utility.VIEW_TYPE_ADS_BANNER;
        }
        if (this.list.get(position).viewType == Utility.VIEW_TYPE_ADS_NATIVE_APP_INSTALL) {
            return Utility.VIEW_TYPE_ADS_NATIVE_APP_INSTALL;
        }
        if (this.list.get(position).viewType == Utility.VIEW_TYPE_ADS_NATIVE_CONTENT) {
            return Utility.VIEW_TYPE_ADS_NATIVE_CONTENT;
        }
        if (this.list.get(position).viewType == Utility.VIEW_TYPE_LISTING) {
            return Utility.VIEW_TYPE_LISTING;
        }
        if (this.list.get(position).viewType != Utility.VIEW_TYPE_PROMO_BANNER) {
            return -1;
        }
        return Utility.VIEW_TYPE_PROMO_BANNER;
    }

    /**
     * Only bio rows and list promo rows depend on position. Ad, loading and header rows
     * are fully built in the wrapper constructor, so a recycled holder keeps whatever it loaded
     * when it was created. The cast holds because onCreateViewHolder always wraps a
     * RecyclerViewWrapper.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecyclerViewWrapper recyclerViewWrapper = (RecyclerViewWrapper) viewHolder.itemView;
        if (viewHolder.getItemViewType() == Utility.VIEW_TYPE_LISTING) {
            recyclerViewWrapper.bind(position);
        } else if (viewHolder.getItemViewType() == Utility.VIEW_TYPE_PROMO_BANNER) {
            recyclerViewWrapper.bindPromoBanner(position);
        }
    }

    public void openPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Row view for one view type. The constructor inflates that type's layout into this
     * FrameLayout and keeps the child views the bind methods need. Fields that a type does not use
     * stay null, so bind must only run on listing rows and bindPromoBanner only on promo banner
     * rows; onBindViewHolder ensures this by checking the holder's type.
     */
    public class RecyclerViewWrapper extends FrameLayout {
        public ViewGroup fbContainer;
        public MediaView adIconView;
        public MediaView adMediaView;
        public NativeAdLayout nativeAdLayout;
        public TextView adTitleView;
        public TextView adSocialContextView;
        public Button adCallToActionButton;
        public TextView sponsoredLabel;
        /**
         * Loaded once for each listing row, so bind can switch fonts by language without loading
         * them again.
         */
        public Typeface defaultTypeface, hindiTypeface, gujaratiTypeface;
        public View layoutRoundedHolder;
        public TextView bioTextView, likesCounterView;
        public View imgBtnPreviewBio, imgBtnEditBio, imgBtnShareBio, layoutLikeBio, imgBtnCopyBio, layoutBioTextHolder;
        public ImageView appIconView;
        public TextView bannerTitleView, bannerDescView, userNameView;
        public View imgBtnOpenInstaProfile, playBgLayout;
        public Button installButton;
        public LikeButton likeButton;
        public View layoutFeatured;

        public RecyclerViewWrapper(final Context context, int viewType) {
            super(context);
            // The view type fixes the layout for the holder's whole life. Loading, ad and header
            // rows are complete after construction, while bio and promo banner rows are filled
            // later by bind and bindPromoBanner.
            if (viewType == Utility.VIEW_TYPE_LOADING) {
                FrameLayout.inflate(context, R.layout.item_loading, this);
            } else if (viewType == Utility.VIEW_TYPE_LISTING) {
                FrameLayout.inflate(context, R.layout.list_item_bios, this);
                hindiTypeface = Utility.getHindiTypeface(context);
                gujaratiTypeface = Utility.getGujaratiTypeface(context);
                defaultTypeface = Utility.getDefaultTypeface();
                layoutRoundedHolder = findViewById(R.id.layoutRoundedHolder);
                bioTextView = findViewById(R.id.txtBios);
                likesCounterView = findViewById(R.id.txtLikesCounter);
                imgBtnPreviewBio = findViewById(R.id.imgBtnPreviewBio);
                imgBtnShareBio = findViewById(R.id.imgBtnShareBio);
                layoutLikeBio = findViewById(R.id.layoutLikeBio);
                likeButton = findViewById(R.id.imgLikeBio);
                imgBtnCopyBio = findViewById(R.id.imgBtnCopyBio);
                imgBtnEditBio = findViewById(R.id.imgBtnEditBio);
                layoutBioTextHolder = findViewById(R.id.layoutBioTextHolder);
                layoutFeatured = findViewById(R.id.layoutFeatured);
                imgBtnOpenInstaProfile = findViewById(R.id.imgBtnOpenInstaProfile);
                userNameView = findViewById(R.id.txtUserNameAdapterBio);
            } else if (viewType == Utility.VIEW_TYPE_PROMO_BANNER) {
                FrameLayout.inflate(context, R.layout.list_item_header_promo_ads_new, this);
                appIconView = findViewById(R.id.imgAppIconHeader);
                bannerTitleView = findViewById(R.id.txtTitleBanner);
                bannerDescView = findViewById(R.id.txtDescBanner);
                installButton = findViewById(R.id.btnInstallHeader);
                playBgLayout = findViewById(R.id.layoutBntPlayBg);
                // Clears any icon the layout brings until bindPromoBanner loads the banner's own.
                appIconView.setImageResource(0);
            } else if (viewType == Utility.VIEW_TYPE_ADS_BANNER) {
                // A banner row builds and loads its AdView once, when the holder is created.
                // Binding the row again does not reload it.
                AdRequest adRequest = new AdRequest.Builder().build();
                FrameLayout.inflate(context, R.layout.list_item_ads, this);
                ((AdView) findViewById(R.id.adView)).loadAd(adRequest);

            } else if (viewType == Utility.VIEW_TYPE_ADS_NATIVE_APP_INSTALL) {
                // Both native ad types build the same Facebook native row.
                bindFacebookAd();
            } else if (viewType == Utility.VIEW_TYPE_ADS_NATIVE_CONTENT) {
                bindFacebookAd();
            } else if (viewType == Utility.VIEW_TYPE_HEADER) {
                FrameLayout.inflate(context, R.layout.list_item_header_promo_ads_new, this);
                final ImageView appIconImage = findViewById(R.id.imgAppIconHeader);
                final TextView titleText = findViewById(R.id.txtTitleBanner);
                final TextView descText = findViewById(R.id.txtDescBanner);
                final Button installBtn = findViewById(R.id.btnInstallHeader);
                final View playBg = findViewById(R.id.layoutBntPlayBg);
                // Header rows read the current banner from Utility rather than from the list
                // entry, which is null for this type. With no banner the whole row is hidden.
                final ModelPromoBanner promoBanner = Utility.getCurrentPromoBanner(context);
                int[] gradient;
                if (promoBanner != null) {
                    // Made visible explicitly, because the row hides itself when no banner exists.
                    setVisibility(View.VISIBLE);
                    final String appIcon = promoBanner.appIcon;
                    final String title = promoBanner.title;
                    final String desc = promoBanner.desc;
                    final String colorRight = promoBanner.colorRight;
                    final String colorLeft = promoBanner.colorLeft;
                    // Cleared so the icon stays blank when appIcon is empty and Picasso is never
                    // called.
                    appIconImage.setImageResource(0);
                    // A click prefers a direct storeLink and falls back to the Play Store page for
                    // storePackage. Both are read from the banner captured here.
                    playBg.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            String storeLink = promoBanner.storeLink;
                            if (storeLink != null && !storeLink.isEmpty()) {
                                AdapterBios.this.openUrl(context, promoBanner.storeLink);
                            } else {
                                AdapterBios.this.openPlayStore(context, promoBanner.storePackage);
                            }
                        }
                    });
                    if (!TextUtils.isEmpty(appIcon)) {
                        Picasso.get().load(appIcon).fit().into(appIconImage);
                    }
                    titleText.setText(title);
                    descText.setText(desc);
                    // Both colours must be present. They are hex digits without the leading '#',
                    // which is added before parsing. For example, colorRight FF0000 and colorLeft
                    // 0000FF give red on the right and blue on the left, because RIGHT_LEFT starts
                    // the gradient at the right edge. A bad value makes parseColor throw, and the
                    // theme colours are used instead.
                    if (!(TextUtils.isEmpty(colorRight) || TextUtils.isEmpty(colorLeft))) {
                        try {
                            gradient = new int[]{Color.parseColor("#" + colorRight), Color.parseColor("#" + colorLeft)};
                        } catch (Exception e) {
                            e.printStackTrace();
                            gradient = new int[]{ContextCompat.getColor(context, R.color.colorPrimaryDark), ContextCompat.getColor(context, R.color.colorPrimary)};
                        }
                    } else {
                        gradient = new int[]{ContextCompat.getColor(context, R.color.colorPrimaryDark), ContextCompat.getColor(context, R.color.colorPrimary)};
                    }
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, gradient);
                    // The 4 dp corner radius is converted to pixels for the screen's density.
                    gradientDrawable.setCornerRadius(Utility.convertDpToPixel(4, context));
                    installBtn.setBackground(gradientDrawable);
                    // Returns early, so the GONE below only runs when there is no banner.
                    return;
                }
                // With no banner the header row still takes a list position but shows nothing.
                setVisibility(View.GONE);
            }
        }

        /**
         * Inflates the Facebook native layout with its container hidden and starts an ad load,
         * once per holder at construction. The container becomes visible only in onAdLoaded. On
         * error, the container is emptied and an AdMob app install ad is inflated into the same
         * row instead.
         */
        private void bindFacebookAd() {
            FrameLayout.inflate(context, R.layout.list_item_native_facebook, this);
            fbContainer = findViewById(R.id.layoutFbNativeContainer);
            nativeAdLayout = findViewById(R.id.layout_ad_native);
            adIconView = findViewById(R.id.native_ad_icon);
            adTitleView = findViewById(R.id.native_ad_title);
            adMediaView = findViewById(R.id.native_ad_media);
            adSocialContextView = findViewById(R.id.native_ad_social_context);
            adCallToActionButton = findViewById(R.id.native_ad_call_to_action);
            sponsoredLabel = findViewById(R.id.sponsored_label);
            // Kept hidden, so an empty ad frame never shows before the assets arrive.
            fbContainer.setVisibility(View.INVISIBLE);

            // The placement id comes from a string resource.
            final com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context, context.getString(R.string.facebook_native_ad_id));

            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d("FACEBOOK", adError.getErrorMessage());
                    // Empties the Facebook container before the AdMob layout is added to this row.
                    fbContainer.removeAllViews();

                    // Fall back to an AdMob app install ad
                    bindAdmobAppInstall();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("FACEBOOK", "onAdLoaded");
                    if (nativeAd != null) {
                        // Clears any earlier view registration for this ad before the views are
                        // registered again below.
                        nativeAd.unregisterView();
                    }
                    adTitleView.setText(nativeAd.getAdvertiserName());
                    adSocialContextView.setText(nativeAd.getAdSocialContext());
                    adCallToActionButton.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                    // Add the AdOptionsView
                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    // The AdOptionsView is tied to this ad and to its NativeAdLayout.
                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
                    adChoicesContainer.addView(adOptionsView);

                    // Only the title and the call-to-action button are registered as clickable.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adTitleView);
                    clickableViews.add(adCallToActionButton);
                    // fbContainer is the registered ad view, and the media and icon views receive
                    // the ad's media and icon. Only the views in the list respond to clicks.
                    nativeAd.registerViewForInteraction(fbContainer, adMediaView, adIconView, clickableViews);

                    // The container is shown only after all text and views are set.
                    fbContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }
            };

            // Request an ad
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        }

        /**
         * Inflates the AdMob content ad layout with its container hidden, then loads a content ad
         * with muted video. The container is shown and filled only when the ad arrives. A failed
         * load leaves it invisible.
         */
        private void bindAdmobContent() {
            // A native ad loader is used to load ad assets.
            FrameLayout.inflate(context, R.layout.native_ad_contents_listing_new, this);

            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_listing_content));
            final NativeContentAdView contentAdView = findViewById(R.id.nativeContentAd);

            final View container = findViewById(R.id.layoutContentContainer);
            container.setVisibility(View.INVISIBLE);

            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    container.setVisibility(View.VISIBLE);
                    populateContentAdView(nativeContentAd, contentAdView);
                }
            });

            // Any video in the ad starts muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A real ad was not available.
                }
            }).build();

            // The request names device ids that receive test ads instead of live ones.
            adLoader.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("7306F0AA132420A631C553BAE69FD0F2")
                    .addTestDevice("7F3B11BE663685B16BC96002FB3FCA4D")
                    .addTestDevice("91D2CEBE81172F8230DC2B0F2BDB1561")
                    .addTestDevice("17570A066150A016523D985B65240B93")
                    .addTestDevice("BB702484CD177EB5B4B9772E1A51524B")
                    .build());

        }

        /**
         * Reached from the Facebook onError path. Inflates the AdMob app install layout into this
         * row with its container hidden, then requests an app install ad and fills and shows the
         * container when it loads. A failed load leaves the container invisible, so the row shows
         * no ad.
         */
        private void bindAdmobAppInstall() {
            // A native ad loader is used to load ad assets.
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_listing_app_install));
            FrameLayout.inflate(context, R.layout.list_item_ads_app_install, this);
            final NativeAppInstallAdView appInstallAdView = findViewById(R.id.nativeAppInstallAd);


            final View container = findViewById(R.id.layoutAppInstallContainer);
            container.setVisibility(View.INVISIBLE);

            // The app install ad will be assigned to the NativeAppInstallAdView that you
            // inflated in the layout.
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    container.setVisibility(View.VISIBLE);
                    populateAppInstallAdView(nativeAppInstallAd, appInstallAdView);
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            // The muted-video options apply to every ad this loader returns.
            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                    // A real ad was not available.
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("7306F0AA132420A631C553BAE69FD0F2")
                    .addTestDevice("7F3B11BE663685B16BC96002FB3FCA4D")
                    .addTestDevice("17570A066150A016523D985B65240B93")
                    .addTestDevice("91D2CEBE81172F8230DC2B0F2BDB1561")
                    .addTestDevice("BB702484CD177EB5B4B9772E1A51524B")
                    .build());

        }


        /**
         * Fills a promo banner row from the banner attached to the list entry at this position.
         */
        private void bindPromoBanner(final int position) {
            // The entry's modelPromoBanner is read without a null check, so every promo banner
            // entry must carry one.
            final ModelPromoBanner promoBanner = AdapterBios.this.list.get(position).modelPromoBanner;
            // The new click listener replaces the one from the previous binding, so a recycled row
            // opens the current banner's link.
            playBgLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (promoBanner.storeLink == null || promoBanner.storeLink.isEmpty()) {
                        AdapterBios.this.openPlayStore(AdapterBios.this.context, promoBanner.storePackage);
                    } else {
                        AdapterBios.this.openUrl(AdapterBios.this.context, promoBanner.storeLink);
                    }
                }
            });
            if (!TextUtils.isEmpty(promoBanner.appIcon)) {
                Picasso.get().load(promoBanner.appIcon).fit().into(appIconView);
            } else {
                // A recycled row drops the icon of the banner it showed before.
                appIconView.setImageResource(0);
            }
            bannerTitleView.setText(promoBanner.title);
            bannerDescView.setText(promoBanner.desc);
            int[] gradient;
            // Uses the same colour rule as the header row: both hex strings must be present and
            // parse, otherwise the theme's primary colours are used.
            if (TextUtils.isEmpty(promoBanner.colorRight) || TextUtils.isEmpty(promoBanner.colorLeft)) {
                gradient = new int[]{ContextCompat.getColor(AdapterBios.this.context, R.color.colorPrimaryDark), ContextCompat.getColor(AdapterBios.this.context, R.color.colorPrimary)};
            } else {
                try {
                    gradient = new int[]{Color.parseColor("#" + promoBanner.colorRight), Color.parseColor("#" + promoBanner.colorLeft)};
                } catch (Exception e) {
                    e.printStackTrace();
                    gradient = new int[]{ContextCompat.getColor(AdapterBios.this.context, R.color.colorPrimaryDark), ContextCompat.getColor(AdapterBios.this.context, R.color.colorPrimary)};
                }
            }
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, gradient);
            gradientDrawable.setCornerRadius(Utility.convertDpToPixel(4, AdapterBios.this.context));
            installButton.setBackground(gradientDrawable);
        }

        /**
         * Fills a bio row from the entry at this position and resets every listener, because a
         * recycled row still holds the listeners of its previous entry. The listeners capture both
         * model and position, so they act on the entry as it was when the row was bound.
         */
        public void bind(final int position) {
            final ModelBios model = AdapterBios.this.list.get(position);
            if (AdapterBios.this.isFeatured) {
                layoutFeatured.setVisibility(View.VISIBLE);
            } else {
                layoutFeatured.setVisibility(GONE);
            }
            // Picks the font from the language name, trimmed and compared without case. For
            // example, "Hindi " gives the Hindi face and "GUJARATI" the Gujarati face, while null,
            // "english" or any other name gives the default face.
            if (model.getLanguageName() == null) {
                bioTextView.setTypeface(defaultTypeface);
            } else if (model.getLanguageName().trim().equalsIgnoreCase("english")) {
                bioTextView.setTypeface(defaultTypeface);
            } else if (model.getLanguageName().trim().equalsIgnoreCase("hindi")) {
                bioTextView.setTypeface(hindiTypeface);
            } else if (model.getLanguageName().trim().equalsIgnoreCase("gujarati")) {
                bioTextView.setTypeface(gujaratiTypeface);
            } else {
                bioTextView.setTypeface(defaultTypeface);
            }

            bioTextView.setText(model.getMessage());
            likesCounterView.setText(model.getLikes());
            // The action buttons get the borderless clickable background again on every bind.
            imgBtnPreviewBio.setBackgroundResource(Utility.getClickableBGBorderLess(AdapterBios.this.context));
            imgBtnShareBio.setBackgroundResource(Utility.getClickableBGBorderLess(AdapterBios.this.context));
            layoutLikeBio.setBackgroundResource(Utility.getClickableBGBorderLess(AdapterBios.this.context));
            imgBtnCopyBio.setBackgroundResource(Utility.getClickableBGBorderLess(AdapterBios.this.context));
            imgBtnEditBio.setBackgroundResource(Utility.getClickableBGBorderLess(AdapterBios.this.context));
            // Opens the editor with edit_mode set. A single tap on the text opens the same
            // activity without that flag.
            imgBtnEditBio.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(AdapterBios.this.context, BioViewAndEditActivity.class);
                    intent.putExtra("model", model);
                    intent.putExtra("edit_mode", true);
                    AdapterBios.this.context.startActivity(intent);
                }
            });

            // The listener returns false, so the text view's own touch handling still runs after
            // the detector has seen the event.
            this.bioTextView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Pass the position to the gesture detector through the event source
                    event.setSource(position);
                    AdapterBios.this.gestureDetector.onTouchEvent(event);
                    return false;
                }
            });
            // The interstitial check runs after the click whether or not a listener is set. The
            // copy and share buttons below do the same.
            imgBtnPreviewBio.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (AdapterBios.this.onClickListener != null) {
                        AdapterBios.this.onClickListener.onPreviewClicked(model, position);
                    }
                    Utility.showInterstitialIfNeed(context);
                }
            });

            imgBtnCopyBio.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Utility.copyToClip(context, model.getMessage());
                    Utility.showInterstitialIfNeed(context);
                }
            });
            imgBtnShareBio.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // A Listener from the four-argument constructor takes over sharing. Otherwise
                    // DefaultModule.share sends the bio text with the app name.
                    if (listener != null) listener.onShareClicked(model.getMessage());
                    else DefaultModule.share(context, context.getString(R.string.app_name), model.getMessage());
                    Utility.showInterstitialIfNeed(context);
                }
            });

            // Restores the liked state from the model before the new like listener is attached.
            likeButton.setLiked(model.isFav());

            // Liking and unliking make the same call with a null image argument. The receiver
            // tells them apart from the model or the like count view.
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (onClickListener != null) {
                        onClickListener.onLikeUnlikeClicked(null, likesCounterView, model, position);
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (onClickListener != null) {
                        onClickListener.onLikeUnlikeClicked(null, likesCounterView, model, position);
                    }
                }

            });

            // Clicks on the featured badge are taken by this empty listener and do nothing.
            layoutFeatured.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                }
            });
            userNameView.setText(model.getUsername());
            imgBtnOpenInstaProfile.setBackgroundResource(Utility.getClickableBGBorderLess(AdapterBios.this.context));
            // Opens the profile for the bio's username through Utility.
            imgBtnOpenInstaProfile.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Utility.openUserProfileInsta(context, model.getUsername());
                }
            });

        }

        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
            // Every row fills the RecyclerView's width whatever params it is given.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            super.setLayoutParams(params);
        }
    }

    /**
     * Each holder gets a new RecyclerViewWrapper built for its view type. The row's layout, and
     * any ad load, start here and not in onBindViewHolder.
     */
    public ViewWrapper<RecyclerViewWrapper> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(new RecyclerViewWrapper(this.context, viewType));
    }

    /**
     * Callbacks for bio row actions. The adapter checks for null before each call.
     */
    public interface OnClickListener {
        void onLikeUnlikeClicked(ImageView imageView, TextView textView, ModelBios model, int position);

        void onPreviewClicked(ModelBios model, int position);
    }

    /**
     * Receives the bio text when a row's share button is pressed.
     */
    public interface Listener {
        void onShareClicked(String text);
    }

    /**
     * Can be set or replaced at any time. Rows read this field when clicked, not when they are
     * bound, so a late listener still takes effect.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setPopularTab(boolean isPopularTab) {
        this.isPopularTab = isPopularTab;
    }

}
