/*
 * Wraps the Premium helper library in one object, so screens can show interstitial ads, rate and
 * premium dialogs, terms and privacy pages, sharing and support mail through single calls. The
 * three interstitial methods log the request with Timber and do nothing once hasActivePurchase
 * reports an active purchase. The other methods forward their arguments straight to Premium
 * without any purchase check.
 */
package com.evmeren.utility

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.evmeren.R
import com.zipoapps.ads.PhFullScreenContentCallback
import com.zipoapps.premiumhelper.Premium
import timber.log.Timber

object PhUtils {
    const val SOURCE_DRAWER_REMOVE_ADS = "drawer-remove-ads"
    fun showInterstitialAdOnNextActivity(activity: Activity) {
        Timber.v("InterstitialAd: showInterstitialAdOnNextActivity(): Activity=%s", activity.javaClass.simpleName)
        if (!hasActivePurchase()) Premium.Ads.showInterstitialAdOnNextActivity(activity)
    }

    fun showInterstitialAd(activity: Activity) {
        Timber.v("InterstitialAd: showInterstitialAd(): Activity=%s", activity.javaClass.simpleName)
        // The one-argument form checks the purchase here and again in the overload it delegates
        // to, passing no callback.
        if (!hasActivePurchase()) showInterstitialAd(activity, null)
    }

    fun showInterstitialAd(activity: Activity, callback: PhFullScreenContentCallback?) {
        Timber.v("InterstitialAd: showInterstitialAd() withCallback: Activity=%s", activity.javaClass.simpleName)
        if (!hasActivePurchase()) Premium.Ads.showInterstitialAd(activity, callback)
    }

    fun hasActivePurchase(): Boolean {
        return Premium.hasActivePurchase()
    }

    fun setDayMode() {
        Premium.Utils.setDayMode()
    }

    fun ignoreNextAppStart() {
        Premium.ignoreNextAppStart()
    }

    fun onHappyMoment(appCompatActivity: AppCompatActivity, delay: Int) {
        Premium.onHappyMoment(appCompatActivity, -1, delay)
    }

    fun showRateDialog(fm: FragmentManager) {
        Premium.showRateDialog(fm)
    }

    fun showTermsAndConditions(appCompatActivity: AppCompatActivity) {
        Premium.showTermsAndConditions(appCompatActivity)
    }

    fun showPrivacyPolicy(activity: Activity) {
        Premium.showPrivacyPolicy(activity)
    }

    fun shareMyApp(activity: Activity) {
        Premium.Utils.shareMyApp(activity)
    }

    fun sendEmail(activity: Activity) {
        // Both support addresses are read from string resources through the given activity.
        Premium.Utils.sendEmail(activity, activity.getString(R.string.support_email), activity.getString(R.string.support_email_vip))
    }

    fun showPremiumOffering(activity: Activity, source: String) {
        Premium.showPremiumOffering(activity, source)
    }

    fun onMainActivityBackPressed(activity: Activity): Boolean {
        // The library's Boolean is returned unchanged for the caller's back-press handling.
        return Premium.onMainActivityBackPressed(activity)
    }
}
