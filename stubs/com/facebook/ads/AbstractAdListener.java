// Stand-in for the Facebook Audience Network AbstractAdListener; no registry serves that SDK.
package com.facebook.ads;

public abstract class AbstractAdListener implements AdListener {
    @Override public void onError(Ad ad, AdError adError) {}
    @Override public void onAdLoaded(Ad ad) {}
    @Override public void onAdClicked(Ad ad) {}
    @Override public void onLoggingImpression(Ad ad) {}
}
