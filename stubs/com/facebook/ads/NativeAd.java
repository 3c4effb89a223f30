// Stand-in for the Facebook Audience Network NativeAd; no registry serves that SDK. With no ad
// server, every load ends in the listener's onError, so the text getters have nothing to give.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    public NativeAd(Context context, String placementId) {}

    public LoadAdConfig.Builder buildLoadAdConfig() { return new LoadAdConfig.Builder(); }

    public void loadAd(LoadAdConfig config) { config.failLoad(this); }

    public void unregisterView() {}

    /**
     * Registers nothing; in the SDK this wires the views for clicks and impressions.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {}

    public String getAdvertiserName() { return null; }
    public String getAdSocialContext() { return null; }
    public String getAdCallToAction() { return null; }
    public String getSponsoredTranslation() { return null; }
}
