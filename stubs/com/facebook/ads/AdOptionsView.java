// Stand-in for the Facebook Audience Network AdOptionsView; no registry serves that SDK. A plain
// empty FrameLayout.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    /**
     * Ignores both ads; the SDK's view shows the AdChoices icon.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) { super(context); }
}
