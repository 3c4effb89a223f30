/*
 * Robolectric tests of the main screen's first-run tooltips, its app-open counter and the order in
 * which back presses close things. Each test builds a fresh MainActivity through open(), which
 * then idles the main looper for 2 s so work the activity delays has run. The shared PrefManager
 * is written before those builds to put the activity in a known state and read afterwards to check
 * what it stored. tooltip() finds a TapTargetView on the decor view, tapOutside() dismisses one,
 * and settle() draws frames so the drawer's slide can finish.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evmeren.utility.PrefManager;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application's own PrefManager, the same one the activity reads, so flags set here decide
     * what a later build shows.
     */
    private final PrefManager prefs = MyApplication.getInstance().getPrefManager();

    @Before
    public void typeChosen() {
        // Runs before each test and before any activity is built, so every build starts from the
        // same selected type.
        prefs.setSelectedType("3");
    }

    private static void idle(int ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that time,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static MainActivity open() {
        // setup() takes the activity through create, start, post-create and resume; the idle
        // afterwards lets delayed startup tasks run before the test looks at the screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2000);
        return main;
    }

    private static TapTargetView tooltip(MainActivity main) {
        // Only the decor view's direct children are searched; a tooltip nested deeper is not found
        // and null is returned.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) return (TapTargetView) decor.getChildAt(i);
        }
        return null;
    }

    /** A tap in the bottom-left corner, outside the tooltip's circle, dismisses it. */
    private static void tapOutside(View tip) {
        // Down and up at the same point (x 2, y 460) make one tap; the 2 s idle afterwards lets
        // the dismissal and anything it posts finish.
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 460, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, 460, 0));
        idle(2000);
    }

    /** Draws frames: the drawer slides only while the screen is drawn. */
    private static void settle(MainActivity main) {
        // Drawing into an off-screen bitmap is what drives the drawer's animation here.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // 40 frames at 16 ms each, about 640 ms of animation in all.
        for (int frame = 0; frame < 40; frame++) {
            main.getWindow().getDecorView().draw(canvas);
            idle(16);
        }
    }

    private static int appOpenCount(MainActivity main) {
        // Read from the activity's storeUserData under APP_OPEN_COUNT.
        return main.storeUserData.getInt("APP_OPEN_COUNT");
    }

    @Test
    public void tooltipsShowOnlyOnce() {
        // The first tooltip must be dismissed before the second appears; each dismissal is
        // followed by a fresh search of the decor view.
        MainActivity main = open();
        TapTargetView language = tooltip(main);
        assertNotNull(language);
        tapOutside(language);
        // Dismissing the first tooltip is expected to store the language flag.
        assertTrue(prefs.isTooltipOnLanguageIsShown());
        TapTargetView editBio = tooltip(main);
        assertNotNull(editBio);
        // A different view must appear after the first is dismissed, not the same one left on
        // screen.
        assertNotSame(language, editBio);
        tapOutside(editBio);
        assertNull(tooltip(main));

        // A second activity reads the stored flags, so neither tooltip is expected again.
        assertNull(tooltip(open()));
    }

    @Test
    public void appOpensAreCountedForTheReviewOnceTheTooltipsAreDone() {
        // While the tooltip flags are unset, the counter is expected at -1.
        assertEquals(-1, appOpenCount(open()));
        prefs.setTooltipOnLanguageIsShown();
        prefs.setTooltipOnEditBioIsShown();
        // With both flags set, each open is expected to raise the count by one: 1, 2, then 3.
        for (int opens = 1; opens <= 3; opens++) {
            assertEquals(opens, appOpenCount(open()));
        }
    }

    @Test
    public void backClosesTheDrawerThenTheSearchThenLeaves() {
        // Both tooltips are marked shown so none covers the toolbar or drawer during the test.
        prefs.setTooltipOnLanguageIsShown();
        prefs.setTooltipOnEditBioIsShown();
        MainActivity main = open();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The navigation button is found as the toolbar child whose drawable is the navigation
        // icon, then clicked to open the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        // Search is opened too, so drawer and search are both open before the first back press.
        main.findViewById(R.id.app_bar_search).performClick();
        settle(main);
        View search = main.findViewById(R.id.search_view);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(search.isShown());

        // The first back press is expected to close only the drawer; the frames drawn afterwards
        // let it slide shut.
        main.getOnBackPressedDispatcher().onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(search.isShown());
        // The second press closes the search and leaves the activity running; only the third
        // finishes it.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(search.isShown());
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }
}
