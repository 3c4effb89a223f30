/*
 * Robolectric tests that drive the bio screen end to end. They open a bio from a list row in view
 * mode and in edit mode, save an edit, and answer the save-or-discard prompt shown on back. What
 * was stored is checked by reading the saved table directly through DatabaseHandler.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evmeren.adapter.AdapterBios;
import com.evmeren.utility.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BioEditTest {

    @Test
    public void aRowOpensTheBioWhoseEditIsSavedAndCheckOpensMySavedBios() throws Exception {
        MainActivity main = Screens.main();
        AdapterBios.RecyclerViewWrapper row = Screens.firstRow(main);
        long t = SystemClock.uptimeMillis();
        // A real down and up pair, 50 ms apart, is dispatched to the text view instead of
        // performClick, so any touch handling on the row's text sees a genuine tap.
        row.bioTextView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.bioTextView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling the main looper for 500 ms lets any delayed or posted click handling run before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent view = shadowOf(main).getNextStartedActivity();
        // A tap on the text must open the bio read-only.
        assertFalse(view.getBooleanExtra(BioViewAndEditActivity.EXTRA_IS_EDIT_MODE, false));
        BioViewAndEditActivity bio = Screens.start(BioViewAndEditActivity.class, view);
        assertEquals(row.bioTextView.getText().toString(), ((TextView) bio.findViewById(R.id.edtBioDetails)).getText().toString());

        row.imgBtnEditBio.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra(BioViewAndEditActivity.EXTRA_IS_EDIT_MODE, false));
        bio = Screens.start(BioViewAndEditActivity.class, edit);
        ((EditText) bio.findViewById(R.id.edtBioDetails)).setText("My own words");
        shadowOf(bio).clickMenuItem(R.id.menu_done_editing);
        // getAllSaved lists the newest row first, so index 0 is the bio just saved.
        assertEquals("My own words", new DatabaseHandler(bio).getAllSaved(false).get(0).getMessage());
        assertEquals(bio.getString(R.string.bio_saved), Screens.snackbar(bio));
        Screens.snackbarAction(bio).performClick();
        assertEquals(MySavedBios.class.getName(), shadowOf(bio).getNextStartedActivity().getComponent().getClassName());

        bio.getOnBackPressedDispatcher().onBackPressed();
        // After the save, back has nothing left to ask and finishes the screen.
        assertTrue(bio.isFinishing());
    }

    @Test
    public void backWithAnUnsavedEditAsksSaveOrNo() {
        // Positive must save and negative must discard; each pass builds its own bio from the
        // button value, so the two passes work on different bios.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            BioViewAndEditActivity bio = Screens.start(BioViewAndEditActivity.class,
                    Screens.bioScreen(Screens.bio("" + button, "Old words", "1")));
            ((EditText) bio.findViewById(R.id.edtBioDetails)).setText("Edited " + button);
            bio.getOnBackPressedDispatcher().onBackPressed();
            Screens.idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(bio.getString(R.string.your_edit_is_not_saved), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The prompt keeps the screen open until a button is chosen.
            assertFalse(bio.isFinishing());
            dialog.getButton(button).performClick();
            Screens.idle();
            assertTrue(bio.isFinishing());
        }
        DatabaseHandler db = new DatabaseHandler(MyApplication.getInstance());
        // Exactly one saved row shows that the negative button discarded its edit.
        assertEquals(1, db.getAllSaved(false).size());
        assertEquals("Edited " + DialogInterface.BUTTON_POSITIVE, db.getAllSaved(false).get(0).getMessage());
    }
}
