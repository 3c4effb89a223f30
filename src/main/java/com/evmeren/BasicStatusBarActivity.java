/*
 * Every back press reaches handleBackPress through a callback registered in onCreate, and
 * subclasses can override that method to intercept back. The toolbar and the go-to-top button are
 * looked up only when setToolbarTitle and initBaseViews are called after the layout is set. The
 * show and hide helpers tolerate a button that was never looked up. The paired colour and message
 * methods are aliases of one another.
 */
package com.evmeren;

import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.evmeren.utility.Utility;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Base of the app's screens: toolbar title, the go-to-top button, colour and message helpers, and
 * a back-press callback that hands every back press to handleBackPress.
 */
public class BasicStatusBarActivity extends BaseActivity {

    /**
     * Set by the bio screen when it saves a bio on the way out.
     */
    public static boolean IS_SHOW_SNACKBAR_SAVE_BIO = false;
    /**
     * Null until setToolbarTitle runs.
     */
    public Toolbar toolbar;
    /**
     * Null until initBaseViews finds R.id.fabGoToTop in the layout.
     */
    public FloatingActionButton fabGoToTop;

    /**
     * Registered with this activity as its lifecycle owner, so it is active only while the
     * activity is started and is removed when the activity is destroyed.
     */
    public final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            handleBackPress();
        }
    };

    /**
     * Default back: disable this callback so the dispatcher finishes the activity.
     */
    public void handleBackPress() {
        // Disabling comes first: with the callback still enabled, the dispatcher would call it
        // again and loop back into this method instead of reaching its default handling.
        onBackPressedCallback.setEnabled(false);
        getOnBackPressedDispatcher().onBackPressed();
    }

    public OnBackPressedCallback getBackPressedCallback() {
        return onBackPressedCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * Makes R.id.toolbar the support action bar with this title; call after setContentView.
     */
    public void setToolbarTitle(String title) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
    }

    public void initToolbar(String title) {
        setToolbarTitle(title);
    }

    /**
     * Finds the go-to-top button; it stays hidden until showFabButton.
     */
    public void initBaseViews() {
        // The layout must contain R.id.fabGoToTop, because hide is called on the result without a
        // null check.
        fabGoToTop = findViewById(R.id.fabGoToTop);
        fabGoToTop.hide();
    }

    public void setUpBaseViews() {
        initBaseViews();
    }

    public void initFabButton() {
        initBaseViews();
    }

    public void showFabButton() {
        if (fabGoToTop != null) fabGoToTop.show();
    }

    public void hideFabButton() {
        if (fabGoToTop != null) fabGoToTop.hide();
    }

    public int getColorCompat(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public int getColorFromRes(int colorRes) {
        return getColorCompat(colorRes);
    }

    public int getCompatColor(int colorRes) {
        return getColorCompat(colorRes);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * The theme's selectableItemBackground drawable, 0 when the theme has none.
     */
    public int getSelectableItemBackground() {
        return Utility.getClickableBG(this);
    }
}
