/*
 * Both helpers go through requireContext, so they throw IllegalStateException when called while
 * the fragment is not attached to a host.
 */
package com.evmeren.fragment;

import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: colour and message helpers over the fragment's context.
 */
public class BaseFragment extends Fragment {

    public int getColorCompat(int colorRes) {
        return ContextCompat.getColor(requireContext(), colorRes);
    }

    public void showMessage(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }
}
