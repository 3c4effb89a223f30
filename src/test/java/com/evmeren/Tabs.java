/*
 * Shared steps for the tab tests: `open` primes PrefManager, builds MainActivity and waits until
 * both the Popular and Latest lists show rows; `tab` and `list` find an attached FragmentBios page
 * by its EXTRA_POS argument; `rows` reads the bio texts of the RecyclerView's current children;
 * `raw` and `head` build expected texts from bundled raw JSON, an array of pages that are each an
 * array of bio objects.
 */
package com.evmeren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evmeren.fragment.FragmentBios;
import com.evmeren.utility.PrefManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.quavoro.utils.FileUtils;

/** Shared steps of the tab tests: open the main screen, read a tab's rows, wait, go offline. */
final class Tabs {

    /** The first-run tooltips (MainActivityTest covers them) are marked shown: no overlay runs. */
    static MainActivity open(String type) throws Exception {
        // The preferences are written before the activity is built, so the screen reads them as it
        // starts.
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        prefs.setSelectedType(type);
        prefs.setTooltipOnLanguageIsShown();
        prefs.setTooltipOnEditBioIsShown();
        prefs.setTooltipOnTabIsShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor(() -> !rows(list(main, 0)).isEmpty() && !rows(list(main, 1)).isEmpty());
        return main;
    }

    /** The page of tab 0 (Popular) or 1 (Latest). */
    static FragmentBios tab(MainActivity main, int pos) {
        // Only fragments with a view count, since list() reads that view.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentBios && f.getArguments().getInt(FragmentBios.EXTRA_POS) == pos && f.getView() != null)
                return (FragmentBios) f;
        throw new AssertionError("no tab " + pos);
    }

    static RecyclerView list(MainActivity main, int pos) {
        return tab(main, pos).getView().findViewById(R.id.recyclerViewBios);
    }

    /** A pull on the list: its spinner animation does not run here, so the listener it ends in is called. */
    static void pull(RecyclerView rv) throws Exception {
        // The listener is read from SwipeRefreshLayout's private field, which needs the
        // RecyclerView's direct parent to be that layout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(rv.getParent())).onRefresh();
    }

    /** Texts of the bio rows on screen, top down. */
    static List<String> rows(RecyclerView rv) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Children without a txtBios view add nothing.
            TextView t = rv.getChildAt(i).findViewById(R.id.txtBios);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    /** Bio texts of one raw data page (or of all pages when page < 0) that pass the check. */
    static List<String> raw(int rawId, int page, Predicate<JSONObject> keep) throws Exception {
        JSONArray pages = new JSONArray(FileUtils.INSTANCE.getTextFromRaw(MyApplication.getInstance(), rawId));
        List<String> texts = new ArrayList<>();
        // Page -1 runs p from 0 through the last index; page 2 runs p over 2 alone.
        for (int p = Math.max(page, 0); p <= (page < 0 ? pages.length() - 1 : page); p++)
            for (int i = 0; i < pages.getJSONArray(p).length(); i++) {
                JSONObject bio = pages.getJSONArray(p).getJSONObject(i);
                if (keep.test(bio)) texts.add(bio.getString("bio_text"));
            }
        return texts;
    }

    /** The first rows the raw page gives, as many as are on screen. */
    static List<String> head(List<String> expected, RecyclerView rv) {
        // With 5 expected texts and 3 rows shown, the first 3 are returned; at least one is taken
        // even when no row shows, so an empty screen fails against a non-empty page.
        return expected.subList(0, Math.min(expected.size(), Math.max(1, rows(rv).size())));
    }

    static void idle(long ms) {
        // Moves the paused main looper ahead by the given time, running every task due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
