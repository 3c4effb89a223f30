/*
 * Fills in FeedbackActivity and checks the mail it hands to a chooser. An empty message only
 * raises a snackbar. With a message, a report type and two screenshots picked through answered
 * ACTION_PICK results, submit sends one ACTION_SEND_MULTIPLE intent. That intent carries the
 * stored address, a subject from the chosen radio button, the trimmed text and both image Uris in
 * pick order.
 */
package com.evmeren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.evmeren.utility.Constant;
import com.evmeren.utility.StoreUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a screenshot slot and answers the picker it starts with a new picture file. */
    private static Uri pick(FeedbackActivity activity, int card, ImageView shown) throws Exception {
        activity.findViewById(card).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        File file = new File(activity.getCacheDir(), "shot" + card + ".png");
        // Writes a real 40 by 60 PNG into the cache, named after the card id so that the two slots
        // get different files.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        Uri uri = Uri.fromFile(file);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The picture may appear after the result is delivered, so the loop sleeps and runs the
        // main looper up to 100 times, about 10 seconds, until a drawable is shown.
        for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(shown.getDrawable() != null);
        return uri;
    }

    private static Intent submit(FeedbackActivity activity) {
        activity.findViewById(R.id.cardSubmit).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Returns the send intent inside the chooser, or null when submit started nothing.
        return chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void submitMailsTheMessageWithThePickedScreenshots() throws Exception {
        // The recipient is read from StoreUserData under the FEEDBACK_EMAIL key, so it is stored
        // before the activity opens.
        new StoreUserData(RuntimeEnvironment.getApplication()).setString(Constant.INSTANCE.getFEEDBACK_EMAIL(), "bios.support@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        assertNull(submit(activity));
        assertEquals("Edit box is empty.", Screens.snackbar(activity));

        ((EditText) activity.findViewById(R.id.edtMessage)).setText(" The list does not scroll ");
        activity.findViewById(R.id.rbSuggestion).performClick();
        Uri one = pick(activity, R.id.cardImg1, activity.findViewById(R.id.imgSS1));
        Uri two = pick(activity, R.id.cardImg2, activity.findViewById(R.id.imgSS2));
        Intent mail = submit(activity);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"bios.support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // rbSuggestion gives the subject "Issue" and rbFeedBack gives "Feedback"; the spaces
        // around the message are trimmed off.
        assertEquals("Issue", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("The list does not scroll", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Arrays.asList(one, two), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Submitting again with the same message and pictures changes only the subject.
        activity.findViewById(R.id.rbFeedBack).performClick();
        assertEquals("Feedback", submit(activity).getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
