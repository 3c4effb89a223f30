/*
 * Each of the three buttons passes its type constant to selectType. selectType stores the type
 * through the app's PrefManager, opens MainActivity and finishes the host activity.
 */
package com.evmeren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evmeren.MainActivity;
import com.evmeren.MyApplication;
import com.evmeren.R;
import com.evmeren.utility.Utility;

/**
 * First-launch choice of bio type. The chosen type (boy, girl or both, the values MainActivity's
 * filter uses) is stored, which lets WelCome skip itself from then on, and the home screen
 * opens.
 */
public class FragmentWelcome2 extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome2, container, false);
        view.findViewById(R.id.btnWelcomeBoy).setOnClickListener(v -> selectType(Utility.BIO_TYPE_BOY));
        view.findViewById(R.id.btnWelcomeGirl).setOnClickListener(v -> selectType(Utility.BIO_TYPE_GIRL));
        view.findViewById(R.id.btnWelcomeBoth).setOnClickListener(v -> selectType(Utility.BIO_TYPE_BOTH));
        return view;
    }

    private void selectType(String type) {
        // Stored before the home screen starts, so the choice is already saved when MainActivity
        // is created.
        MyApplication.getInstance().getPrefManager().setSelectedType(type);
        startActivity(new Intent(requireActivity(), MainActivity.class));
        // Finishing the host keeps back from the home screen from returning to this choice.
        requireActivity().finish();
    }
}
