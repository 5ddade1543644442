/*
 * Lets the user choose light, dark or system-default appearance from a bottom sheet. Each choice
 * stores a numeric state through SharedPref, then relaunches MainActivity and finishes the hosting
 * activity so the new setting is read when the screen is rebuilt. SharedPref is created in
 * onCreate, which runs before onCreateView attaches the listeners that use it.
 */
package com.dormeza.plusfollowers.sheets;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.activities.MainActivity;
import com.dormeza.plusfollowers.sharedPreferences.SharedPref;

public class AppearanceBottomSheetModal extends BottomSheetDialogFragment {


    SharedPref sharedPref;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.appearance_bottom_sheet_modal, container, false);

        view.findViewById(R.id.light_mode).setOnClickListener(view -> {
            // Light is stored as 1, dark as 2 and system default as 3, so these three codes are
            // the values the saved state can take from this sheet.
            sharedPref.setNightModeState(1);
            restartContext();
        });

        view.findViewById(R.id.dark_mode).setOnClickListener(view -> {
            sharedPref.setNightModeState(2);
            restartContext();
        });

        view.findViewById(R.id.system_default).setOnClickListener(view -> {
            sharedPref.setNightModeState(3);
            restartContext();
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sharedPref = new SharedPref(requireContext());
        super.onCreate(savedInstanceState);
    }

    /**
     * Finishes the whole host activity rather than only dismissing the sheet, so the interface is
     * built again from a fresh MainActivity.
     */
    private void restartContext() {
        startActivity(new Intent(requireContext(), MainActivity.class));
        requireActivity().finish();
    }
}
