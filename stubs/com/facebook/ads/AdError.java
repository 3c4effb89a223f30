// Stand-in for the Facebook Audience Network AdError; no registry serves that SDK.
package com.facebook.ads;

/**
 * Holds only a message; the SDK's AdError also has an error code, read with getErrorCode.
 */
public class AdError {
    /** The error every load here ends in: there is no ad server. */
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    private AdError(String errorMessage) { this.errorMessage = errorMessage; }

    public String getErrorMessage() { return errorMessage; }
}
