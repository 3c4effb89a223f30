/*
 * Drives the search box end to end: with type "3" selected, it types queries into the search
 * view's inner EditText, follows the started intent into SearchResultActivity and compares that
 * screen's rows with every raw bio whose text contains the query. Later queries are typed on the
 * results screen itself and must replace the rows of the same RecyclerView, so every match is
 * expected on screen at once.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Depth-first search that returns the view itself when it is an EditText, else the first one
     * found among its descendants, else null; the loop rechecks ViewGroup each pass so a plain
     * view ends it at once.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Fires the keyboard's search action after setting the text, then runs the main looper for 100
     * ms so posted work settles; a search view with no EditText inside ends in a
     * NullPointerException.
     */
    private static void search(Activity activity, String query) {
        EditText field = field(activity.findViewById(R.id.search_view));
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Tabs.idle(100);
    }

    private static List<String> matches(String query) throws Exception {
        // Only the bio text is lowercased, so callers pass lowercase queries; page -1 takes all
        // raw pages.
        return Tabs.raw(R.raw.data_both_popular, -1, b -> b.optString("bio_text").toLowerCase().contains(query));
    }

    @Test
    public void searchOpensResultsAndANewQueryReplacesThem() throws Exception {
        MainActivity main = Tabs.open("3");
        main.findViewById(R.id.app_bar_search).performClick();
        // An empty query only shows a toast and starts nothing.
        search(main, "");
        assertEquals(main.getString(R.string.please_enter_search_text), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        search(main, "dream");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the results screen is
        // built here from that intent.
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, started).setup().get();
        Tabs.idle(100);
        RecyclerView list = results.findViewById(R.id.recyclerViewSearch);
        assertEquals(matches("dream"), Tabs.rows(list));

        search(results, "vida");
        assertEquals(matches("vida"), Tabs.rows(list));

        // "qqq" matches no bio, so the list empties and the no-result text shows.
        search(results, "qqq");
        assertEquals(List.of(), Tabs.rows(list));
        assertEquals(View.VISIBLE, results.findViewById(R.id.txtNoResultFound).getVisibility());
    }
}
