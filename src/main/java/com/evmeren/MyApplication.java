/*
 * Application class that holds app-wide state for the activities, reached through getInstance():
 * server settings, promo data, the user-data and preference stores, the AdMob helper and the
 * banner size. onCreate builds the stores, publishes the instance, starts analytics, flips a
 * stored API-logic flag, saves the device identifier and configures PremiumHelper with the ad
 * units and offer. The update checks and promo methods read settingContent and promoItem, which
 * other code fills in; until then they return false, null or an empty list. Screen views go to a
 * Google Analytics tracker keyed by the stored analytics ID.
 */
package com.evmeren;

import android.content.Context;
import android.os.AsyncTask;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evmeren.model.Data;
import com.evmeren.model.PromoItem;
import com.evmeren.model.SettingContent;
import com.evmeren.utility.AdmobUtils;
import com.evmeren.utility.AnalyticsTrackers;
import com.evmeren.utility.AndroidDeviceIdentifier;
import com.evmeren.utility.Constant;
import com.evmeren.utility.PhUtils;
import com.evmeren.utility.PrefManager;
import com.evmeren.utility.StoreUserData;
import com.evmeren.utility.Utils;
import com.zipoapps.ads.config.AdManagerConfiguration;
import com.zipoapps.premiumhelper.Premium;
import com.zipoapps.premiumhelper.PremiumHelper;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;
import com.zipoapps.premiumhelper.ui.rate.RateHelper;

import java.util.ArrayList;
import java.util.Objects;

public class MyApplication extends MultiDexApplication {

    /**
     * Set in onCreate; getInstance() returns null before that.
     */
    private static MyApplication mInstance;
    /**
     * Promo banners from the server; getPromoBanner() treats null as no promos.
     */
    public PromoItem promoItem;
    public StoreUserData storeUserData;
    /**
     * Server settings with update info and the share module; every reader in this class checks it
     * for null first.
     */
    public SettingContent settingContent;
    private PrefManager prefManager;
    public AdmobUtils admobUtils;
    /**
     * Adaptive banner size for the screen width, set by SplashActivity.
     */
    public AdSize adSize;

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Builds the ad-unit configuration from string resources, reusing the banner and native units
     * for the exit-screen ads. It sets day mode, then initializes PremiumHelper with the main
     * activity, offer SKU, premium layouts, rate-dialog mode, ad cappings and legal links.
     */
    private void initPremiumHelper() {
        AdManagerConfiguration adManagerConfig =
                new AdManagerConfiguration.Builder()
                        .bannerAd(getString(R.string.ad_banner_unit_id))
                        .interstitialAd(getString(R.string.ad_interstitial_unit_id))
                        .rewardedAd(getString(R.string.ad_rewarded_unit_id))
                        .nativeAd(getString(R.string.ad_native_unit_id))
                        .exitBannerAd(getString(R.string.ad_banner_unit_id))
                        .exitNativeAd(getString(R.string.ad_native_unit_id))
                        .build();

        Premium.Utils.setDayMode();
        PremiumHelper.initialize(this, new PremiumHelperConfiguration.Builder(false)
                .mainActivityClass(MainActivity.class)
                .configureMainOffer(getString(R.string.main_sku))
                .startLikeProActivityLayout(R.layout.activity_start_like_pro)
                .relaunchPremiumActivityLayout(R.layout.activity_relaunch_premium)
                .relaunchOneTimeActivityLayout(R.layout.activity_relaunch_premium_one_time)
                .rateDialogMode(RateHelper.RateMode.VALIDATE_INTENT)
                .adManagerConfiguration(adManagerConfig)
                .showExitConfirmationAds(true)
                .setHappyMomentCapping(240L)
                .setInterstitialCapping(20L)
                .termsAndConditionsUrl(getString(R.string.terms_link))
                .privacyPolicyUrl(getString(R.string.privacy_policy_link))
                .build());
        // Uses the instance initialized just above, so it has to follow initialize().
        PremiumHelper.getInstance().addDebugMainOffer(getString(R.string.main_sku), "$11.11");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files once super has attached the base context.
        MultiDex.install(this);
    }

