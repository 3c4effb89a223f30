// Stand-in for the premium helper's ad unit configuration; no registry serves that library. It
// only keeps the ad unit ids: no ad is ever loaded here.
package com.zipoapps.ads.config;

public class AdManagerConfiguration {
    public String bannerAd, interstitialAd, rewardedAd, nativeAd, exitBannerAd, exitNativeAd;

    private AdManagerConfiguration() {}

    public static class Builder {
        private final AdManagerConfiguration c = new AdManagerConfiguration();

        public Builder bannerAd(String id) { c.bannerAd = id; return this; }
        public Builder interstitialAd(String id) { c.interstitialAd = id; return this; }
        public Builder rewardedAd(String id) { c.rewardedAd = id; return this; }
        public Builder nativeAd(String id) { c.nativeAd = id; return this; }
        public Builder exitBannerAd(String id) { c.exitBannerAd = id; return this; }
        public Builder exitNativeAd(String id) { c.exitNativeAd = id; return this; }
        public AdManagerConfiguration build() { return c; }
    }
}
