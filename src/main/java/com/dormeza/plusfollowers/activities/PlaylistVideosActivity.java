/*
 * Shows the videos of one playlist, whose id and title arrive as intent extras, and loads them
 * from the YouTube Data API playlistItems endpoint ten at a time. requestVideos appends each page
 * to videoList and stores the next page token. The scroll listener asks for the next page once the
 * list reaches its bottom, and requestRefresh clears the rows and starts again from the first
 * page. pendingCall holds the one request whose answer is accepted, so a page from an older
 * request never lands in a refreshed list. Tapping a row opens VideoActivity with the video's
 * details and a formatted date.
 */
package com.dormeza.plusfollowers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.adapters.PlaylistVideoMainAdapter;
import com.dormeza.plusfollowers.api.API;
import com.dormeza.plusfollowers.models.youtube.playlist_items.PlaylistItemData;
import com.dormeza.plusfollowers.models.youtube.playlist_items.PlaylistItemsMain;
import com.dormeza.plusfollowers.utils.Helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaylistVideosActivity extends AppCompatActivity {

    private final List<PlaylistItemData> videoList = new ArrayList<>();
    private PlaylistVideoMainAdapter adapter;
    private String playlistId;
    /**
     * Token for the next page to fetch. It is empty both before the first page and after the last
     * one, which is why the scroll listener only pages on when it is non-empty.
     */
    private String nextPageToken = "";
    /**
     * The request in flight, or null: the scroll listener waits for it, and a refresh replaces it,
     * so the page it brings is dropped.
     */
    private Call<PlaylistItemsMain> pendingCall;
    private ShimmerFrameLayout shimmer;

    /**
     * Scratch result of formatDate, overwritten on each call.
     */
    String formattedDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.darkMode(this);
        Helper.fullscreenMode(this);
        Helper.screenState(this);
        setContentView(R.layout.activity_playlist_videos);

        findViewById(R.id.go_back).setOnClickListener(n -> finish());
        final Intent intent = getIntent();
        playlistId = intent.getStringExtra("PLAYLIST_ID");
        final String title = intent.getStringExtra("PLAYLIST_TITLE");
        final TextView playlist_title = findViewById(R.id.playlist_title);
        playlist_title.setText(title);


        // Shares the playlist's web address as plain text through the system chooser.
        findViewById(R.id.share_playlist).setOnClickListener(e -> {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/playlist?list=" + playlistId);
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share) + " " + title);
            share.setType("text/plain");
            Intent intentChooser = Intent.createChooser(share, getString(R.string.share_playlist));
            startActivity(intentChooser);
        });

        findViewById(R.id.refresh).setOnClickListener(e -> requestRefresh());
        findViewById(R.id.refresh).setOnLongClickListener(d -> {
            Toast.makeText(getApplicationContext(), getString(R.string.refresh_content), Toast.LENGTH_SHORT).show();
            return true;
        });

        final RecyclerView recyclerView = findViewById(R.id.video_list);
        // On a row tap, passes the video's id, high thumbnail, title, description and formatted
        // date to VideoActivity, along with the playlist id and the type "playlist". The date
        // extra is null when the timestamp fails to parse.
        adapter = new PlaylistVideoMainAdapter(videoList, videoMain -> {
            String date = formatDate(videoMain.getSnippet().publishedAt);
            Intent intent1 = new Intent(PlaylistVideosActivity.this, VideoActivity.class);
            intent1.putExtra("TYPE", "playlist");
            intent1.putExtra("PLAYLIST_ID", playlistId);
            intent1.putExtra("VIDEO_ID", videoMain.getSnippet().getResourceID().getVideoId());
            intent1.putExtra("VIDEO_THUMBNAIL", videoMain.getSnippet().getThumbnails().getHigh().getUrl());
            intent1.putExtra("VIDEO_TITLE", videoMain.getSnippet().title);
            intent1.putExtra("VIDEO_DESCRIPTION", videoMain.getSnippet().getDescription());
            intent1.putExtra("VIDEO_DATE", date);
            startActivity(intent1);
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        shimmer = findViewById(R.id.shimmer);

        // Load the next page once the list is scrolled down to its end
        final NestedScrollView nestedScrollView = findViewById(R.id.nested_scrollview);
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // True once the bottom of the content is in view: with content 3000 px tall and a 1200
            // px viewport, this holds for scrollY of 1800 or more.
            if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) {
                // Only a downward scroll loads more, so scrolling back up while at the end does
                // not.
                if (scrollY > oldScrollY) {
                    // Skips when there is no further page or when a request is still waiting, so
                    // reaching the bottom several times in a row fires a single request.
                    if (!nextPageToken.equals("") && pendingCall == null)
                        requestVideos();
                }
            }
        });
        // Loads the first page when the list starts out empty.
        if (videoList.size() == 0) requestVideos();
    }


    private void requestVideos() {
        findViewById(R.id.retry_again).setVisibility(View.GONE);
        shimmer.setVisibility(View.VISIBLE);
        String url = "https://www.googleapis.com/youtube/v3/playlistItems?key=YOUR_API_KEY" +
                "&playlistId=" + playlistId + "&channelId=UCKO56usEfm8UhQ5PUj0Np7g" +
                "&maxResults=10&part=snippet";
        // Later pages hide the shimmer placeholder again, so it covers the screen only while the
        // first page loads, and new pages simply appear below the list.
        if (!nextPageToken.equals("")) {
            url += "&pageToken=" + nextPageToken;
            shimmer.setVisibility(View.GONE);
        }
        if (nextPageToken == null) return;
        // Recording the call before enqueueing lets both callbacks compare against it.
        // requestRefresh replaces it without cancelling the old one.
        pendingCall = API.getMainPlaylistVideos().getPlaylistVideos(url);
        pendingCall.enqueue(new Callback<PlaylistItemsMain>() {
            @Override
            public void onResponse(@NonNull Call<PlaylistItemsMain> call, @NonNull Response<PlaylistItemsMain> response) {
                // A refresh replaced this request; its page belongs to the rows it cleared.
                if (call != pendingCall) return;
                // Clearing it lets the scroll listener start the next page.
                pendingCall = null;
                // An error response leaves the list and the token unchanged, so scrolling to the
                // bottom again retries the same page.
                if (response.errorBody() != null) {
                    Log.v("TAG", "onResponse: " + response.errorBody());
                    shimmer.setVisibility(View.GONE);
                } else {
                    final PlaylistItemsMain main = response.body();
                    videoList.addAll(main.getItems());
                    adapter.notifyDataSetChanged();
                    shimmer.setVisibility(View.GONE);
                    // A reply with no token means the last page has arrived, and storing empty
                    // stops further paging.
                    if (main.getNextPageToken() != null)
                        nextPageToken = main.getNextPageToken();
                    else
                        nextPageToken = "";

                }
            }

            @Override
            public void onFailure(@NonNull Call<PlaylistItemsMain> call, @NonNull Throwable t) {
                if (call != pendingCall) return;
                pendingCall = null;
                shimmer.setVisibility(View.GONE);
                final View v = findViewById(R.id.retry_again);
                v.setVisibility(View.VISIBLE);
                // Retry runs a full refresh, which drops any rows already shown and starts from
                // the first page.
                v.setOnClickListener(e -> requestRefresh());
            }
        });
    }

    /**
     * Turns "2021-03-05T14:07:09Z" into "05, Mar 2021 • 02:07 PM" on a device in UTC, with the
     * month name in the default locale. The Z marks UTC; the time is shown in the device's zone. On
     * a parse failure it returns null.
     */
    private String formatDate(String date) {

        try {
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.getDefault());
            DateFormat outputFormat = new SimpleDateFormat("dd, MMM yyyy \u2022 hh:mm a");
            Date d = inputFormat.parse(date);
            formattedDate = outputFormat.format(d);
        } catch (ParseException e) {
            // Reset to null so that a failed parse never returns the date kept from an earlier
            // call.
            formattedDate = null;
            e.printStackTrace();
        }
        return formattedDate;
    }

    private void requestRefresh() {
        // Emptying the token makes requestVideos fetch the first page and show the shimmer. The
        // new request replaces pendingCall, so a page still on its way from before is ignored when
        // it arrives.
        nextPageToken = "";
        videoList.clear();
        adapter.notifyDataSetChanged();
        requestVideos();
    }


}
