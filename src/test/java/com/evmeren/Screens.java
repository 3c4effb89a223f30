/*
 * Shared helpers for the bio screen tests: building and starting screens, finding rows, reading
 * snackbars, clicking drawer items and cutting the network. Work on real threads is waited for by
 * polling: waitFor sleeps and idles the main looper in turn, and until adds a failing assertion.
 * snackbar() instead advances the looper's clock. Helpers that click or start screens idle the
 * main looper afterwards so posted results are in place when the caller checks.
 */
package com.evmeren;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evmeren.adapter.AdapterBios;
import com.evmeren.fragment.FragmentBios;
import com.evmeren.model.ModelBios;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the bio tests: open screens, find rows, read snackbars, go offline. */
final class Screens {

    static void idle() {
        // Runs only the tasks already due; the looper's clock does not move, so delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the check holds (up to 10 s); background work runs on real threads. */
    static void waitFor(BooleanSupplier check) throws InterruptedException {
        // The check runs before each sleep, so a condition that already holds returns at once;
        // after 100 rounds (about 10 s) it returns without failing.
        for (int i = 0; i < 100 && !check.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** Like waitFor, but fails when the check still does not hold after 10 s. */
    static void until(BooleanSupplier check) throws InterruptedException {
        waitFor(check);
        assertTrue("timed out", check.getAsBoolean());
    }

    static MainActivity main() {
        // Set before the build so the activity's first load uses this type.
        MyApplication.getInstance().getPrefManager().setSelectedType("3");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static AdapterBios.RecyclerViewWrapper firstRow(RecyclerView list) throws InterruptedException {
        waitFor(() -> list.getChildCount() > 0);
        // Child 0 is cast to the adapter's row wrapper; it is null if no row appeared within the
        // wait.
        return (AdapterBios.RecyclerViewWrapper) list.getChildAt(0);
    }

    static AdapterBios.RecyclerViewWrapper firstRow(MainActivity main) throws InterruptedException {
        // Idles first so fragments the pager attaches are already listed.
        idle();
        // The Popular tab is the FragmentBios whose EXTRA_POS argument is 0; the first such
        // fragment's list is used.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentBios && f.getArguments().getInt(FragmentBios.EXTRA_POS) == 0)
                return firstRow((RecyclerView) f.getView().findViewById(R.id.recyclerViewBios));
        throw new AssertionError("no Popular tab");
    }

    static ModelBios bio(String id, String text, String likes) {
        // Sets id, text and likes as given, and always English as the language.
        ModelBios bio = new ModelBios(1);
        bio.setSmsId(id);
        bio.setMessage(text);
        bio.setLikes(likes);
        bio.setLanguageName("English");
        return bio;
    }

    static Intent bioScreen(ModelBios bio) {
        // An intent for BioViewAndEditActivity with the bio under its extra key; it is not started
        // here.
        return new Intent(MyApplication.getInstance(), BioViewAndEditActivity.class).putExtra(BioViewAndEditActivity.EXTRA_MODEL_BIOS, bio);
    }

    /** Starts the screen with a parcelled copy of the intent, as a real start hands over copies of the extras. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertNotNull(intent);
        // Writing and reading through a Parcel gives the activity new extra objects, not the
        // caller's ModelBios; setDataPosition(0) rewinds before reading, and the parcel is
        // recycled afterwards.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T activity = Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        parcel.recycle();
        idle();
        return activity;
    }

    /** The user leaves the screen and comes back to it. */
    static void comeBack(Activity activity) {
        // Pause then resume through instrumentation, without a stop in between.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    static void offline(Context context) {
        // With null as the active network info, the ConnectivityManager reports no active network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The text of the snackbar on screen, once the one it replaces has gone. */
    static String snackbar(Activity activity) {
        // First advances 1 s of looper time so a snackbar being replaced can leave; then checks up
        // to 50 times at 100 ms (5 s more) and returns null if none appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 50; i++) {
            TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
            if (text != null) return text.getText().toString();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    static View snackbarAction(Activity activity) {
        // Null when no snackbar with an action is on screen.
        return activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
    }

    /** How many of the list's rows have the adapter's view type (1 a bio, 3 the loading row). */
    static int rowsOfType(RecyclerView list, int type) {
        // Counts over the adapter's items rather than laid-out children, so rows off screen are
        // counted too.
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (list.getAdapter().getItemViewType(i) == type) rows++;
        return rows;
    }

    static void clickDrawer(MainActivity main, int title) {
        ViewGroup items = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView name = items.getChildAt(i).findViewById(R.id.textViewName);
            // Matches the shown name against the string resource; every matching item is clicked,
            // then the looper is idled.
            if (name != null && name.getText().equals(main.getString(title))) items.getChildAt(i).performClick();
        }
        idle();
    }
}
