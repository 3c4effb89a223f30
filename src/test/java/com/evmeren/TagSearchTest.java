/*
 * Opens TagSearch for a tag built in memory and checks its paged list against a BiosServer
 * restarted around each test. The first page brings 20 bio rows; with the server down the next
 * page fails, and after a restart another scroll brings the full 24. The first row's like, preview
 * and share buttons are then checked, and the like is seen from another tag as stored on the
 * server. Screens.rowsOfType is read with 1 for bio rows and 3 for the loading row.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeren.model.ModelBios;
import com.evmeren.model.ModelTags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BiosServer;

@RunWith(RobolectricTestRunner.class)
public class TagSearchTest {

    @Before
    public void startServer() throws Exception {
        BiosServer.start(8765, BiosServer.defaultDataFile());
    }

    @After
    public void stopServer() {
        BiosServer.stop();
    }

    /**
     * Only the id and name are set on the tag passed as the extra.
     */
    private static TagSearch open(int id, String name) {
        ModelTags tag = new ModelTags();
        tag.id = id;
        tag.name = name;
        return Robolectric.buildActivity(TagSearch.class, new Intent().putExtra(TagSearch.EXTRA_MODEL_TAGS, tag)).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // Null view holder for an unbound position makes this throw, so callers scroll there and
        // idle first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tagBiosLoadPageByPageAndCanBeLikedPreviewedAndShared() throws Exception {
        TagSearch screen = open(1, "Attitude");
        RecyclerView list = screen.findViewById(R.id.recyclerViewSearch);
        Screens.until(() -> Screens.rowsOfType(list, 1) == 20);

        // A next page that fails leaves no loading row, and the next scroll asks for it again.
        BiosServer.stop();
        // Reaching the last row asks for the next page while no server answers.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.until(() -> Screens.rowsOfType(list, 3) == 0);
        BiosServer.start(8765, BiosServer.defaultDataFile());
        // Going back to the top first makes the next scroll to the end a fresh move that asks for
        // the page again.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.until(() -> Screens.rowsOfType(list, 1) == 24);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        View first = row(list, 0);
        assertEquals("Quiet mind, loud dreams.", text(first, R.id.txtBios));

        // The counter is checked right after the tap; whether the server stored the like is
        // checked at the end through another tag.
        first.findViewById(R.id.imgLikeBio).performClick();
        assertEquals("211", text(first, R.id.txtLikesCounter));
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());

        first.findViewById(R.id.imgBtnPreviewBio).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewBio.class.getName(), preview.getComponent().getClassName());
        // PreviewBio receives the whole ModelBios under "bio_mode".
        assertEquals("Quiet mind, loud dreams.", ((ModelBios) preview.getSerializableExtra("bio_mode")).getMessage());

        first.findViewById(R.id.imgBtnShareBio).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Insta Bios", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps a plain-text send intent that carries only the bio text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Quiet mind, loud dreams.", send.getStringExtra(Intent.EXTRA_TEXT));

        // All of the tag's bios are in: reaching the end again asks for no further page.
        int rows = list.getAdapter().getItemCount();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(rows - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, list.getAdapter().getItemCount());

        // The like reached the server: another tag holding that bio now lists it with 211.
        RecyclerView music = open(3, "Music").findViewById(R.id.recyclerViewSearch);
        Screens.until(() -> Screens.rowsOfType(music, 1) == 3);
        assertEquals("211", text(row(music, 0), R.id.txtLikesCounter));
    }

    @Test
    public void anEmptyTagShowsTheNoResultText() throws Exception {
        TagSearch screen = open(4, "Poetry");
        View none = screen.findViewById(R.id.txtNoResultFound);
        // Tag 4 returns no bios, so the list stays empty and the no-result text shows.
        Screens.until(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerViewSearch)).getAdapter().getItemCount());

        // offline nothing is asked: the spinner stops and the snackbar tells why
        Screens.offline(screen);
        // Opened after going offline, so its first load already finds no network.
        TagSearch offline = open(1, "Attitude");
        assertEquals(offline.getString(R.string.no_internet), Screens.snackbar(offline));
        assertEquals(View.GONE, offline.findViewById(R.id.progressBarSearch).getVisibility());
    }
}
