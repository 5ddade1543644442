/*
 * Plays a live video, found by its VIDEO_ID extra, in the same embedded player as VideoActivity,
 * with no playlist, text or comments; the back button just finishes it.
 */
package com.dormeza.plusfollowers.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.utils.Helper;

/**
 * Plays a live video in the embedded player.
 */
public class VideoLiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.darkMode(this);
        Helper.fullscreenMode(this);
        Helper.screenState(this);
        setContentView(R.layout.activity_video_live);

        findViewById(R.id.go_back).setOnClickListener(view -> finish());
        // Reuses VideoActivity.play, so both players get the same WebView settings.
        VideoActivity.play(findViewById(R.id.video_player),
                "https://www.youtube.com/embed/" + getIntent().getStringExtra("VIDEO_ID"));
    }
}
