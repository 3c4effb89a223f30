// Stand-in for the Google Mobile Ads reward.RewardedVideoAd; no registry serves that SDK. With no
// ad server, every load ends in onRewardedVideoAdFailedToLoad (posted on the main looper).
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A class here; in the SDK this type is an interface.
 */
public class RewardedVideoAd {
    private RewardedVideoAdListener rewardedVideoAdListener;

    public RewardedVideoAdListener getRewardedVideoAdListener() { return rewardedVideoAdListener; }
    public void setRewardedVideoAdListener(RewardedVideoAdListener l) { rewardedVideoAdListener = l; }

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (rewardedVideoAdListener != null) {
                rewardedVideoAdListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() { return false; }

    public void show() {}
}
