// Stand-in for the Facebook Audience Network InterstitialAd; no registry serves that SDK. With no
// ad server, every load ends in the listener's onError; nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    /**
     * Ignores both arguments; the SDK loads ads for this placement.
     */
    public InterstitialAd(Context context, String placementId) {}

    public LoadAdConfig.Builder buildLoadAdConfig() { return new LoadAdConfig.Builder(); }

    public void loadAd() { loadAd(buildLoadAdConfig().build()); }

    public void loadAd(LoadAdConfig config) { config.failLoad(this); }

    public boolean isAdLoaded() { return false; }

    public boolean show() { return false; }
}
