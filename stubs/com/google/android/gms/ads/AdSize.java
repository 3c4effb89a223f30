// Stand-in for the Google Mobile Ads AdSize; no registry serves that SDK. A plain width x height
// in dp.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Lacks the SDK's getWidth, getHeight and constants such as BANNER.
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The full width given, with a banner height of 15% of it kept between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, Math.round(width * 0.15f))));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
