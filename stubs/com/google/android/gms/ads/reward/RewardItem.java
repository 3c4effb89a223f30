// Stand-in for the Google Mobile Ads reward.RewardItem; no registry serves that SDK. Never given
// out here (no ad server).
package com.google.android.gms.ads.reward;

/**
 * Lacks the SDK's getType and getAmount.
 */
public interface RewardItem {
}
