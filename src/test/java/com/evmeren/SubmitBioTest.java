/*
 * Exercises the SubmitBio form against a BiosServer started fresh for each test: `submit` fills
 * fields as a user does and taps the submit layout, and the tests then read field errors, toasts,
 * the snackbar and the records the server kept through BiosServer.created(). An accepted submit
 * clears the bio field, which is the sign the tests wait for before reading server state. The
 * server keeps accepted bios for the rest of the test, so an identical bio sent again is refused.
 */
package com.evmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BiosServer;

@RunWith(RobolectricTestRunner.class)
public class SubmitBioTest {
    private SubmitBio screen;

    @Before
    public void open() throws Exception {
        BiosServer.start(8765, BiosServer.defaultDataFile());
        screen = Robolectric.buildActivity(SubmitBio.class).setup().get();
    }

    @After
    public void stopServer() {
        BiosServer.stop();
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    /** Fills the form as a user does (null leaves a field as it is; 0 picks no type) and submits. */
    private void submit(String bio, String user, int typeCard, String emailOrPhone) {
        if (bio != null) field(R.id.edtBioSubmit).setText(bio);
        if (user != null) field(R.id.edtBioInsta).setText(user);
        if (emailOrPhone != null) field(R.id.edtEmailMobileSubmit).setText(emailOrPhone);
        if (typeCard != 0) screen.findViewById(typeCard).performClick();
        screen.findViewById(R.id.layoutBtnSubmit).performClick();
        // Runs posted main-thread work so validation errors and toasts are readable at once; a
        // network reply can come later, which is why the tests wait for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAcceptedBioClearsTheFormAndTheSameBioIsThenRefused() throws Exception {
        String bio = "Writing my own rules since day one.";
        // This field is separate from edtBioInsta, which submit fills; the server record's
        // insta_id takes this value, not the user id.
        field(R.id.edtInstaIdSubmit).setText("shown.writer");
        submit(bio, "new.writer", R.id.cardBoySubmit, "writer@example.com");
        Screens.until(() -> field(R.id.edtBioSubmit).length() == 0);
        // every field given reached the server with the bio
        JsonObject created = BiosServer.created().get(0);
        assertEquals(bio, created.get("bio_text").getAsString());
        assertEquals("shown.writer", created.get("insta_id").getAsString());
        assertEquals("writer@example.com", created.get("email_mobile").getAsString());
        assertEquals("", field(R.id.edtEmailMobileSubmit).getText().toString());
        assertEquals("Bio submitted successfully", Screens.snackbar(screen));

        // The server now holds the bio, so sending it again is refused.
        submit(bio, null, R.id.cardBothSubmit, null);
        Screens.until(() -> ShadowToast.showedToast("Failed to submit bio please try again"));
        // A refused submit leaves the bio in place for another try.
        assertEquals(bio, field(R.id.edtBioSubmit).getText().toString());
    }

    @Test
    public void offlineSubmitOnlyShowsAToast() {
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the shadow reports as offline; the toast is checked with
        // no waiting, so no reply is involved.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit("Offline bio", "someone", R.id.cartGirlSubmit, null);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals("Offline bio", field(R.id.edtBioSubmit).getText().toString());
    }

    /** Bio, user id and type are required in that order; an e-mail or phone, when given, is checked. */
    @Test
    public void validationReportsTheFirstMissingOrBadField() throws Exception {
        // With everything empty only the bio gets an error, so checking stops at the first failing
        // field.
        submit("", "", 0, "");
        assertEquals("Required", field(R.id.edtBioSubmit).getError().toString());
        assertNull(field(R.id.edtBioInsta).getError());

        submit("A bio to check", "", 0, "");
        assertEquals("Required", field(R.id.edtBioInsta).getError().toString());

        // Bio and user id stay from the last call; only the type is missing now.
        submit(null, "checker", 0, "");
        assertEquals("Please select type of Bio", ShadowToast.getTextOfLatestToast());

        // A contact that is neither an address nor a phone number stops the request, so no failure
        // toast follows.
        submit(null, null, R.id.cartGirlSubmit, "not an address");
        assertEquals("Please enter valid email or mobile", field(R.id.edtEmailMobileSubmit).getError().toString());
        assertFalse(ShadowToast.showedToast("Failed to submit bio please try again"));

        // A phone number passes, and the bio goes to the server.
        field(R.id.edtEmailMobileSubmit).setError(null);
        // Type 0 keeps the girl card chosen above; the error was cleared by hand first, so the
        // null check below proves this number passed.
        submit(null, null, 0, "+91 98765 43210");
        Screens.until(() -> field(R.id.edtBioSubmit).length() == 0);
        assertNull(field(R.id.edtEmailMobileSubmit).getError());

        // The user id given on a submit is filled in next time.
        SubmitBio again = Robolectric.buildActivity(SubmitBio.class).setup().get();
        // The new screen reads the user id saved by the accepted submit.
        assertEquals("checker", ((EditText) again.findViewById(R.id.edtBioInsta)).getText().toString());
    }
}
