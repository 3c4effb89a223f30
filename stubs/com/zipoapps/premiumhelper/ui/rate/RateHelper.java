// Stand-in for the premium helper's rate dialog; no registry serves that library. A plain dialog
// whose positive button opens the app's store page.
package com.zipoapps.premiumhelper.ui.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zipoapps.premiumhelper.Premium;

public class RateHelper {
    public enum RateMode { VALIDATE_INTENT }

    public static class RateDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = requireActivity();
            return new AlertDialog.Builder(activity)
                    .setTitle("Rate this app")
                    .setMessage("Enjoying the app? Please rate it on the store.")
                    .setPositiveButton(android.R.string.ok, (d, w) -> Premium.Utils.openStorePage(activity))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
