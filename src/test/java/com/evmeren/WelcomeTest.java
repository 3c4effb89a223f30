/*
 * On a first launch WelCome shows the type buttons; tapping girl stores "2" as the selected type,
 * starts MainActivity and finishes. A second WelCome in the same test finds a type stored and
 * forwards to MainActivity at once, without inflating its buttons.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evmeren.utility.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void firstLaunchAsksForTheTypeThenLaterLaunchesSkipTheWelcome() {
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        WelCome welcome = Robolectric.buildActivity(WelCome.class).setup().get();
        // Runs posted work so the buttons are laid out before isShown is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View girl = welcome.findViewById(R.id.btnWelcomeGirl);
        assertTrue(girl.isShown());

        girl.performClick();
        assertEquals("2", prefs.getSelectedType());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        WelCome again = Robolectric.buildActivity(WelCome.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        // Null shows the button layout was never set up on the second launch.
        assertNull(again.findViewById(R.id.btnWelcomeGirl));
    }
}
