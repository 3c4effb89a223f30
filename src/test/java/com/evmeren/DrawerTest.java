/*
 * Opens MainActivity with type "3", opens its navigation drawer and checks what each drawer row
 * does. Rows are found by their label text and clicked. The test then checks the intent started
 * next or, when none starts, the latest alert dialog. The second test turns on an active purchase
 * in PremiumHelper and checks that the drawer hides the remove-ads row and sends support mail to
 * the VIP address.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zipoapps.premiumhelper.PremiumHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openDrawer() {
        MyApplication.getInstance().getPrefManager().setSelectedType("3");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Clicks every ImageButton child of the toolbar, which includes the navigation button that
        // opens the drawer.
        for (int i = 0; i < main.toolbar.getChildCount(); i++)
            if (main.toolbar.getChildAt(i) instanceof ImageButton) main.toolbar.getChildAt(i).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Searches only the ListView's attached child views for a row whose textViewName matches the
     * string resource, and returns null when none does.
     */
    private View row(int label) {
        ListView list = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.textViewName);
            if (name != null && name.getText().toString().equals(main.getString(label))) return list.getChildAt(i);
        }
        return null;
    }

    private Intent click(int label) {
        row(label).performClick();
        idle();
        // Null means the row started no activity, as with the rate and remove-ads rows, which open
        // a dialog instead.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerItemsReachThePremiumHelper() {
        TextView footer = main.findViewById(R.id.textAppVer);
        assertEquals("v" + BuildConfig.VERSION_NAME, footer.getText().toString());

        Intent share = click(R.string.nav_share_app);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.insta.bio.quotes"));

        assertNull(click(R.string.nav_rate_us));
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // Only the dialog's positive button starts an activity, and its data ends with the
        // package's details query.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("details?id=com.insta.bio.quotes"));

        assertEquals(Uri.parse(main.getString(R.string.privacy_policy_link)), click(R.string.nav_privacy_policy).getData());
        assertEquals(Uri.parse(main.getString(R.string.terms_link)), click(R.string.nav_terms).getData());
        assertEquals("mailto:" + main.getString(R.string.support_email), click(R.string.customer_support).getDataString());

        assertNull(click(R.string.nav_remove_ads));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The identity check proves that a new dialog opened, rather than the rate dialog still
        // being the latest.
        assertTrue(offer != rate && offer.isShowing());
        assertTrue(shadowOf(offer).getMessage().toString().contains("$11.11"));
    }

    @Test
    public void removeAdsIsGoneWhileAPurchaseIsActive() {
        assertNotNull(row(R.string.nav_remove_ads));
        PremiumHelper.getInstance().setHasActivePurchase(true);
        // The drawer rows are read again only after a pause and resume, so the purchase flag is
        // set before this cycle.
        controller.pause().resume();
        idle();
        assertNull(row(R.string.nav_remove_ads));
        assertEquals("mailto:" + main.getString(R.string.support_email_vip), click(R.string.ph_feature_4).getDataString());
    }
}
