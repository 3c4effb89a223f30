package com.evmeren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evmeren.fragment.FragmentWelcome2;
import com.evmeren.utility.Utility;

/**
 * Creates a welcome screen that a user can view on first launch.
 */
public class WelCome extends BasicStatusBarActivity {

    private View mainBgWelcome;

    /*
        Initialise activity, set layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once a type has been chosen, the welcome screen is skipped. finish() keeps it off the
        // back stack, and return stops the layout from being built.
        if (!MyApplication.getInstance().getPrefManager().getSelectedType().equals("")) {
            startActivity(new Intent(WelCome.this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_wel_come);
        mainBgWelcome = findViewById(R.id.mainBgWelcome);
        mainBgWelcome.setBackground(Utility.getColorDrawableBg(getApplicationContext()));
        initViews();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Start the welcome screen fragment.
     */
    private void initViews() {
        FragmentWelcome2 fragmentWelcome = new FragmentWelcome2();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace rather than add, so the container holds exactly one welcome fragment.
        fragmentTransaction.replace(R.id.containerWelCome, fragmentWelcome);
        fragmentTransaction.commit();
    }
}
