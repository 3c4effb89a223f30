/*
 * Builds an ACTION_SEND intent and always wraps it in a chooser, so the user picks the target app
 * each time.
 */
package com.evmeren.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Sharing of a bio's text with other apps.
 */
public class DefaultModule {

    /**
     * Opens the system share chooser with the text as plain text; title is the chooser's title and
     * the shared subject.
     */
    public static void share(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK
            // throws, so the flag is added only in that case.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
