// Stand-in for the Google Mobile Ads formats.UnifiedNativeAd; no registry serves that SDK. The app
// only names the type; no instance is ever made (no ad server).
package com.google.android.gms.ads.formats;

/**
 * Lacks the SDK's getters, such as getHeadline.
 */
public abstract class UnifiedNativeAd {
}
