// Stand-in for the Google Mobile Ads formats.NativeContentAdView; no registry serves that SDK.
// A plain FrameLayout (through NativeAdView), so layouts can hold it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    private View logoView;

    public NativeContentAdView(Context context) { super(context); }
    public NativeContentAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public View getLogoView() { return logoView; }
    public void setLogoView(View v) { logoView = v; }
}
