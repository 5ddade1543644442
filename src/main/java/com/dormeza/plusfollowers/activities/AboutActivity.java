package com.dormeza.plusfollowers.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.utils.Helper;

public class AboutActivity extends AppCompatActivity {
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These three Helper calls come before setContentView, the same order every activity here
        // uses.
        Helper.darkMode(this);
        Helper.fullscreenMode(this);
        Helper.screenState(this);

        setContentView(R.layout.activity_about);

        (findViewById(R.id.go_back)).setOnClickListener(view -> {
            // Back starts a fresh MainActivity and finishes this screen, rather than only
            // finishing.
            startActivity(new Intent(AboutActivity.this, MainActivity.class));
            finish();
        });

        TextView appVersion = findViewById(R.id.app_version);
        // getVersionName can throw NameNotFoundException; if it does, the view keeps its layout
        // text.
        try {
            appVersion.setText("Version " + Helper.getVersionName(getApplicationContext()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.icons8).setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://icons8.com"));
            startActivity(browserIntent);
        });

        ((TextView)findViewById(R.id.copyright_notice)).setText(Helper.copyright(getApplicationContext()));
    }
}
