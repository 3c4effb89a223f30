// Stand-in for the Google Mobile Ads formats.NativeAppInstallAdView; no registry serves that SDK.
// A plain FrameLayout (through NativeAdView), so layouts can hold it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    private View iconView, priceView, starRatingView, storeView;

    public NativeAppInstallAdView(Context context) { super(context); }
    public NativeAppInstallAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public View getIconView() { return iconView; }
    public void setIconView(View v) { iconView = v; }
    public View getPriceView() { return priceView; }
    public void setPriceView(View v) { priceView = v; }
    public View getStarRatingView() { return starRatingView; }
    public void setStarRatingView(View v) { starRatingView = v; }
    public View getStoreView() { return storeView; }
    public void setStoreView(View v) { storeView = v; }
}
