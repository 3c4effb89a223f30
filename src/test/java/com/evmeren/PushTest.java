/*
 * Robolectric test of the push extender service. push() hands a JSON payload to
 * NotificationExtenderBareBonesExample as the push service does, waits for a notification to be
 * posted, and checks its title, its text and that tapping it opens SplashActivity. A BiosServer on
 * a free port serves the picture files, so a picture that downloads gives a big picture and a
 * missing one gives none. The server is started before and stopped after each test.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.onesignal.NotificationExtenderService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BiosServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String files;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets BiosServer choose a free port; start returns it, and files is the base
        // address of the files it serves.
        files = "http://127.0.0.1:" + BiosServer.start(0, BiosServer.defaultDataFile()) + "/files/";
    }

    @After
    public void stopServer() {
        BiosServer.stop();
    }

    /** Hands a payload to the extender as the push service does and returns what it posted. */
    private Notification push(String bigPicture) throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Cleared so index 0 below is this push's notification, not one from an earlier call.
        manager.cancelAll();
        String payload = new JSONObject().put("title", "New bios").put("body", "Fresh picks are in").put("bigPicture", bigPicture).toString();
        Intent intent = new Intent(app, NotificationExtenderBareBonesExample.class).putExtra(NotificationExtenderService.EXTRA_PAYLOAD, payload);
        // create() then startCommand() runs the service as a start through an intent would.
        Robolectric.buildService(NotificationExtenderBareBonesExample.class, intent).create().startCommand(0, 1);
        // Polls up to 100 times at 100 ms, sleeping so real threads can work and idling the main
        // looper so posted tasks run; stops at the first notification.
        for (int i = 0; i < 100 && shadowOf(manager).size() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New bios", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Fresh picks are in", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap target is read from the PendingIntent's saved intent.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        return posted;
    }

    @Test
    public void pushPostsANotificationThatOpensTheApp() throws Exception {
        // share.png is served and gives a picture; missing.png is not served, and the notification
        // is still posted, only without a picture.
        assertNotNull(push(files + "share.png").extras.getParcelable(Notification.EXTRA_PICTURE));
        assertNull(push(files + "missing.png").extras.getParcelable(Notification.EXTRA_PICTURE));
    }
}
