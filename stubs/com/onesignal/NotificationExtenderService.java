// Stand-in for OneSignal's NotificationExtenderService; no registry serves OneSignal. It plays the
// push service's part: a start intent whose EXTRA_PAYLOAD holds the payload as a JSON string
// ({"title", "body", "bigPicture"}) is parsed and handed to onNotificationProcessing on the main
// thread.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {
    public static final String EXTRA_PAYLOAD = "com.onesignal.extra.PAYLOAD";

    /** Returns true when the extender showed the notification itself. */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String json = intent == null ? null : intent.getStringExtra(EXTRA_PAYLOAD);
        if (json != null) {
            try {
                // The returned flag is ignored, so when it is false nothing is shown, unlike
                // OneSignal, which then shows the notification itself.
                onNotificationProcessing(new OSNotificationReceivedResult(new OSNotificationPayload(new JSONObject(json))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
