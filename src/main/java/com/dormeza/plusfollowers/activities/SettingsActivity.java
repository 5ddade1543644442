package com.dormeza.plusfollowers.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.sheets.AppearanceBottomSheetModal;
import com.dormeza.plusfollowers.utils.Helper;

/**
 * Settings, opened from the drawer: the Appearance entry picks the theme.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.darkMode(this);
        Helper.fullscreenMode(this);
        Helper.screenState(this);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.go_back).setOnClickListener(view -> onBackPressed());

        findViewById(R.id.appearance).setOnClickListener(view ->
                new AppearanceBottomSheetModal().show(getSupportFragmentManager(), "TAG"));
    }

    /**
     * MainActivity finished when it opened this screen, so Back, the device's key and the on-screen
     * button alike, opens a new one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SettingsActivity.this, MainActivity.class));
        finish();
    }
}
