// Start host, not a test (README "Start the app"; run by app/pom.xml's "start" profile): starts the
// bios server stand-in, then the launcher activity, or -Dactivity with -Dextras=name=value,...,
// as the activity manager would, runs the clock and follows each app activity started; on the
// welcome screen it picks choice -Dtype (1, 2, 3) as a user would. Prints what the last screen
// shows and saves a PNG of it to -Dshot.
package com.evmeren.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeren.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BiosServer;

/**
 * Native graphics make the screenshot draw real pixels; the qualifiers fix a 360 by 640 dp screen
 * at xhdpi, twice the baseline density, so the PNG is 720 by 1280 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Runs the single test through JUnit so the Robolectric runner sets up the Android
     * environment; failure traces go to stderr and the exit code is 0 only when it passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BiosServer.start(8765, BiosServer.defaultDataFile());
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            String name = System.getProperty("activity", "");
            // Without -Dactivity the package's launch intent is used; a named activity gets
            // NEW_TASK, as a start from outside the app would.
            Intent intent = name.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)
                    : new Intent().setClassName(pkg, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Each comma-separated pair splits at its first '=', so "a=b=c" gives extra "a" the
            // value "b=c"; empty pairs, "=x" and "flag" are skipped, and every extra is a string.
            for (String pair : System.getProperty("extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
            Activity activity = null;
            // Each activity is built from the intent that started it, and the loop ends when run
            // finds no further app activity, leaving the last screen in activity.
            while (intent != null) {
                System.out.println("Started: " + intent.getComponent().getClassName());
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                intent = run(activity, pkg);
            }
            System.out.println("Screen: " + activity.getClass().getName());
            for (String line : screen(activity)) System.out.println(line);
            // Without -Dshot the image goes to start-screen.png in the working directory.
            shot(activity, new File(System.getProperty("shot", "start-screen.png")));
        } finally {
            // The server is stopped even when a step throws.
            BiosServer.stop();
        }
    }

    /** Runs the clock with real time until the screen starts an app activity or stays the same for 2 s. */
    private static Intent run(Activity activity, String pkg) throws InterruptedException {
        int[] choices = {R.id.btnWelcomeBoy, R.id.btnWelcomeGirl, R.id.btnWelcomeBoth};
        View choice = null;
        List<String> last = null;
        int same = 0;
        // Each pass sleeps 100 ms of wall time and moves the looper 100 ms, giving other threads
        // such as server replies real time to finish; passes end after 200 of them (20 s) or after
        // 20 unchanged in a row (2000 ms).
        for (int ms = 0; ms < 20000 && same < 2000; ms += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            // Drains every recorded start; intents with no component or for another package are
            // dropped, and the first one for this app is returned.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && pkg.equals(next.getComponent().getPackageName())) return next;
            }
            // -Dtype 1, 2 or 3 picks boy, girl or both by index type-1; choice remembers the
            // clicked button so it is tapped once, not on every pass.
            View view = activity.findViewById(choices[Integer.parseInt(System.getProperty("type", "1")) - 1]);
            if (view != null && view.isShown() && view != choice) {
                choice = view;
                view.performClick();
            }
            List<String> now = screen(activity);
            // Grows by 100 per unchanged pass and resets on any change; the first pass compares
            // against null and starts at 0.
            same = now.equals(last) ? same + 100 : 0;
            last = now;
        }
        return null;
    }

    private static List<String> screen(Activity activity) {
        List<String> lines = new ArrayList<>();
        walk(activity.getWindow().getDecorView(), lines, null);
        return lines;
    }

    /** Visible texts: the toolbar's as Title, tabs, each list row on one line, the rest as Text. */
    private static void walk(View view, List<String> lines, List<String> row) {
        // A view that is not shown or has no visible area adds nothing, and neither do its
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            StringBuilder line = new StringBuilder("Tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) line.append(i == 0 ? " " : " | ").append(tabs.getTabAt(i).getText());
            lines.add(line.toString());
        } else if (row == null && (view instanceof Toolbar || view instanceof RecyclerView || view instanceof AbsListView)) {
            boolean list = !(view instanceof Toolbar);
            ViewGroup group = (ViewGroup) view;
            List<String> texts = new ArrayList<>();
            // For a list each child's texts make one numbered line, and children with no text take
            // no number; texts "A" and "B" give "Row 1: A | B". A toolbar's texts all gather into
            // one Title line.
            for (int i = 0, n = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), lines, texts);
                if (list && !texts.isEmpty()) lines.add("Row " + ++n + ": " + String.join(" | ", texts));
                if (list) texts.clear();
            }
            if (!list) lines.add("Title: " + String.join(" | ", texts));
        } else if (view instanceof TextView) {
            // Newlines become spaces so each text stays on one output line.
            String text = ((TextView) view).getText().toString().trim().replace('\n', ' ');
            if (!text.isEmpty()) {
                if (row != null) row.add(text);
                else lines.add("Text: " + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) walk(((ViewGroup) view).getChildAt(i), lines, row);
        }
    }

    private static void shot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup() gave it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a bare file name a parent directory, and mkdirs lets -Dshot name a
        // folder that does not exist yet.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
