// Stand-in for the Google Mobile Ads AdRequest; no registry serves that SDK. Holds nothing: no
// request is ever sent.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code every load here fails with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static class Builder {
        /**
         * The ID is ignored, unlike in the SDK.
         */
        public Builder addTestDevice(String deviceId) { return this; }
        public AdRequest build() { return new AdRequest(); }
    }
}
