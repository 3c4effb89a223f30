/*
 * Reads ANDROID_ID from the secure settings and falls back to a hash of the build's names only
 * when that value is null or empty.
 */
package com.evmeren.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable identifier of this device for this app.
 */
public class AndroidDeviceIdentifier {

    /**
     * The ANDROID_ID, or when the system has none, a UUID derived from the build's brand, model
     * and device names (the same on every call).
     */
    @SuppressLint("HardwareIds")
    public static String getUniqueDeviceIdentifier(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // nameUUIDFromBytes gives a name-based UUID, so every device with the same brand, model
        // and device name gets the same fallback value.
        return UUID.nameUUIDFromBytes((Build.BRAND + Build.MODEL + Build.DEVICE).getBytes()).toString();
    }
}
