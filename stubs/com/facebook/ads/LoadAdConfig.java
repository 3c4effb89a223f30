// Stand-in for the Facebook Audience Network load-ad config (built by buildLoadAdConfig()); no
// registry serves that SDK. It carries only the listener.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdConfig {
    private final AdListener listener;

    private LoadAdConfig(AdListener listener) { this.listener = listener; }

    /** No ad server here: the listener, if any, gets onError(NO_FILL), posted on the main looper. */
    void failLoad(final Ad ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(ad, AdError.NO_FILL);
        });
    }

    /**
     * Takes only a listener; the SDK's load config builders also take a bid payload through
     * withBid.
     */
    public static class Builder {
        private AdListener listener;

        public Builder withAdListener(AdListener listener) { this.listener = listener; return this; }
        public LoadAdConfig build() { return new LoadAdConfig(listener); }
    }
}
