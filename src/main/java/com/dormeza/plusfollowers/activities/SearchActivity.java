/*
 * Searches one YouTube channel's videos through the YouTube Data API search endpoint, using typed
 * text or a speech recognizer result, and lists up to 25 matches newest first. Each search path
 * calls request_videos and then clears videoList. Retrofit delivers the reply later on the main
 * thread, so the rows are emptied before the new results are appended. Tapping a row opens
 * VideoActivity, while the adapter's second listener shows the same details in a
 * VideoPreviewBottomSheetModal. request_videos and its callbacks show and hide the layout views
 * for the start prompt, progress, no results and retry.
 */
package com.dormeza.plusfollowers.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.adapters.VideoMainAdapter;
import com.dormeza.plusfollowers.api.API;
import com.dormeza.plusfollowers.models.youtube.videos.YoutubeMain;
import com.dormeza.plusfollowers.models.youtube.videos.YoutubeVideo;
import com.dormeza.plusfollowers.sheets.VideoPreviewBottomSheetModal;
import com.dormeza.plusfollowers.utils.Helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult to pick out the speech recognizer's reply.
     */
    private final int REQUEST_CODE_SPEECH_TO_TEXT = 4;
    private final List<YoutubeVideo> videoList = new ArrayList<>();
    /**
     * One Bundle serves every preview: each preview overwrites the same five keys before the sheet
     * is shown.
     */
    Bundle bundle;
    private VideoMainAdapter adapter;
    private EditText searchBar;
    private String formattedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.darkMode(this);
        Helper.fullscreenMode(this);
        Helper.screenState(this);
        setContentView(R.layout.activity_search);
        bundle = new Bundle();
        findViewById(R.id.go_back).setOnClickListener(v -> SearchActivity.this.finish());
        RecyclerView recyclerView = findViewById(R.id.video_list);

        // The first listener opens VideoActivity and the second fills bundle and shows the preview
        // sheet. Both pass the title and description through Helper.get_formatted_text, along with
        // a date that is null if parsing fails. Unlike the playlist screen, no TYPE or PLAYLIST_ID
        // extra is sent.
        adapter = new VideoMainAdapter(getApplicationContext(), videoList, videoMain -> {
            String date = format_date(videoMain.getSnippet().getPublishedAt());
            Intent intent1 = new Intent(SearchActivity.this, VideoActivity.class);
            intent1.putExtra("VIDEO_ID", videoMain.getId().videoId);
            intent1.putExtra("VIDEO_THUMBNAIL", videoMain.getSnippet().getThumbnails().getHigh().getUrl());
            intent1.putExtra("VIDEO_TITLE", Helper.get_formatted_text(videoMain.getSnippet().title));
            intent1.putExtra("VIDEO_DESCRIPTION", Helper.get_formatted_text(videoMain.getSnippet().getDescription()));
            intent1.putExtra("VIDEO_DATE", date);
            startActivity(intent1);
        }, videoMain -> {
            String date = format_date(videoMain.getSnippet().getPublishedAt());
            bundle.putString("VIDEO_ID", videoMain.getId().videoId);
            bundle.putString("VIDEO_THUMBNAIL", videoMain.getSnippet().getThumbnails().getHigh().getUrl());
            bundle.putString("VIDEO_TITLE", Helper.get_formatted_text(videoMain.getSnippet().getTitle()));
            bundle.putString("VIDEO_DESCRIPTION", Helper.get_formatted_text(videoMain.getSnippet().getDescription()));
            bundle.putString("VIDEO_DATE", date);
            VideoPreviewBottomSheetModal bottomSheetModal = new VideoPreviewBottomSheetModal();
            bottomSheetModal.setArguments(bundle);
            bottomSheetModal.show(getSupportFragmentManager(), "TAG");
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        searchBar = findViewById(R.id.search_bar);
        searchBar.setImeActionLabel(getString(R.string.search), KeyEvent.KEYCODE_ENTER);
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            // Either an Enter key event or the Done editor action submits the search.
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                // A blank query shows a hint toast instead of searching. The keyboard is hidden in
                // both cases.
                if (!TextUtils.isEmpty(searchBar.getText().toString())) {
                    request_videos(searchBar.getText().toString());
                    // Clearing after enqueueing still comes first, because the reply is delivered
                    // on the main thread only after this listener returns.
                    videoList.clear();
                    adapter.notifyDataSetChanged();
                } else Toast.makeText(SearchActivity.this, getString(R.string.search_empty), Toast.LENGTH_SHORT).show();
                InputMethodManager inputManager = ((InputMethodManager) SearchActivity.this.getSystemService(INPUT_METHOD_SERVICE));
                // requireNonNull throws if there is no input method service or no view holds
                // focus.
                Objects.requireNonNull(inputManager).hideSoftInputFromWindow(Objects.requireNonNull(SearchActivity.this.getCurrentFocus()).getWindowToken(), 0);
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        });
        findViewById(R.id.search_mic).setOnClickListener(view -> {
            Intent recognize_voice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognize_voice.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            recognize_voice.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
            recognize_voice.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_videos));
            try {
                // On a device without a speech recognizer this throws, and the exception message
                // is shown as a toast instead.
                startActivityForResult(recognize_voice, REQUEST_CODE_SPEECH_TO_TEXT);
            } catch (Exception e) {
                Toast.makeText(SearchActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void request_videos(String search_query) {
        // Hides the start prompt, the no-results note and the retry button, and shows progress
        // until a callback answers.
        findViewById(R.id.search_entry).setVisibility(View.GONE);
        findViewById(R.id.no_search_results).setVisibility(View.GONE);
        findViewById(R.id.retry_again).setVisibility(View.GONE);
        findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        // Uri.encode escapes the query, so spaces or an & in it cannot break the parameters.
        // order=date puts the newest videos first, and type=video leaves out channels and
        // playlists.
        String url = "https://www.googleapis.com/youtube/v3/search?" + "&key=YOUR_API_KEY" + "&channelId=UCKO56usEfm8UhQ5PUj0Np7g" + "&order=date" + "&maxResults=25" + "&part=snippet" + "&q=" + Uri.encode(search_query) + "&type=video";
        final Call<YoutubeMain> youtubeCall = API.getMainVideo().getYoutube(url);
        youtubeCall.enqueue(new Callback<YoutubeMain>() {
            @Override
            public void onResponse(@NonNull Call<YoutubeMain> call, @NonNull Response<YoutubeMain> response) {
                // An error response only hides progress. The list stays empty and neither retry
                // nor no-results is shown.
                if (response.errorBody() != null) {
                    findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    Log.v("TAG", "onResponse: " + response.errorBody());
                } else {
                    findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    final YoutubeMain main = response.body();
                    // A null items list shows nothing. An empty list makes get(0) throw, which the
                    // catch turns into the no-results note, and a null first item shows the same
                    // note.
                    if (main.getItems() != null) {
                        try {
                            if (main.getItems().get(0) != null) {
                                findViewById(R.id.no_search_results).setVisibility(View.GONE);
                                videoList.addAll(main.getItems());
                                adapter.notifyDataSetChanged();
                            } else findViewById(R.id.no_search_results).setVisibility(View.VISIBLE);
                        } catch (IndexOutOfBoundsException e) {
                            findViewById(R.id.no_search_results).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<YoutubeMain> call, @NonNull Throwable t) {
                findViewById(R.id.no_search_results).setVisibility(View.GONE);
                findViewById(R.id.progress_layout).setVisibility(View.GONE);

                // Retry reruns whatever text is in the search bar now, which may differ from the
                // query that failed.
                final View v = findViewById(R.id.retry_again);
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(e -> SearchActivity.this.request_refresh());
            }
        });
    }

    /**
     * Expects timestamps as the API sends them, such as "2021-03-05T14:07:09Z". On a parse failure
     * it returns null. The Z marks UTC; the time is shown in the device's zone.
     */
    private String format_date(String date) {
        try {
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.getDefault());
            DateFormat outputFormat = new SimpleDateFormat("dd, MMM yyyy \u2022 hh:mm a");
            Date d = inputFormat.parse(date);
            formattedDate = outputFormat.format(d);
        } catch (ParseException e) {
            // Reset to null so that a failed parse never returns an earlier video's date.
            formattedDate = null;
            e.printStackTrace();
        }
        return formattedDate;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SPEECH_TO_TEXT) {
            // A cancelled recognizer or missing data is ignored.
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (result != null) {
                    // The first candidate is taken and any others are ignored.
                    searchBar.setText(result.get(0));
                    request_videos(searchBar.getText().toString());
                    videoList.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void request_refresh() {
        // Uses the same request-then-clear order as the search bar, so a retry replaces the rows
        // rather than adding to them.
        request_videos(searchBar.getText().toString());
        videoList.clear();
        adapter.notifyDataSetChanged();
    }
}
