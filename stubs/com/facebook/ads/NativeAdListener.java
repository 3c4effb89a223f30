// Stand-in for the Facebook Audience Network NativeAdListener; no registry serves that SDK.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
