/*
 * Checks MainActivity's type and language filters and the data BioManager serves for them. The
 * type dialog stores the choice in PrefManager, swaps the filter icon and reloads both tabs from
 * that type's raw files; offline it only shows a snackbar. The language dialog stores an id and
 * reloads both tabs with that language's bios, and All clears the id. The last test calls
 * BioManager.getBio directly.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeren.utility.BioManager;
import com.evmeren.utility.PrefManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    private final PrefManager prefs = MyApplication.getInstance().getPrefManager();

    /**
     * Returns true when both tabs show exactly the first rows of the filtered raw data. Exceptions
     * become AssertionError so the method fits inside the lambdas given to Screens.waitFor.
     */
    private static boolean shows(MainActivity main, int rawPopular, int rawLatest, int page, Predicate<JSONObject> keep) {
        try {
            RecyclerView popular = Tabs.list(main, 0), latest = Tabs.list(main, 1);
            return Tabs.rows(popular).equals(Tabs.head(Tabs.raw(rawPopular, page, keep), popular))
                    && Tabs.rows(latest).equals(Tabs.head(Tabs.raw(rawLatest, page, keep), latest));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void chooseType(MainActivity main, int button) {
        main.findViewById(R.id.menu_filter_bios).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // A type choice must close the dialog by itself.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void typeChoiceStoresItSwapsTheIconAndReloadsBothTabs() throws Exception {
        MainActivity main = Tabs.open("3");
        chooseType(main, R.id.layoutBtnBioBoyDialog);
        // After the boy button, prefs hold "1", both tabs show page 0 of the data_boy files, and
        // the filter icon comes from ic_boy_text.
        Screens.waitFor(() -> shows(main, R.raw.data_boy_popular, R.raw.data_boy_latest, 0, b -> true));
        assertEquals("1", prefs.getSelectedType());
        ActionMenuItemView filter = main.findViewById(R.id.menu_filter_bios);
        assertEquals(R.drawable.ic_boy_text, shadowOf(filter.getItemData().getIcon()).getCreatedFromResId());
        assertTrue(shows(main, R.raw.data_boy_popular, R.raw.data_boy_latest, 0, b -> true));

        // offline: the snackbar, and nothing changes
        Screens.offline(MyApplication.getInstance());
        chooseType(main, R.id.layoutBtnBioGirlDialog);
        Tabs.idle(500);
        assertEquals(main.getString(R.string.no_internet), Screens.snackbar(main));
        // The type and icon stay as they were, and both tabs still show the boy data.
        assertEquals("1", prefs.getSelectedType());
        assertEquals(R.drawable.ic_boy_text, shadowOf(filter.getItemData().getIcon()).getCreatedFromResId());
        assertTrue(shows(main, R.raw.data_boy_popular, R.raw.data_boy_latest, 0, b -> true));
    }

    private static void chooseLanguage(MainActivity main, int row) {
        main.findViewById(R.id.menu_language).performClick();
        Tabs.idle(10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) names.add(((TextView) rows.getChildAt(i)).getText().toString());
        // The list must hold these four rows in this order, so row 3 is Spanish and row 0 is All.
        assertEquals(List.of("All", "English", "Hindi", "Spanish"), names);
        rows.getChildAt(row).performClick();
        // The row click is followed by the negative button, which these tests use to apply the
        // choice.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void languageDoneReloadsBothTabsWithItAndAllLiftsIt() throws Exception {
        MainActivity main = Tabs.open("3");
        chooseLanguage(main, 3);
        // Spanish stores language id "3", and each tab shows the raw bios whose language_id is 3,
        // with -1 passed as the page.
        Screens.waitFor(() -> shows(main, R.raw.data_both_popular, R.raw.data_both_latest, -1, b -> b.optInt("language_id") == 3));
        assertEquals("3", prefs.getSelectedLanguageId());
        assertTrue(shows(main, R.raw.data_both_popular, R.raw.data_both_latest, -1, b -> b.optInt("language_id") == 3));
        // the language's bios all come at once: scrolling to the end adds none again
        RecyclerView popular = Tabs.list(main, 0);
        popular.scrollBy(0, 10000);
        Screens.waitFor(() -> Screens.rowsOfType(popular, 3) == 0);
        // With no loading row left, the number of bios on screen equals the number of language-3
        // bios in the popular file.
        assertEquals(Tabs.raw(R.raw.data_both_popular, -1, b -> b.optInt("language_id") == 3).size(), Screens.rowsOfType(popular, 1));

        chooseLanguage(main, 0);
        Screens.waitFor(() -> shows(main, R.raw.data_both_popular, R.raw.data_both_latest, 0, b -> true));
        // All stores an empty id, and the tabs go back to page 0 of the unfiltered files.
        assertEquals("", prefs.getSelectedLanguageId());
        assertTrue(shows(main, R.raw.data_both_popular, R.raw.data_both_latest, 0, b -> true));
    }

    /**
     * Requests page 0 of the given order and type straight from BioManager, waits up to 10
     * seconds, and returns each object's bio_text in order.
     */
    private static List<String> load(String order, String type) throws Exception {
        AtomicReference<JSONArray> bios = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        BioManager.INSTANCE.getBio(MyApplication.getInstance(), 0, order, type, array -> {
            bios.set(array);
            done.countDown();
            return Unit.INSTANCE;
        });
        done.await(10, TimeUnit.SECONDS);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < bios.get().length(); i++) texts.add(bios.get().getJSONObject(i).getString("bio_text"));
        return texts;
    }

    @Test
    public void aLanguageNarrowsTheBothDataByTheTypeFlag() throws Exception {
        prefs.setSelectedLanguageId("2");
        for (String order : new String[]{"popular", "nto"}) {
            // Order "nto" reads from the latest file. For example, type "2" with language 2 must
            // return the data_both_latest bios whose language_id is 2 and whose girl flag is 1.
            int both = order.equals("popular") ? R.raw.data_both_popular : R.raw.data_both_latest;
            assertEquals(Tabs.raw(both, -1, b -> b.optInt("language_id") == 2 && b.optInt("boy") == 1), load(order, "1"));
            assertEquals(Tabs.raw(both, -1, b -> b.optInt("language_id") == 2 && b.optInt("girl") == 1), load(order, "2"));
        }
        // no language: the type's own file, page by page
        prefs.setSelectedLanguageId("");
        // With the language id cleared, type "2" with order "nto" returns page 0 of
        // data_girl_latest.
        assertEquals(Tabs.raw(R.raw.data_girl_latest, 0, b -> true), load("nto", "2"));
    }
}
