/*
 * Robolectric tests of MySavedBios: removing a saved bio and undoing it, the clear-all
 * confirmation, and the empty state. openWithTwoSaved() stores two bios through DatabaseHandler,
 * opens the screen from the main screen's drawer and waits until both rows are laid out. The tests
 * then compare the list's rows, the database and the snackbar. The bio saved later is expected
 * first in the list, so row 0 is "Second words".
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeren.utility.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MySavedBiosTest {

    /**
     * Opened on the application context over the same database the screen uses, so writes here
     * show in the screen and the screen's removals show here.
     */
    private final DatabaseHandler db = new DatabaseHandler(MyApplication.getInstance());

    private MySavedBios openWithTwoSaved() throws InterruptedException {
        // Saved in this order; the list is expected to show them newest first.
        db.addToSaved(Screens.bio("1", "First words", "3"));
        db.addToSaved(Screens.bio("2", "Second words", "5"));
        MainActivity main = Screens.main();
        Screens.clickDrawer(main, R.string.nav_my_saved_bios);
        MySavedBios saved = Screens.start(MySavedBios.class, shadowOf(main).getNextStartedActivity());
        RecyclerView rows = saved.findViewById(R.id.recyclerViewFav);
        // Both rows must be laid out, since the tests index children 0 and 1.
        Screens.waitFor(() -> rows.getChildCount() == 2);
        return saved;
    }

    @Test
    public void removingASavedBioCanBeUndone() throws Exception {
        MySavedBios saved = openWithTwoSaved();
        View first = ((RecyclerView) saved.findViewById(R.id.recyclerViewFav)).getChildAt(0);
        assertEquals("Second words", ((TextView) first.findViewById(R.id.txtBioFav)).getText().toString());

        // The removal reaches the database at once, not when the snackbar closes; only "First
        // words" is left.
        first.findViewById(R.id.imgBtnRemoveFav).performClick();
        assertEquals("First words", db.getAllSaved(false).get(0).getMessage());
        assertEquals(1, db.getAllSaved(false).size());
        assertEquals(saved.getString(R.string.removed_from_saved), Screens.snackbar(saved));

        // The undo action puts the bio back, so both the database and the adapter hold two again.
        Screens.snackbarAction(saved).performClick();
        Screens.idle();
        assertEquals(2, db.getAllSaved(false).size());
        assertEquals(2, ((RecyclerView) saved.findViewById(R.id.recyclerViewFav)).getAdapter().getItemCount());
    }

    @Test
    public void clearAllAsksFirstThenEmptiesTheList() throws Exception {
        MySavedBios saved = openWithTwoSaved();
        shadowOf(saved).clickMenuItem(R.id.menu_clear_all_saved);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this dialog the positive button carries the "no" label, so clicking it must leave
        // both bios stored.
        assertEquals(saved.getString(R.string.no), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, db.getAllSaved(false).size());

        // the last row is removed before the clear; its undo stays on offer
        ((RecyclerView) saved.findViewById(R.id.recyclerViewFav)).getChildAt(1).findViewById(R.id.imgBtnRemoveFav).performClick();
        // Called for its idling, so the snackbar is on screen before snackbarAction looks up its
        // action view.
        Screens.snackbar(saved);
        View undo = Screens.snackbarAction(saved);

        shadowOf(saved).clickMenuItem(R.id.menu_clear_all_saved);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertTrue(db.getAllSaved(false).isEmpty());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.txtMessageEmpty).getVisibility());

        // undo after the clear brings back the removed bio, at the end of the now empty list
        undo.performClick();
        assertEquals("First words", db.getAllSaved(false).get(0).getMessage());
        assertEquals(1, ((RecyclerView) saved.findViewById(R.id.recyclerViewFav)).getAdapter().getItemCount());
    }

    @Test
    public void withNothingSavedTheEmptyMessageShows() throws Exception {
        // Started directly with nothing saved; the empty message is expected once the load
        // finishes.
        MySavedBios saved = Screens.start(MySavedBios.class, new Intent(MyApplication.getInstance(), MySavedBios.class));
        View empty = saved.findViewById(R.id.txtMessageEmpty);
        Screens.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // a bio saved elsewhere shows on return, and the message goes
        db.addToSaved(Screens.bio("3", "Saved later", "1"));
        Screens.comeBack(saved);
        RecyclerView rows = saved.findViewById(R.id.recyclerViewFav);
        // until, unlike waitFor, fails the test if the row has not appeared within 10 s.
        Screens.until(() -> rows.getChildCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }
}
