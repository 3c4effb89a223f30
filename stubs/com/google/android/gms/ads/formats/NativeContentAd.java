// Stand-in for the Google Mobile Ads formats.NativeContentAd; no registry serves that SDK. Never
// loaded here (no ad server).
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
    public abstract Image getLogo();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
