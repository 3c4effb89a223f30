// Stand-in for the premium helper's static facade; no registry serves that library. No billing,
// ad or store service here: purchases answer unpaid, interstitials and happy moments show nothing,
// and share, rate, privacy, terms, support e-mail and the premium offering do only their visible
// part (an intent or a plain dialog), never a purchase.
package com.zipoapps.premiumhelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;

import com.zipoapps.ads.PhFullScreenContentCallback;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;
import com.zipoapps.premiumhelper.ui.rate.RateHelper;

public class Premium {
    private Premium() {}

    public static boolean hasActivePurchase() {
        return PremiumHelper.getInstance().hasActivePurchase();
    }

    /** No app-start ads here, so there is nothing to skip. */
    public static void ignoreNextAppStart() {}

    /** A happy moment would show an interstitial; none is shown here. */
    public static void onHappyMoment(AppCompatActivity activity, int requestCode, int delay) {}

    public static void showRateDialog(FragmentManager fm) {
        new RateHelper.RateDialog().show(fm, "rate_dialog");
    }

    public static void showTermsAndConditions(AppCompatActivity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config().termsAndConditionsUrl)));
    }

    public static void showPrivacyPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config().privacyPolicyUrl)));
    }

    /** Tells of the main offer in a plain dialog; there is no store to buy it from. */
    public static void showPremiumOffering(Activity activity, String source) {
        String price = PremiumHelper.getInstance().getMainOfferPrice();
        new AlertDialog.Builder(activity)
                .setTitle("Premium")
                .setMessage("Remove ads" + (price == null ? "" : " (" + price + ")")
                        + ".\nPurchases are not available in this version.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** No exit-confirmation ads here: the back press is always let through. */
    public static boolean onMainActivityBackPressed(Activity activity) {
        return true;
    }

    private static PremiumHelperConfiguration config() {
        return PremiumHelper.getInstance().getConfiguration();
    }

    public static class Ads {
        private Ads() {}

        public static void showInterstitialAdOnNextActivity(Activity activity) {}

        public static void showInterstitialAd(Activity activity, PhFullScreenContentCallback callback) {}
    }

    public static class Utils {
        private Utils() {}

        public static void setDayMode() {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        /** A share chooser with the app's name and store link. */
        public static void shareMyApp(Activity activity) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, appName(activity) + "\n" + storeUrl(activity));
            activity.startActivity(Intent.createChooser(send, null));
        }

        /** Mails the support address, or the VIP one while a purchase is active. */
        public static void sendEmail(Activity activity, String email, String vipEmail) {
            String to = hasActivePurchase() ? vipEmail : email;
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to))
                    .putExtra(Intent.EXTRA_SUBJECT, appName(activity)));
        }

        /** The store app's page when one can open it, otherwise the store's web page. */
        public static void openStorePage(Context context) {
            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(market.resolveActivity(context.getPackageManager()) != null
                    ? market : new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(context))));
        }

        private static String storeUrl(Context context) {
            return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        }

        private static String appName(Context context) {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
    }
}
