/*
 * Robolectric tests of the favourites screen, MyFave. The first test likes a bio in the main
 * screen's Popular tab, opens favourites from the drawer, previews the bio and unlikes it, then
 * adds a favourite straight to DatabaseHandler and checks it shows after a pause and resume. The
 * second stores a favourite, starts MyFave directly and unlikes it with no network. Screens
 * supplies the shared steps. The static Utility.listLikeUnlike is cleared after each test so likes
 * from one test do not reach the next.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeren.adapter.AdapterBios;
import com.evmeren.model.ModelBios;
import com.evmeren.utility.DatabaseHandler;
import com.evmeren.utility.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFaveTest {

    @After
    public void forgetLikes() {
        // listLikeUnlike is static and so outlives the activities built in a test; clearing it
        // keeps one test's likes out of the next.
        Utility.listLikeUnlike.clear();
    }

    private static View firstRow(MyFave fave) throws InterruptedException {
        RecyclerView rows = fave.findViewById(R.id.recyclerViewFav);
        // Rows are filled from work off the main thread; waitFor polls up to 10 s, and child 0 is
        // null if no row appeared by then.
        Screens.waitFor(() -> rows.getChildCount() > 0);
        return rows.getChildAt(0);
    }

    @Test
    public void drawerOpensTheFavouritesWhichPreviewAndRemove() throws Exception {
        MainActivity main = Screens.main();
        AdapterBios.RecyclerViewWrapper row = Screens.firstRow(main);
        // Read before the like so it can be compared once the bio is unliked from favourites.
        String likes = row.likesCounterView.getText().toString();
        String text = row.bioTextView.getText().toString();
        row.likeButton.performClick();
        Screens.clickDrawer(main, R.string.nav_my_favorites);
        // The drawer click only records an intent; it is taken from the shadow and started as a
        // parcelled copy.
        MyFave fave = Screens.start(MyFave.class, shadowOf(main).getNextStartedActivity());
        View fav = firstRow(fave);
        assertEquals(text, ((TextView) fav.findViewById(R.id.txtBioFav)).getText().toString());

        fav.findViewById(R.id.imgBtnPreviewFav).performClick();
        Intent preview = shadowOf(fave).getNextStartedActivity();
        assertEquals(PreviewBio.class.getName(), preview.getComponent().getClassName());
        // The preview intent carries the ModelBios as a serializable extra, and its message must
        // match the row's text.
        assertEquals(text, ((ModelBios) preview.getSerializableExtra(PreviewBio.EXTRA_MODEL_BIOS)).getMessage());

        // Unliking is expected to empty the favourites table, show a toast and the empty message,
        // and return the main list's count to its earlier text.
        fav.findViewById(R.id.likeButtonFav).performClick();
        Screens.idle();
        assertTrue(new DatabaseHandler(fave).getAllFav(false).isEmpty());
        assertEquals(fave.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fave.findViewById(R.id.txtMessageEmpty).getVisibility());
        assertEquals(likes, Screens.firstRow(main).likesCounterView.getText().toString());

        // a favourite added elsewhere shows on return, and the empty message goes
        new DatabaseHandler(fave).addToFav(Screens.bio("8", "Liked later", "2"));
        // Pause and resume stand for leaving the screen and returning to it, after which the row
        // added above must be listed.
        Screens.comeBack(fave);
        assertEquals("Liked later", ((TextView) firstRow(fave).findViewById(R.id.txtBioFav)).getText().toString());
        assertEquals(View.GONE, fave.findViewById(R.id.txtMessageEmpty).getVisibility());
    }

    @Test
    public void offlineAFavouriteIsKept() throws Exception {
        DatabaseHandler db = new DatabaseHandler(MyApplication.getInstance());
        // Stored before MyFave starts, so its first load already holds this row.
        db.addToFav(Screens.bio("7", "Quiet mind", "3"));
        MyFave fave = Screens.start(MyFave.class, new Intent(MyApplication.getInstance(), MyFave.class));
        View fav = firstRow(fave);
        // The network is cut only after the row is laid out, so loading is unaffected and only the
        // unlike finds no connection.
        Screens.offline(fave);
        fav.findViewById(R.id.likeButtonFav).performClick();
        assertEquals(fave.getString(R.string.no_internet), Screens.snackbar(fave));
        // With no network the unlike is refused: the snackbar shows and the favourite stays
        // stored.
        assertTrue(db.checkIsFav("7"));
    }
}
