// Stand-in for the OneSignal notification payload; no registry serves OneSignal. Holds the parts
// the app reads, in the JSON shape NotificationExtenderService.EXTRA_PAYLOAD carries.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationPayload {
    public String title;
    public String body;
    public String bigPicture;

    OSNotificationPayload(JSONObject json) {
        title = json.optString("title", "");
        body = json.optString("body", "");
        bigPicture = json.optString("bigPicture", null);
    }

    /**
     * Only these three keys are written, unlike OneSignal's payload, whose JSON also carries its
     * other fields.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title).put("body", body).put("bigPicture", bigPicture);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
