// Stand-in for the premium helper singleton; no registry serves that library. There is no billing
// here: the app is unpaid unless a test calls setHasActivePurchase(true).
package com.zipoapps.premiumhelper;

import android.app.Application;

import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

public class PremiumHelper {
    private static PremiumHelper instance;

    private final PremiumHelperConfiguration configuration;
    private String mainOfferPrice;
    private boolean activePurchase;

    private PremiumHelper(PremiumHelperConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void initialize(Application application, PremiumHelperConfiguration configuration) {
        // The application is ignored here, and each call replaces the instance, unlike the
        // library, which sets up its billing and ads at this call.
        instance = new PremiumHelper(configuration);
    }

    public static PremiumHelper getInstance() { return instance; }

    public PremiumHelperConfiguration getConfiguration() { return configuration; }

    /** The price shown for the main offer (its SKU comes from the configuration). */
    public void addDebugMainOffer(String sku, String price) { mainOfferPrice = price; }

    public String getMainOfferPrice() { return mainOfferPrice; }

    public boolean hasActivePurchase() { return activePurchase; }

    /** For tests only: nothing in the app can buy. */
    public void setHasActivePurchase(boolean active) { activePurchase = active; }
}
