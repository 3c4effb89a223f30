/*
 * Checks liking bios from a main list row, from BioViewAndEditActivity and from search results. A
 * like raises the shown count by one, shows a toast and stores the bio through DatabaseHandler as
 * a favourite; unliking reverses all of this. A like on the bio screen reaches the main list
 * through a broadcast once the looper runs. A count never drops below zero, and offline a like
 * only shows the no-internet snackbar.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeren.adapter.AdapterBios;
import com.evmeren.utility.DatabaseHandler;
import com.evmeren.utility.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LikeTest {

    /** The pending like changes are kept for the whole process; no other test should meet these. */
    @After
    public void forgetLikes() {
        // Clearing after every test keeps the results independent of test order.
        Utility.listLikeUnlike.clear();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void likingARowStoresTheFavouriteAndUnlikingRemovesIt() throws Exception {
        MainActivity main = Screens.main();
        AdapterBios.RecyclerViewWrapper row = Screens.firstRow(main);
        long likes = Long.parseLong(text(row.likesCounterView));
        // The handler reads the same favourites the activities write to.
        DatabaseHandler db = new DatabaseHandler(main);

        row.likeButton.performClick();
        assertEquals("" + (likes + 1), text(row.likesCounterView));
        assertEquals(main.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        // The favourites start empty in each test, so the liked bio is the first entry.
        assertEquals(text(row.bioTextView), db.getAllFav(false).get(0).getMessage());

        row.likeButton.performClick();
        assertEquals("" + likes, text(row.likesCounterView));
        assertEquals(main.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertTrue(db.getAllFav(false).isEmpty());
    }

    @Test
    public void likeOnTheBioScreenReachesTheListsByBroadcast() throws Exception {
        MainActivity main = Screens.main();
        AdapterBios.RecyclerViewWrapper row = Screens.firstRow(main);
        // The expected count is taken from the row before its edit button opens the bio screen for
        // the same bio.
        String liked = "" + (Long.parseLong(text(row.likesCounterView)) + 1);
        row.imgBtnEditBio.performClick();
        BioViewAndEditActivity bio = Screens.start(BioViewAndEditActivity.class, shadowOf(main).getNextStartedActivity());

        bio.likeButton.performClick();
        assertEquals(liked, text(bio.findViewById(R.id.txtLikesCounterDetails)));
        assertEquals(bio.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(text(row.bioTextView), new DatabaseHandler(bio).getAllFav(false).get(0).getMessage());
        Screens.idle();
        // The row is fetched again after the looper has run, because the list shows the new count
        // only once the broadcast is handled.
        assertEquals(liked, text(Screens.firstRow(main).likesCounterView));
    }

    @Test
    public void searchResultRowsLikeAndShare() throws Exception {
        // The search string "story" must match at least one bio, so that a first row exists.
        SearchResultActivity results = Screens.start(SearchResultActivity.class, new Intent(MyApplication.getInstance(),
                SearchResultActivity.class).putExtra(SearchResultActivity.EXTRA_SEARCH_STRING, "story"));
        AdapterBios.RecyclerViewWrapper row = Screens.firstRow((RecyclerView) results.findViewById(R.id.recyclerViewSearch));
        long likes = Long.parseLong(text(row.likesCounterView));
        row.likeButton.performClick();
        assertEquals("" + (likes + 1), text(row.likesCounterView));
        assertEquals(results.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(text(row.bioTextView), new DatabaseHandler(results).getAllFav(false).get(0).getMessage());

        row.imgBtnShareBio.performClick();
        Intent chooser = shadowOf(results).getNextStartedActivity();
        assertEquals(text(row.bioTextView), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unlikingNeverTakesTheCountBelowZero() {
        DatabaseHandler db = new DatabaseHandler(MyApplication.getInstance());
        // Storing id 7 as a favourite with count "0" first makes the screen open already liked.
        // The click is then an unlike, which keeps the count at "0" and removes the favourite.
        db.addToFav(Screens.bio("7", "Quiet mind", "0"));
        BioViewAndEditActivity bio = Screens.start(BioViewAndEditActivity.class, Screens.bioScreen(Screens.bio("7", "Quiet mind", "0")));

        assertTrue(bio.likeButton.isLiked());
        bio.likeButton.performClick();
        assertEquals("0", text(bio.findViewById(R.id.txtLikesCounterDetails)));
        assertFalse(db.checkIsFav("7"));
    }

    @Test
    public void offlineALikeOnlyShowsTheNoInternetSnackbar() throws Exception {
        MainActivity main = Screens.main();
        AdapterBios.RecyclerViewWrapper row = Screens.firstRow(main);
        String likes = text(row.likesCounterView);
        Screens.offline(main);

        row.likeButton.performClick();
        assertEquals(main.getString(R.string.no_internet), Screens.snackbar(main));
        // Offline, neither the count nor the favourites change, on the row or on the bio screen,
        // whose count stays at the "3" it was given.
        assertEquals(likes, text(row.likesCounterView));

        BioViewAndEditActivity bio = Screens.start(BioViewAndEditActivity.class, Screens.bioScreen(Screens.bio("7", "Quiet mind", "3")));
        bio.likeButton.performClick();
        assertEquals(main.getString(R.string.no_internet), Screens.snackbar(bio));
        assertEquals("3", text(bio.findViewById(R.id.txtLikesCounterDetails)));
        assertTrue(new DatabaseHandler(main).getAllFav(false).isEmpty());
    }
}
