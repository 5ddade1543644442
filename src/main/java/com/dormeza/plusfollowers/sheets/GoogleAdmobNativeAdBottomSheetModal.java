package com.dormeza.plusfollowers.sheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dormeza.plusfollowers.R;

/**
 * The sheet MainActivity's Back shows. No ad SDK is built in (ads are a service not rebuilt), so it
 * is the exit prompt alone: Exit finishes the activity.
 */
public class GoogleAdmobNativeAdBottomSheetModal extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.google_admob_native_ad_bottom_sheet_modal, container, false);
        view.findViewById(R.id.exit_app).setOnClickListener(v -> requireActivity().finish());
        return view;
    }
}
