/*
 * Wraps the Google Mobile Ads SDK for one Context, covering adaptive banners, interstitial
 * ("full") ads and rewarded video ads. For interstitial and video ads, the init method must run
 * first: it creates the SDK object and attaches a listener that relays SDK events to the caller's
 * CAdListener or CVideoAdListener, which are set through the setters. After an ad closes or fails
 * to load, the listener schedules a reload, after 10 seconds for interstitials and 2 seconds for
 * video. The show methods report a failure to the caller's listener when nothing is loaded yet.
 * Banners are built fresh on each loadBannerAd call and are placed in the container only once they
 * have loaded.
 */
package com.evmeren.utility

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.evmeren.MyApplication
import com.evmeren.R

/**
 * Every ad object is created from the constructor's Context. The ad fields stay null until their
 * init or load method runs.
 */
class AdmobUtils(private var context: Context) {

    private val storeUserData = StoreUserData(context)
    private var adView: AdView? = null
    private var adRequest: AdRequest? = null
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Every SDK callback checks this for null, so events are dropped while no listener is set.
     */
    private var adListener: CAdListener? = null
    private var cVideoAdListener: CVideoAdListener? = null
    private var mRewardedVideoAd: RewardedVideoAd? = null
    private var nativeParentView: View? = null
    private var adLoader: AdLoader? = null
    private var nativeAd: UnifiedNativeAd? = null
    private var unifiedNativeAdView: UnifiedNativeAdView? = null
    /**
     * Only the banner listener writes this: true after the last banner loaded, false after a load
     * failure.
     */
    private var isBannerLoaded = false

    /**
     * Builds the request once and reuses it for banner and video loads. loadFullAd builds a fresh
     * request on each call instead.
     */
    fun getAdRequest(): AdRequest {
        if (adRequest == null) {
            adRequest = AdRequest.Builder().build()
        }
        return adRequest!!
    }

