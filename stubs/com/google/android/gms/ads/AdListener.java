// Stand-in for the Google Mobile Ads AdListener; no registry serves that SDK. No ad server here,
// so only onAdFailedToLoad is ever called, by AdView, InterstitialAd and AdLoader.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {}
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdImpression() {}
    public void onAdLeftApplication() {}
    public void onAdLoaded() {}
    public void onAdOpened() {}
}