    /**
     * True only when the server marks the update as forced (force == 1) and its version is newer
     * than the installed one. Any exception, such as a non-numeric version, is caught and yields
     * false.
     */
    public boolean checkForForceUpdate() {
        try {
            if (settingContent == null) {
                return false;
            }
            if (settingContent.getData().getUpdates() == null) {
                return false;
            }
            if (settingContent.getData().getUpdates().getForce() == 1) {
                return compareVersionCode(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same check for optional updates (force == 0). A force value other than 0 or 1 makes both
     * checks false.
     */
    public boolean checkForNormalUpdate() {
        try {
            if (settingContent == null) {
                return false;
            }
            if (settingContent.getData().getUpdates() == null) {
                return false;
            }
            if (settingContent.getData().getUpdates().getForce() == 0) {
                return compareVersionCode(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the server's update link, or null when settings or update info are absent or reading
     * them fails.
     */
    public String getUpdateLink() {
        String link = null;
        try {
            if (settingContent == null) {
                return null;
            }
            if (settingContent.getData().getUpdates() == null) {
                return null;
            }
            link = settingContent.getData().getUpdates().getLink();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return link;
    }

    /**
     * Parses the server's app_ver as an integer and compares it with the installed version code.
     * Installed 40 and server "42" gives true; "40" gives false. A null version throws
     * NullPointerException and a non-numeric one throws NumberFormatException; the check methods
     * and isUpdateAvailable catch these. When the flag is set and the server version is newer, the
     * stored update count is reset to 0.
     */
    public boolean compareVersionCode(Boolean shouldResetUpdateCount) {
        int appVersionCode = Utils.Companion.getAppVersionCode();
        String appVer = settingContent.getData().getUpdates().getApp_ver();
        Objects.requireNonNull(appVer);
        if (appVersionCode < Integer.parseInt(appVer)) {
            if (shouldResetUpdateCount) {
                storeUserData.setInt(Constant.INSTANCE.getAPP_UPDATE_COUNT(), 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the APP-target tracker for the stored analytics ID; the method is synchronized on
     * the application instance.
     */
    synchronized public Tracker getGoogleAnalyticsTracker() {
        return AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP, prefManager.getAnalyticsId());
    }

    /**
     * Always returns false; the activities pass this value into their database queries.
     */
    public boolean isNotNativeAndNotFbThenAdmobBanner() {
        return false;
    }

    public void trackScreenView(String screenName) {

        // When the stored analytics ID is the empty string, nothing is tracked.
        if (!prefManager.getAnalyticsId().equals("")) {
            Tracker t = getGoogleAnalyticsTracker();

            // Set screen name.
            t.setScreenName(screenName);

            // Send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());

            try {
                // Pushes queued hits out now; a failure here is only logged and does not reach the
                // caller.
                GoogleAnalytics.getInstance(MyApplication.this).dispatchLocalHits();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the shared promo list in Utils and returns that list, not the local one, except
     * when promoItem is null. Items with a non-empty link are always kept; the others are kept
     * only if their package is not installed. For example, a link item, an installed-package item
     * and an uninstalled-package item yield two entries. An item with neither a link nor a package
     * throws inside the loop; the exception is caught, so that item and every later one are left
     * out.
     */
    public ArrayList<Data> getPromoBanner() {
        ArrayList<Data> apps = new ArrayList<>();
        try {
            // Cleared first so that repeated calls don't append duplicates.
            Utils.Companion.getPromoList().clear();
            if (promoItem == null) {
                return apps;
            }
            if (promoItem.getData().size() > 0) {
                ArrayList<Data> datum = promoItem.getData();
                if (datum.size() > 0) {
                    for (int i = 0; i < datum.size(); i++) {
                        if (datum.get(i).getLink() != null && !datum.get(i).getLink().isEmpty()) {
                            Utils.Companion.getPromoList().add(datum.get(i));
                        } else {
                            String pacakge = datum.get(i).getPacakge();
                            Objects.requireNonNull(pacakge);
                            if (!Utils.Companion.isAppInstalled(getApplicationContext(), pacakge)) {
                                Utils.Companion.getPromoList().add(datum.get(i));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Utils.Companion.getPromoList();
    }

    /**
     * The server's "appshare" module (share link, text and image), or null before it is loaded.
     */
    public Data getShareRateBanner() {
        return settingContent == null ? null : settingContent.getData().getAppshare();
    }

    /**
     * Called once the settings are loaded: a newer server version resets the stored update count.
     */
    public void checkUpdateAvailable() {
        if (isUpdateAvailable()) compareVersionCode(true);
    }

    /**
     * True when settings with update info are loaded and the server version is newer, whatever the
     * force flag says.
     */
    public boolean isUpdateAvailable() {
        try {
            if (settingContent == null) {
                return false;
            }
            if (settingContent.getData().getUpdates() == null) {
                return false;
            }
            return compareVersionCode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both stores are created before mInstance is published and before StoreDeviceTokenTask
        // runs, because onPreExecute uses storeUserData through getInstance().
        prefManager = new PrefManager(this);
        storeUserData = new StoreUserData(MyApplication.this);
        admobUtils = new AdmobUtils(this);

        mInstance = this;
        AnalyticsTrackers.initialize(this);
        // Alternates the stored API logic value on each launch: 0 becomes 1, and any other value
        // becomes 0.
        int logic = prefManager.getKeyApiLogic();
        if (logic == 0) {
            prefManager.setKeyApiLogic(1);
        } else {
            prefManager.setKeyApiLogic(0);
        }
        PhUtils.INSTANCE.setDayMode();
        // Started after mInstance is set; its onPreExecute runs right away on this thread.
        new StoreDeviceTokenTask().execute();
        // PremiumHelper is configured last, after the instance and the stores exist.
        initPremiumHelper();

    }

    public PrefManager getPrefManager() {
        return prefManager;
    }

    /**
     * Saves the device identifier under ANDROID_DEVICE_TOKEN. The work happens in onPreExecute,
     * which runs on the thread that calls execute(); doInBackground does nothing.
     */
    public class StoreDeviceTokenTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            storeUserData.setString(Constant.INSTANCE.getANDROID_DEVICE_TOKEN(), AndroidDeviceIdentifier.getUniqueDeviceIdentifier(MyApplication.getInstance().getApplicationContext()));
        }

        @Override
        public Void doInBackground(Void... voids) {
            return null;
        }

    }
}
