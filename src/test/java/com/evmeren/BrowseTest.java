/*
 * Drives the two tabs of MainActivity, opened with type "3", and checks their rows against pages
 * of the data_both raw files. The first test takes one popular list through paging, the empty page
 * past the end, the go-to-top button, a reselected tab and pull to refresh, in that order, so each
 * step starts from the scroll state the step before left. The second test checks that a second
 * scroll during a page load adds no extra page.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Needs a LinearLayoutManager; a result of 0 means the list is back at the top.
     */
    private static int firstShown(RecyclerView rv) {
        return ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void tabsShowBiosAndPageRefreshAndGoToTop() throws Exception {
        MainActivity main = Tabs.open("3");
        RecyclerView popular = Tabs.list(main, 0);
        List<String> page0 = Tabs.raw(R.raw.data_both_popular, 0, b -> true);
        assertEquals(Tabs.head(page0, popular), Tabs.rows(popular));
        assertEquals(Tabs.head(Tabs.raw(R.raw.data_both_latest, 0, b -> true), Tabs.list(main, 1)), Tabs.rows(Tabs.list(main, 1)));

        // the end of the list appends the next page after the first page's 10 bios and 2 ad rows
        popular.scrollBy(0, 10000);
        // Polls until there are more than 13 rows, which happens only once the second page has
        // been appended after the first page's 12.
        Screens.waitFor(() -> popular.getAdapter().getItemCount() > 13);
        popular.scrollToPosition(12);
        Tabs.idle(100);
        // Positions 0 to 11 hold the first page, so position 12 must show the first bio of raw
        // page 1.
        TextView row12 = popular.getLayoutManager().findViewByPosition(12).findViewById(R.id.txtBios);
        assertEquals(Tabs.raw(R.raw.data_both_popular, 1, b -> true).get(0), row12.getText().toString());

        // far down the go-to-top button shows and scrolls back up (this scroll also loads page 3 of 3)
        popular.scrollToPosition(24);
        Screens.waitFor(() -> popular.getAdapter().getItemCount() == 37);

        // past the last bundled page an empty page comes back: the loading row goes, the 30 bios stay
        popular.scrollToPosition(36);
        Tabs.idle(100);
        // Row type 3 is the one that goes away once the empty page arrives, while the type 1 rows
        // are the 30 bios.
        Screens.waitFor(() -> Screens.rowsOfType(popular, 3) == 0);
        assertEquals(0, Screens.rowsOfType(popular, 3));
        assertEquals(30, Screens.rowsOfType(popular, 1));
        assertEquals(37, popular.getAdapter().getItemCount());
        View top = Tabs.tab(main, 0).btnGoToTop;
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        Tabs.idle(1000);
        assertEquals(0, firstShown(popular));

        // tapping the shown tab again scrolls up too
        popular.scrollToPosition(15);
        Tabs.idle(100);
        assertNotEquals(0, firstShown(popular));
        ((TabLayout) main.findViewById(R.id.pages_tabs)).getTabAt(0).select();
        Tabs.idle(1000);
        assertEquals(0, firstShown(popular));

        // pull to refresh starts again from the first page
        Tabs.pull(popular);
        // Refresh drops the later pages, so the count falls back to the first page's 12 rows.
        Screens.waitFor(() -> popular.getAdapter().getItemCount() == 12);
        assertEquals(12, popular.getAdapter().getItemCount());
        assertEquals(Tabs.head(page0, popular), Tabs.rows(popular));
    }

    @Test
    public void aScrollWhileAPageLoadsAsksForNoOther() throws Exception {
        MainActivity main = Tabs.open("3");
        RecyclerView popular = Tabs.list(main, 0);
        popular.scrollBy(0, 10000);
        popular.scrollBy(0, -50);
        Screens.waitFor(() -> popular.getAdapter().getItemCount() > 13);
        Tabs.idle(500);
        // Exactly 25 rows after half a second shows that only one further page was appended,
        // despite the second scroll.
        assertEquals(25, popular.getAdapter().getItemCount());
    }
}
