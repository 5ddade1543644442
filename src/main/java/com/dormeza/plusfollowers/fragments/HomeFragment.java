/*
 * Shows a paged feed of the channel's videos from the YouTube Data API search endpoint, newest
 * first, ten per page. onCreateView wires the toolbar buttons and the adapter, installs a scroll
 * listener that calls requestVideos near the bottom, and starts the first load only when the list
 * is empty. requestVideos enqueues a Retrofit call and keeps it in pendingCall; each reply appends
 * its items and stores the next page token. requestRefresh empties the list and the token, then
 * loads again. A tap opens VideoActivity and a long press shows VideoPreviewBottomSheetModal, both
 * with the same fields and a date reformatted by formatDate.
 */
package com.dormeza.plusfollowers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.activities.MainActivity;
import com.dormeza.plusfollowers.activities.SearchActivity;
import com.dormeza.plusfollowers.activities.VideoActivity;
import com.dormeza.plusfollowers.adapters.VideoMainAdapter;
import com.dormeza.plusfollowers.api.API;
import com.dormeza.plusfollowers.models.youtube.videos.YoutubeMain;
import com.dormeza.plusfollowers.models.youtube.videos.YoutubeVideo;
import com.dormeza.plusfollowers.sheets.VideoPreviewBottomSheetModal;
import com.dormeza.plusfollowers.utils.Helper;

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

public class HomeFragment extends Fragment {

    View view;

    /**
     * Final and owned by the fragment instance, so it outlives a view recreation; the size check
     * at the end of onCreateView then skips reloading rows already held.
     */
    private final List<YoutubeVideo> videoList = new ArrayList<>();
    private VideoMainAdapter adapter;
    private ShimmerFrameLayout shimmer;

