// Stand-in for OneSignal's OSNotificationReceivedResult; no registry serves OneSignal.
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
    /** Set by the extender once it has handled (posted) the notification itself. */
    public boolean restoring;

    OSNotificationReceivedResult(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
