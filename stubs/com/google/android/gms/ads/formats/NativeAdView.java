// Stand-in for the Google Mobile Ads formats.NativeAdView; no registry serves that SDK. A plain
// FrameLayout that remembers which child shows which part of a native ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView, bodyView, callToActionView, imageView;

    public NativeAdView(Context context) { super(context); }
    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public View getHeadlineView() { return headlineView; }
    public void setHeadlineView(View v) { headlineView = v; }
    public View getBodyView() { return bodyView; }
    public void setBodyView(View v) { bodyView = v; }
    public View getCallToActionView() { return callToActionView; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public View getImageView() { return imageView; }
    public void setImageView(View v) { imageView = v; }

    /**
     * Does nothing; the SDK's setNativeAd registers the asset views for clicks and impressions.
     */
    public void setNativeAd(NativeAd ad) {}
}