    /**
     * Empty means there is no further page to fetch, either before the first load or after a reply
     * without a token. The scroll listener pages only while this is non-empty.
     */
    private String nextPageToken = "";
    /**
     * The request in flight, or null: the scroll listener waits for it, and a refresh replaces it,
     * so the page it brings is dropped.
     */
    private Call<YoutubeMain> pendingCall;
    /**
     * Holds the last formatted date. When parsing fails, formatDate sets it to null.
     */
    String formattedDate;
    /**
     * Shared by every long press; each preview overwrites the same keys.
     */
    Bundle bundle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home, container, false);

        bundle = new Bundle();

        // On Click Listener
        // On Menu Click
        view.findViewById(R.id.open_navigation_drawer).setOnClickListener(view -> {
            // The cast assumes MainActivity hosts this fragment; its drawer field is opened from
            // the start edge.
            MainActivity activity = (MainActivity) requireActivity();
            activity.drawer.openDrawer(GravityCompat.START);
        });

        view.findViewById(R.id.search_videos).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.putExtra("request", "search");
            startActivity(intent);
        });
        view.findViewById(R.id.search_videos).setOnLongClickListener(v -> {
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            Toast.makeText(getContext(), getString(R.string.search_videos), Toast.LENGTH_SHORT).show();
            return true;
        });
        view.findViewById(R.id.refresh).setOnClickListener(v -> {
            ((MainActivity) getActivity()).requestInitializeData();
            requestRefresh();
        });
        view.findViewById(R.id.refresh).setOnLongClickListener(v -> {
            Toast.makeText(getContext(), getString(R.string.refresh_content), Toast.LENGTH_SHORT).show();
            return true;
        });


        // Initialize
        RecyclerView recyclerView = view.findViewById(R.id.video_list);

        // Set Adapter
        adapter = new VideoMainAdapter(getContext(), videoList, item_click -> {

            // Format Date
            String date = formatDate(item_click.getSnippet().publishedAt);

            // Go to Video Page
            Intent intent = new Intent(getContext(), VideoActivity.class);
            intent.putExtra("VIDEO_ID", item_click.getId().videoId);
            intent.putExtra("VIDEO_THUMBNAIL", item_click.getSnippet().getThumbnails().getHigh().getUrl());
            intent.putExtra("VIDEO_TITLE", Helper.get_formatted_text(item_click.getSnippet().getTitle()));
            intent.putExtra("VIDEO_DESCRIPTION", Helper.get_formatted_text(item_click.getSnippet().getDescription()));
            intent.putExtra("VIDEO_DATE", date);
            startActivity(intent);

        }, item_long_click -> {

            // Format Date
            String date = formatDate(item_long_click.getSnippet().publishedAt);

            // Pass Video Data to Preview Modal
            bundle.putString("VIDEO_ID", item_long_click.getId().videoId);
            bundle.putString("VIDEO_THUMBNAIL", item_long_click.getSnippet().getThumbnails().getHigh().getUrl());
            bundle.putString("VIDEO_TITLE", Helper.get_formatted_text(item_long_click.getSnippet().getTitle()));
            bundle.putString("VIDEO_DESCRIPTION", Helper.get_formatted_text(item_long_click.getSnippet().getDescription()));
            bundle.putString("VIDEO_DATE", date);

            // Show Modal
            VideoPreviewBottomSheetModal modal = new VideoPreviewBottomSheetModal();
            modal.setArguments(bundle);
            modal.show(Objects.requireNonNull(getFragmentManager()), "TAG");

        });

        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        shimmer = view.findViewById(R.id.shimmer);

        // Requests
        NestedScrollView scrollView = view.findViewById(R.id.nested_scrollview);

        // Loads the next page when a downward scroll reaches the bottom of the scroll view.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            // The bottom is reached when scrollY is at least the last child's height minus the
            // viewport height. For example, with 3000 px of content and a 1200 px viewport, this
            // triggers at scrollY 1800 or more.
            if (scrollY >= (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()))
                if ((scrollY > oldScrollY) && !nextPageToken.equals("") && pendingCall == null) {
                    // Load More Data
                    requestVideos();
                }

        });

        // Runs on first creation; on a recreated view the held rows stay and no request is sent.
        if (videoList.size() == 0) {
            requestVideos();
        }

        return view;

    }


    // Request for Videos
    private void requestVideos() {

        // On Failure Setup
        view.findViewById(R.id.retry_again).setVisibility(View.GONE);
        // The shimmer is the first-page placeholder; for later pages the branch below swaps it for
        // the progress bar.
        shimmer.setVisibility(View.VISIBLE);

        // First-page query, without a pageToken.
        String url = "https://www.googleapis.com/youtube/v3/search?&key=YOUR_API_KEY&channelId=UCKO56usEfm8UhQ5PUj0Np7g&order=date&maxResults=10&part=snippet";

        // With a token, the same query gets pageToken appended, so the reply holds the next ten
        // items.
        if (!nextPageToken.equals("")) {
            url = "https://www.googleapis.com/youtube/v3/search?&key=YOUR_API_KEY&channelId=UCKO56usEfm8UhQ5PUj0Np7g&order=date&maxResults=10&part=snippet&pageToken=" + nextPageToken;
            shimmer.setVisibility(View.GONE);
            view.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        }

        // Perform Api Call
        if (nextPageToken == null) {
            return;
        }

        // Stored before enqueueing, so the scroll listener sees a pending call and waits, and each
        // callback can tell whether it is still the current request.
        pendingCall = API.getMainVideo().getYoutube(url);
        pendingCall.enqueue(new Callback<YoutubeMain>() {
            @Override
            public void onResponse(@NonNull Call<YoutubeMain> call, @NonNull Response<YoutubeMain> response) {
                // A refresh replaced this request; its page belongs to the rows it cleared.
                if (call != pendingCall) return;
                pendingCall = null;

                // A non-null error body means the server answered with an error status. The list
                // and the token are left as they were, and only the loaders are hidden.
                if (response.errorBody() != null) {

                    Log.v("TAG", "onResponse: " + response.errorBody());

                    shimmer.setVisibility(View.GONE);
                    view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                    return;
                }

                YoutubeMain apiResponse = response.body();

                // Items are appended rather than replaced, building one list across pages.
                videoList.addAll(apiResponse.getItems());
                adapter.notifyDataSetChanged();

                shimmer.setVisibility(View.GONE);
                view.findViewById(R.id.progress_bar).setVisibility(View.GONE);

                // A reply without a token is the last page; the empty string then stops further
                // paging.
                if (apiResponse.getNextPageToken() != null)
                    nextPageToken = apiResponse.getNextPageToken();
                else
                    nextPageToken = "";

            }

            @Override
            public void onFailure(@NonNull Call<YoutubeMain> call, @NonNull Throwable t) {
                // The same staleness check as in onResponse: a reply to a replaced call changes
                // nothing.
                if (call != pendingCall) return;
                pendingCall = null;

                shimmer.setVisibility(View.GONE);
                view.findViewById(R.id.progress_bar).setVisibility(View.GONE);

                // On Failure Setup
                view.findViewById(R.id.retry_again).setVisibility(View.VISIBLE);
                // Retry goes through requestRefresh, which clears the list and the token, so
                // loading restarts from the first page rather than the failed one.
                view.findViewById(R.id.retry_again).setOnClickListener(view -> requestRefresh());

            }
        });
    }

    // Request for Refresh
    private void requestRefresh() {
        // Clearing the token first makes requestVideos build the first-page URL and show the
        // shimmer.
        nextPageToken = "";
        videoList.clear();
        adapter.notifyDataSetChanged();

        // Reload Videos
        requestVideos();
    }

    // Format Date
    private String formatDate(String video_date) {
        try {
            // Matches timestamps such as 2021-03-05T14:07:00Z. The Z marks UTC, and the time is
            // shown in the device's default time zone.
            String inputPattern = "yyyy-MM-dd'T'HH:mm:ssX";
            String outputPattern = "dd, MMM yyyy \u2022 hh:mm a";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
            // The output uses the default locale and time zone. In an English locale with UTC as
            // the zone, 2021-03-05T14:07:00Z gives 05, Mar 2021, a bullet, then 02:07 PM.
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            // A string that does not match the input pattern throws ParseException, which leads to
            // the null result below.
            Date date = inputFormat.parse(video_date);
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            formattedDate = null;
            e.printStackTrace();
        }
        // Returns the field, so the value is always the result of this latest call.
        return formattedDate;
    }


}
