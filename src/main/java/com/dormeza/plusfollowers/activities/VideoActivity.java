/*
 * Shows one video from the extras the caller puts in the intent and plays it in a WebView pointed
 * at the YouTube embed page. onCreate fills the title, description and date views, builds the
 * embed URL from VIDEO_ID, adds the playlist only when TYPE is "playlist", and hands the URL to
 * the static play method, which VideoLiveActivity also uses. The comments button passes the same
 * video id to a bottom sheet through fragment arguments.
 */
package com.dormeza.plusfollowers.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.sheets.VideoCommentsBottomSheetModal;
import com.dormeza.plusfollowers.utils.Helper;

/**
 * The player: the video's title, description and date, and the embedded player, playing the video
 * within its playlist when opened from one. Comments open in a sheet.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.darkMode(this);
        Helper.fullscreenMode(this);
        Helper.screenState(this);
        setContentView(R.layout.activity_video);

        findViewById(R.id.go_back).setOnClickListener(view -> finish());

        // videoId is kept in a final local because the comments listener reads it later, so the
        // sheet gets the id the player loaded.
        final String videoId = getIntent().getStringExtra("VIDEO_ID");
        ((TextView) findViewById(R.id.video_title)).setText(getIntent().getStringExtra("VIDEO_TITLE"));
        ((TextView) findViewById(R.id.video_description)).setText(getIntent().getStringExtra("VIDEO_DESCRIPTION"));
        ((TextView) findViewById(R.id.video_date)).setText(getIntent().getStringExtra("VIDEO_DATE"));

        String url = "https://www.youtube.com/embed/" + videoId;
        // The literal goes first in equals, so a missing TYPE extra (null) just skips the branch.
        if ("playlist".equals(getIntent().getStringExtra("TYPE"))) {
            url += "?list=" + getIntent().getStringExtra("PLAYLIST_ID");
        }
        play(findViewById(R.id.video_player), url);

        findViewById(R.id.video_comments).setOnClickListener(view -> {
            Bundle arguments = new Bundle();
            // The id travels in the arguments Bundle, which the sheet reads once it is created.
            arguments.putString("VIDEO_ID", videoId);
            VideoCommentsBottomSheetModal comments = new VideoCommentsBottomSheetModal();
            comments.setArguments(arguments);
            comments.show(getSupportFragmentManager(), "TAG");
        });
    }

    /**
     * Loads the embedded player, which needs JavaScript.
     */
    @SuppressLint("SetJavaScriptEnabled")
    static void play(WebView player, String url) {
        // The settings and client are set before loadUrl so that they already apply to the first
        // page load.
        player.getSettings().setJavaScriptEnabled(true);
        player.setWebChromeClient(new WebChromeClient());
        player.loadUrl(url);
    }
}
