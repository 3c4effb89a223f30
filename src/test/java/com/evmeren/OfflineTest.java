/*
 * Robolectric tests of what the bio lists keep and show without a network. kept() reads the bios
 * stored for one order from DatabaseHandler, and the expected texts come from Tabs.raw over the
 * raw data files. The first test opens the tabs online so each tab's first page is stored, then
 * cuts the network and builds a new MainActivity to check that the stored bios are shown once. The
 * second loads two pages, goes offline, and checks that scrolling, pulling, a language change and
 * a search add nothing and report no connection.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmeren.fragment.FragmentBios;
import com.evmeren.model.ModelBios;
import com.evmeren.utility.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    private static List<String> kept(String order) {
        List<String> texts = new ArrayList<>();
        // A fresh DatabaseHandler each call, returning the messages in stored order; "popular" and
        // "nto" are the two order keys used here.
        for (ModelBios bio : new DatabaseHandler(MyApplication.getInstance()).getOfflineBios(order)) texts.add(bio.getMessage());
        return texts;
    }

    @Test
    public void eachTabsFirstPageIsKeptAndShownOffline() throws Exception {
        Tabs.open("1");
        // Stored rows appear from background work, so this polls up to 10 s until both orders have
        // some.
        Screens.waitFor(() -> !kept("popular").isEmpty() && !kept("nto").isEmpty());
        List<String> boyPopular = Tabs.raw(R.raw.data_boy_popular, 0, b -> true);
        List<String> boyLatest = Tabs.raw(R.raw.data_boy_latest, 0, b -> true);
        // The stored rows are expected to equal the whole first page of the raw data, in the same
        // order.
        assertEquals(boyPopular, kept("popular"));
        assertEquals(boyLatest, kept("nto"));

        // offline, a later start shows the kept bios first (not the "both" bios it now loads)
        Screens.offline(MyApplication.getInstance());
        // The type is changed before the new build, which shows whether the kept bios come first
        // regardless of the type now selected.
        MyApplication.getInstance().getPrefManager().setSelectedType("3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tabs.idle(100);
        assertEquals(main.getString(R.string.no_internet), Screens.snackbar(main));
        // Each tab's rows are compared with the head of its kept page, as long as the tab's row
        // list.
        assertEquals(Tabs.head(boyPopular, Tabs.list(main, 0)), Tabs.rows(Tabs.list(main, 0)));
        assertEquals(Tabs.head(boyLatest, Tabs.list(main, 1)), Tabs.rows(Tabs.list(main, 1)));

        // going to the other tab and back shows the kept bios once, not again
        int rows = Tabs.list(main, 0).getAdapter().getItemCount();
        ViewPager pager = main.findViewById(R.id.pagerHome);
        pager.setCurrentItem(1);
        Tabs.idle(500);
        pager.setCurrentItem(0);
        Tabs.idle(500);
        assertEquals(rows, Tabs.list(main, 0).getAdapter().getItemCount());
    }

    @Test
    public void offlineTheListStaysAndNothingIsAsked() throws Exception {
        MainActivity main = Tabs.open("3");
        RecyclerView popular = Tabs.list(main, 0);
        // Scrolling far down asks for the next page; the wait stops once the adapter holds 25
        // items.
        popular.scrollBy(0, 10000);
        Screens.waitFor(() -> popular.getAdapter().getItemCount() == 25);
        Screens.offline(MyApplication.getInstance());

        // at the end of the two pages no next page is asked for; a pull and a language change
        // keep the list and show the snackbar
        popular.scrollBy(0, 10000);
        Tabs.idle(500);
        // After going offline, scrolling to the end adds no rows, so no further page is loaded.
        assertEquals(25, popular.getAdapter().getItemCount());
        Tabs.pull(popular);
        Tabs.idle(500);
        assertEquals(main.getString(R.string.no_internet), Screens.snackbar(main));
        assertEquals(25, popular.getAdapter().getItemCount());
        // A language change broadcast while offline must also leave the list as it is.
        main.sendBroadcast(new Intent(FragmentBios.INTENT_FILTER_LANGUAGE_CHANGED));
        Tabs.idle(500);
        assertEquals(25, popular.getAdapter().getItemCount());

        // A search started offline is expected to show no rows, no no-result text and no progress
        // bar, only the snackbar.
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(main, SearchResultActivity.class).putExtra("search_string", "dream")).setup().get();
        Tabs.idle(100);
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recyclerViewSearch)).getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.txtNoResultFound).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.progressBarSearch).getVisibility());
        assertEquals(main.getString(R.string.no_internet), Screens.snackbar(search));
    }
}
