// Stand-in for the premium helper's configuration; no registry serves that library. Keeps what
// MyApplication configures; Premium reads the URLs and the main offer from it.
package com.zipoapps.premiumhelper.configuration.appconfig;

import android.app.Activity;

import com.zipoapps.ads.config.AdManagerConfiguration;
import com.zipoapps.premiumhelper.ui.rate.RateHelper;

public class PremiumHelperConfiguration {
    public final boolean debug;
    public Class<? extends Activity> mainActivityClass;
    public String mainOfferSku, termsAndConditionsUrl, privacyPolicyUrl;
    public int startLikeProActivityLayout, relaunchPremiumActivityLayout, relaunchOneTimeActivityLayout;
    public RateHelper.RateMode rateDialogMode;
    public AdManagerConfiguration adManagerConfiguration;
    public boolean showExitConfirmationAds;
    public long happyMomentCapping, interstitialCapping;

    private PremiumHelperConfiguration(boolean debug) { this.debug = debug; }

    public static class Builder {
        private final PremiumHelperConfiguration c;

        public Builder(boolean debug) { c = new PremiumHelperConfiguration(debug); }

        public Builder mainActivityClass(Class<? extends Activity> cls) { c.mainActivityClass = cls; return this; }
        public Builder configureMainOffer(String sku) { c.mainOfferSku = sku; return this; }
        public Builder startLikeProActivityLayout(int layout) { c.startLikeProActivityLayout = layout; return this; }
        public Builder relaunchPremiumActivityLayout(int layout) { c.relaunchPremiumActivityLayout = layout; return this; }
        public Builder relaunchOneTimeActivityLayout(int layout) { c.relaunchOneTimeActivityLayout = layout; return this; }
        public Builder rateDialogMode(RateHelper.RateMode mode) { c.rateDialogMode = mode; return this; }
        public Builder adManagerConfiguration(AdManagerConfiguration config) { c.adManagerConfiguration = config; return this; }
        public Builder showExitConfirmationAds(boolean show) { c.showExitConfirmationAds = show; return this; }
        public Builder setHappyMomentCapping(long seconds) { c.happyMomentCapping = seconds; return this; }
        public Builder setInterstitialCapping(long seconds) { c.interstitialCapping = seconds; return this; }
        public Builder termsAndConditionsUrl(String url) { c.termsAndConditionsUrl = url; return this; }
        public Builder privacyPolicyUrl(String url) { c.privacyPolicyUrl = url; return this; }
        public PremiumHelperConfiguration build() { return c; }
    }
}
