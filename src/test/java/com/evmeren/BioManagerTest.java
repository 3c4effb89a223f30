/*
 * Loads page 0 of the popular order for type "1" through BioManager.getBio and checks that it
 * equals the first inner array of the bundled data_boy_popular raw file. The callback stores its
 * array in an AtomicReference and counts down a latch, so the test thread waits up to 10 seconds
 * for the load before it compares.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.quavoro.utils.FileUtils;

import com.evmeren.utility.BioManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class BioManagerTest {

    @Test
    public void getBioHandsBackTheFirstPageOfATab() throws Exception {
        AtomicReference<JSONArray> page = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        BioManager.INSTANCE.getBio(MyApplication.getInstance(), 0, "popular", "1", bios -> {
            page.set(bios);
            done.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        JSONArray raw = new JSONArray(FileUtils.INSTANCE.getTextFromRaw(MyApplication.getInstance(), R.raw.data_boy_popular));
        // Comparing the JSON text checks the order and every field, not just the length.
        assertEquals(raw.getJSONArray(0).toString(), page.get().toString());
    }
}