    fun getAdSize(activity: Activity): AdSize {
        val display: Display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels: Float = outMetrics.widthPixels.toFloat()
        val density: Float = outMetrics.density
        // Converts the screen width from pixels to dp. For example, 1080 px at density 2.75 gives
        // 392.7, which is truncated to 392 dp.
        val adWidth: Int = (widthPixels / density).toInt()
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    /**
     * Must run before loadFullAd, showFullAd or isFullAdLoaded. Each call replaces the
     * interstitial and its listener, and the unit id comes from a string resource.
     */
    fun initFullAd() {
        try {
            mInterstitialAd = InterstitialAd(context)
            mInterstitialAd!!.adUnitId = context.getString(R.string.admob_test_full_id)
            val fullAdListener = object : AdListener() {
                override fun onAdClosed() {
                    if (adListener != null) adListener!!.onAdClosed()
                    // Handler() posts to the looper of the thread running this callback. The
                    // reload waits 10 seconds, and loadFullAd does nothing if an ad is already
                    // loaded.
                    Handler().postDelayed({
                        loadFullAd()
                    }, 10 * 1000L)
                }

                override fun onAdLeftApplication() {
                }

                override fun onAdLoaded() {
                    if (adListener != null) adListener!!.onAdLoaded()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    if (adListener != null) adListener!!.onAdFailed()
                    // A failure schedules another load, so a run of failures keeps retrying every
                    // 10 seconds with no limit.
                    Handler().postDelayed({
                        loadFullAd()
                    }, 10 * 1000L)
                }

                override fun onAdOpened() {
                    if (adListener != null) adListener!!.onAdShown()
                }

                override fun onAdClicked() {
                }
            }
            mInterstitialAd!!.adListener = fullAdListener
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the same pattern as initFullAd, but if setup throws, it also tells the video
     * listener that the ad failed.
     */
    fun initVideoAd() {
        try {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context)
            val listener = object : RewardedVideoAdListener {
                // The reward arrives in its own callback, apart from completion, so the caller
                // decides where to grant it.
                override fun onRewarded(rewardItem: RewardItem?) {
                    if (cVideoAdListener != null) cVideoAdListener!!.onVideoAdRewarded()
                }

                override fun onRewardedVideoAdLeftApplication() {
                }

                override fun onRewardedVideoAdClosed() {
                    if (cVideoAdListener != null) cVideoAdListener!!.onVideoAdClosed()
                    // Video reloads after 2000 ms, sooner than the interstitial's 10-second retry.
                    Handler().postDelayed({
                        loadVideoAd()
                    }, 2000)
                }

                override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                    if (cVideoAdListener != null) cVideoAdListener!!.onVideoAdFailed()
                    Handler().postDelayed({
                        loadVideoAd()
                    }, 2000)
                }

                override fun onRewardedVideoAdLoaded() {
                    if (cVideoAdListener != null) cVideoAdListener!!.onVideoAdLoaded()
                }

                override fun onRewardedVideoAdOpened() {
                }

                override fun onRewardedVideoCompleted() {
                    if (cVideoAdListener != null) cVideoAdListener!!.onVideoAdCompleted()
                }

                override fun onRewardedVideoStarted() {
                    if (cVideoAdListener != null) cVideoAdListener!!.onVideoAdShown()
                }
            }
            mRewardedVideoAd!!.rewardedVideoAdListener = listener
        } catch (e: Exception) {
            e.printStackTrace()
            cVideoAdListener?.onVideoAdFailed()
        }
    }

    /**
     * The `!!` throws NullPointerException if initFullAd has not run, and nothing catches it here.
     */
    fun isFullAdLoaded(): Boolean {
        return mInterstitialAd!!.isLoaded
    }

    /**
     * Like isFullAdLoaded, this throws if initVideoAd has not run.
     */
    fun isVideoAdLoaded(): Boolean {
        return mRewardedVideoAd!!.isLoaded
    }

    /**
     * Does nothing when the network is down. The size comes from MyApplication.adSize, not from
     * getAdSize.
     */
    fun loadBannerAd(adContainer: LinearLayout?, adId: String) {
        try {
            if (!Utils.isNetworkAvailable(MyApplication.getInstance().applicationContext)) {
                return
            }
            // Each call creates a new AdView, so the field always refers to the banner from the
            // most recent call.
            val adView = AdView(context)
            // Kept for setBannerView.
            this.adView = adView
            adView.adSize = MyApplication.getInstance().adSize
            Log.d("===Orin", "" + MyApplication.getInstance().adSize)
            adView.adUnitId = adId
            adView.loadAd(getAdRequest())
            adView.adListener = object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    isBannerLoaded = false
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                }

                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                }

                // The listener captured this call's local adView, so that banner is the one
                // inserted, not whatever the field holds later.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    isBannerLoaded = true
                    try {
                        if (adContainer != null) {
                            // Destroys and clears the earlier banners first, so after each load
                            // only the newest banner is shown.
                            if (adContainer.childCount > 0) {
                                // Destroying before removeAllViews lets the SDK release each old
                                // banner before it is detached.
                                onDestroyBannerAd(adContainer)
                                adContainer.removeAllViews()
                            }
                            if (adView != null) {
                                Log.d("===Orin", "adview")
                                adContainer.addView(adView)
                            }
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing silently before initFullAd or while an ad is already loaded, which stops the
     * delayed reloads from stacking requests.
     */
    fun loadFullAd() {
        try {
            if (mInterstitialAd != null) if (!mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.loadAd(AdRequest.Builder().build())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the shared request from getAdRequest and the video unit id string. As with loadFullAd,
     * it does nothing before initVideoAd or while an ad is loaded.
     */
    fun loadVideoAd() {
        try {
            if (mRewardedVideoAd != null) if (!mRewardedVideoAd!!.isLoaded) {
                mRewardedVideoAd!!.loadAd(
                    context.getString(R.string.admob_test_video_id),
                    getAdRequest()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only AdView children are destroyed, and none are removed; callers such as loadBannerAd
     * remove them afterwards.
     */
    fun onDestroyBannerAd(viewGroup: LinearLayout) {
        try {
            for (i in 0 until viewGroup.childCount) {
                if (viewGroup.getChildAt(i) is AdView) {
                    (viewGroup.getChildAt(i) as AdView).destroy()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setAdListener(adListener: CAdListener?) {
        this.adListener = adListener
    }

    /**
     * Adds the banner from the most recent loadBannerAd call. A View can have only one parent, so
     * if that banner is already in a container, addView throws and the exception is only printed.
     */
    fun setBannerView(viewGroup: ConstraintLayout) {
        try {
            viewGroup.addView(adView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setcVideoAdListener(cVideoAdListener: CVideoAdListener?) {
        this.cVideoAdListener = cVideoAdListener
    }

    /**
     * When nothing is loaded yet, the caller gets onAdFailed instead, so it can carry on without
     * the ad.
     */
    fun showFullAd() {
        try {
            if (mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
            } else adListener!!.onAdFailed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When no video is loaded yet, the failure callback tells the caller instead of showing
     * anything.
     */
    fun showVideoAd() {
        try {
            if (mRewardedVideoAd!!.isLoaded) {
                mRewardedVideoAd!!.show()
            } else cVideoAdListener?.onVideoAdFailed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * initFullAd maps SDK events onto these: onAdShown comes from onAdOpened, and onAdClosed and
     * onAdFailed each come before a scheduled reload.
     */
    interface CAdListener {
        fun onAdLoaded()
        fun onAdFailed()
        fun onAdClosed()
        fun onAdShown()
    }

    /**
     * onVideoAdShown comes from the video starting and onVideoAdCompleted from it finishing.
     * onVideoAdFailed is also sent when setup throws or when a show is asked for with nothing
     * loaded.
     */
    interface CVideoAdListener {
        fun onVideoAdShown()
        fun onVideoAdLoaded()
        fun onVideoAdClosed()
        fun onVideoAdCompleted()
        fun onVideoAdRewarded()
        fun onVideoAdFailed()
    }
}
