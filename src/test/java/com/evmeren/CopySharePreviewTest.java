/*
 * Checks the copy, share and preview buttons of a main list row and of BioViewAndEditActivity.
 * Copy is checked through the clipboard's primary clip and a toast. Share is checked by unwrapping
 * the chooser intent the activity started. Preview is checked by building PreviewBio from the
 * intent the row's preview button started, then closing it three different ways.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evmeren.adapter.AdapterBios;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CopySharePreviewTest {

    /**
     * Reads the text of the first item in the primary clip, so text copied from either activity
     * shows up here.
     */
    private static String clip(MainActivity main) {
        return main.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Fails unless the started activity is a chooser, then returns the text extra of the send
     * intent wrapped inside it.
     */
    private static String shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void copyFromARowAndFromTheBioScreen() throws Exception {
        MainActivity main = Screens.main();
        AdapterBios.RecyclerViewWrapper row = Screens.firstRow(main);
        row.imgBtnCopyBio.performClick();
        assertEquals(row.bioTextView.getText().toString(), clip(main));
        assertEquals(main.getString(R.string.bio_copied), ShadowToast.getTextOfLatestToast());

        // The bio screen gets a bio built from id "7" and the text "Quiet mind". Editing the box
        // first shows that copy takes the edited text.
        BioViewAndEditActivity bio = Screens.start(BioViewAndEditActivity.class, Screens.bioScreen(Screens.bio("7", "Quiet mind", "3")));
        ((EditText) bio.findViewById(R.id.edtBioDetails)).setText("Quiet mind, loud heart");
        bio.findViewById(R.id.imgBtnCopyBioDetails).performClick();
        assertEquals("Quiet mind, loud heart", clip(main));
    }

    @Test
    public void shareFromARowAndFromTheBioScreenOpensTheChooser() throws Exception {
        MainActivity main = Screens.main();
        AdapterBios.RecyclerViewWrapper row = Screens.firstRow(main);
        row.imgBtnShareBio.performClick();
        assertEquals(row.bioTextView.getText().toString(), shared(shadowOf(main).getNextStartedActivity()));

        BioViewAndEditActivity bio = Screens.start(BioViewAndEditActivity.class, Screens.bioScreen(Screens.bio("7", "Quiet mind", "3")));
        bio.findViewById(R.id.imgBtnShareBioDetails).performClick();
        // With no edit, share sends the bio's own text.
        assertEquals("Quiet mind", shared(shadowOf(bio).getNextStartedActivity()));
    }

    @Test
    public void previewShowsTheBioAndClosesOnCloseTapOrBack() throws Exception {
        MainActivity main = Screens.main();
        AdapterBios.RecyclerViewWrapper row = Screens.firstRow(main);
        row.imgBtnPreviewBio.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Each round builds a fresh PreviewBio from the same intent and destroys it afterwards, so
        // one close path cannot hide a failure of another.
        for (int way = 0; way < 3; way++) {
            ActivityController<PreviewBio> controller = Robolectric.buildActivity(PreviewBio.class, intent).setup();
            PreviewBio preview = controller.get();
            assertEquals(row.bioTextView.getText().toString(), ((TextView) preview.findViewById(R.id.txtBioPreview)).getText().toString());
            if (way == 0) {
                preview.findViewById(R.id.imgClosePreview).performClick();
            } else if (way == 1) {
                // Only the background-tap round lets 600 ms of main looper time pass before it
                // taps.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                preview.findViewById(R.id.layoutrootPreview).performClick();
            } else {
                preview.getOnBackPressedDispatcher().onBackPressed();
            }
            assertTrue(preview.isFinishing());
            controller.destroy();
        }
    }
}
