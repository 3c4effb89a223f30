/*
 * Checks SplashActivity against a BiosServer on port 8765: with the server up, its settings end up
 * in StoreUserData, MyApplication and the Constant and Utils statics, a PNG share image is
 * written, and two seconds of main-looper time later WelCome starts and the splash finishes. With
 * no server the same timed hand-off happens and defaults stay. Two tests run ExtraContentTask
 * directly on edited copies of the data file to map each module's values to settings. The @After
 * stop keeps one test's server from answering the next.
 */
package com.evmeren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evmeren.retrofit.RetrofitHelper;
import com.evmeren.utility.Constant;
import com.evmeren.utility.StoreUserData;
import com.evmeren.utility.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import app.quavoro.utils.FileUtils;
import server.BiosServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The application's shared instance, so the test reads the same state the activity and task
     * write through it.
     */
    private final MyApplication app = MyApplication.getInstance();
    private final StoreUserData store = app.storeUserData;

    @After
    public void stopServer() {
        BiosServer.stop();
    }

    /** The server's data file with pieces of text replaced (from, to, from, to, ...). */
    static ByteArrayInputStream data(String... fromTo) throws Exception {
        // Read fresh on every call, so each set of edits starts from the unchanged file.
        String text = new String(Files.readAllBytes(BiosServer.defaultDataFile().toPath()), "UTF-8");
        for (int i = 0; i < fromTo.length; i += 2) {
            // Fails the test when a "from" text is absent, so a changed data file cannot turn a
            // replacement into a no-op; pairs apply in order to the already edited text.
            assertTrue(text.contains(fromTo[i]));
            text = text.replace(fromTo[i], fromTo[i + 1]);
        }
        return new ByteArrayInputStream(text.getBytes("UTF-8"));
    }

    @Test
    public void splashStoresTheServerSettingsAndGoesOnAfterTwoSeconds() throws Exception {
        BiosServer.start(8765, BiosServer.defaultDataFile());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        File share = new File(FileUtils.INSTANCE.getInternalMediaDir(app), Utils.Companion.getSHARE_IMAGE());
        // Waits for three results that may finish in any order: the promo item, a non-empty share
        // file and the feedback address.
        Screens.until(() -> app.promoItem != null && share.length() > 0
                && !store.getString(Constant.INSTANCE.getFEEDBACK_EMAIL()).isEmpty());

        assertEquals(2, app.promoItem.getData().size());
        assertEquals("Daily Notes", app.promoItem.getData().get(0).getTitle());
        assertEquals("bios.support@example.com", store.getString(Constant.INSTANCE.getFEEDBACK_EMAIL()));
        assertEquals("https://example.com/bios/privacy", store.getString(Constant.INSTANCE.getPRIVACY_URL()));
        assertEquals("bios.daily", store.getString(Constant.INSTANCE.getINSTA_ID()));
        assertEquals(1, store.getInt(Constant.INSTANCE.getAD_STATUS()));
        assertEquals("https://example.com/bios/get", store.getString(Constant.INSTANCE.getBITLY_URL()));
        assertEquals("https://example.com/bios/get", Constant.INSTANCE.getBITLY_LINK());
        assertEquals("Find a bio that fits you, in seconds.", Utils.Companion.getSHARE_TEXT());
        assertEquals(share.getAbsolutePath(), store.getString("SHAREIMAGEPATH"));
        // Only the first four bytes, the PNG signature, are compared, so any PNG content passes.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(share.toPath()), 4));

        // The looper is paused, so nothing starts until idleFor moves the clock two seconds and
        // runs the delayed start.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelCome.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashGoesOnWhenTheServerIsDown() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(WelCome.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Without a response the promo stays null and the ad status reads 2, the same value an
        // unknown ads value gives below.
        assertNull(app.promoItem);
        assertEquals(2, store.getInt(Constant.INSTANCE.getAD_STATUS()));
        assertEquals("", store.getString(Constant.INSTANCE.getFEEDBACK_EMAIL()));
    }

    /** The extras module's ads value picks the ad status, ignoring case; others keep "both" (2). */
    @Test
    public void adStatusFollowsTheServersAdsValue() throws Exception {
        String[] values = {"admob", "Facebook", "BOTH", "none"};
        int[] expected = {1, 0, 2, 2};
        for (int i = 0; i < values.length; i++) {
            // A distinct address per pass proves the store was written by this pass and not left
            // over from the one before.
            String mail = "run" + i + "@example.com";
            // Swaps both the feedback address and the ads value; "Facebook" expecting 0 and "BOTH"
            // expecting 2 show that case is ignored, and "none" falls back to 2.
            BiosServer.start(8765, data("bios.support@example.com", mail, "\"ads\": \"admob\"", "\"ads\": \"" + values[i] + "\""));
            kotlinx.coroutines.Job job = new SplashActivity.ExtraContentTask(new RetrofitHelper(), store, app).execute();
            Screens.until(job::isCompleted);
            assertEquals(mail, store.getString(Constant.INSTANCE.getFEEDBACK_EMAIL()));
            // The ads value is the assertion message, so a failing pass names itself.
            assertEquals(values[i], expected[i], store.getInt(Constant.INSTANCE.getAD_STATUS()));
        }
    }

    /** A module the server leaves out leaves its settings unset; the other modules still apply. */
    @Test
    public void missingModulesLeaveOnlyTheirOwnSettingsUnset() throws Exception {
        // Renaming the module's key makes the response lack it while every other module stays.
        BiosServer.start(8765, data("\"appshare\":", "\"gone\":"));
        kotlinx.coroutines.Job job = new SplashActivity.ExtraContentTask(new RetrofitHelper(), store, app).execute();
        Screens.until(job::isCompleted);
        assertEquals("bios.daily", store.getString(Constant.INSTANCE.getINSTA_ID()));
        assertEquals("", store.getString(Constant.INSTANCE.getBITLY_URL()));
        // The unchanged app_ver still reports an update.
        assertTrue(app.isUpdateAvailable());

        // The second run drops the extras module and lowers app_ver to "1", so the ad status reads
        // the same 2 seen with no server and no update is flagged.
        BiosServer.start(8765, data("\"extras\":", "\"gone\":", "\"app_ver\": \"136\"", "\"app_ver\": \"1\""));
        job = new SplashActivity.ExtraContentTask(new RetrofitHelper(), store, app).execute();
        Screens.until(job::isCompleted);
        // The appshare module is back in this data, so its URL is set again.
        assertEquals("https://example.com/bios/get", store.getString(Constant.INSTANCE.getBITLY_URL()));
        assertEquals(2, store.getInt(Constant.INSTANCE.getAD_STATUS()));
        assertFalse(app.isUpdateAvailable());
    }
}
