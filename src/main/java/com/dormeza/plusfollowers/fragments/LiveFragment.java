/*
 * Lists the channel's live broadcasts from the YouTube Data API search endpoint, limited to live
 * video events, ten per page, and opens VideoLiveActivity with the video id on tap. Paging follows
 * HomeFragment: a scroll listener calls requestVideos near the bottom, pendingCall blocks a second
 * concurrent load and marks stale replies, and nextPageToken decides between the first-page and
 * next-page URL. requestRefresh empties the list and the token before loading again; both the
 * refresh button and the retry button use it.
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
import com.dormeza.plusfollowers.activities.VideoLiveActivity;
import com.dormeza.plusfollowers.adapters.LiveMainAdapter;
import com.dormeza.plusfollowers.api.API;
import com.dormeza.plusfollowers.models.youtube.live.LiveMain;
import com.dormeza.plusfollowers.models.youtube.live.LiveVideo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveFragment extends Fragment {

    View view;

    /**
     * Owned by the fragment instance, so rows survive a view recreation and the size check in
     * onCreateView skips reloading them.
     */
    private final List<LiveVideo> videoList = new ArrayList<>();
    private LiveMainAdapter adapter;
    private ShimmerFrameLayout shimmer;

    /**
     * Empty means there is no further page to fetch; the scroll listener pages only while this
     * holds a token.
     */
    private String nextPageToken = "";
    /**
     * The request in flight, or null: the scroll listener waits for it, and a refresh replaces it,
     * so the page it brings is dropped.
     */
    private Call<LiveMain> pendingCall;
    Bundle bundle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_live, container, false);

        bundle = new Bundle();

        // On Click Listener
        // On Menu Click
        view.findViewById(R.id.open_navigation_drawer).setOnClickListener(view -> {
            // The cast assumes MainActivity hosts this fragment; its drawer opens from the start
            // edge.
            MainActivity activity = (MainActivity) requireActivity();
            activity.drawer.openDrawer(GravityCompat.START);
        });

        view.findViewById(R.id.refresh).setOnClickListener(v -> {
            ((MainActivity) requireActivity()).requestInitializeData();
            requestRefresh();
        });
        view.findViewById(R.id.refresh).setOnLongClickListener(v -> {
            // Returning true consumes the long press, so the click listener does not also run.
            Toast.makeText(getContext(), getString(R.string.refresh_content), Toast.LENGTH_SHORT).show();
            return true;
        });

        // Initialize
        RecyclerView recyclerView = view.findViewById(R.id.live_list);

        // Set Adapter
        adapter = new LiveMainAdapter(videoList, item_click -> {

            // Go to Video Live Page
            Intent intent = new Intent(getContext(), VideoLiveActivity.class);
            // Only the video id is passed; no title, thumbnail or date travels to the live page.
            intent.putExtra("VIDEO_ID", item_click.getId().videoId);
            startActivity(intent);

        });

        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        shimmer = view.findViewById(R.id.shimmer);

        // Requests
        NestedScrollView scrollView = view.findViewById(R.id.nested_scrollview);

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            // The bottom is reached when scrollY is at least the last child's height minus the
            // viewport height, e.g. 1800 for 3000 px of content in a 1200 px viewport.
            if (scrollY >= (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()))
                if ((scrollY > oldScrollY) && !nextPageToken.equals("") && pendingCall == null) {
                    // Load More Data
                    requestVideos();
                }

        });

        // Runs on first creation only; a recreated view keeps the rows it already has.
        if (videoList.size() == 0) {
            requestVideos();
        }

        return view;

    }


    // Request for Videos
    private void requestVideos() {

        // On Failure Setup
        view.findViewById(R.id.retry_again).setVisibility(View.GONE);
        // The shimmer covers the first page; later pages switch to the progress bar in the branch
        // below.
        shimmer.setVisibility(View.VISIBLE);

        // The type and eventType parameters restrict search results to videos that are live now.
        String url = "https://www.googleapis.com/youtube/v3/search?&key=YOUR_API_KEY&channelId=UCKO56usEfm8UhQ5PUj0Np7g&order=date&type=video&eventType=live&maxResults=10&part=snippet";

        if (!nextPageToken.equals("")) {
            // The same query with pageToken appended, which fetches the next ten results.
            url = "https://www.googleapis.com/youtube/v3/search?&key=YOUR_API_KEY&channelId=UCKO56usEfm8UhQ5PUj0Np7g&order=date&type=video&eventType=live&maxResults=10&part=snippet&pageToken=" + nextPageToken;
            shimmer.setVisibility(View.GONE);
            view.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        }

        // Perform Api Call
        if (nextPageToken == null) {
            return;
        }

        // Stored before enqueueing, so the scroll listener waits and each callback can recognise a
        // stale reply.
        pendingCall = API.getMainLiveVideos().getLiveVideos(url);
        pendingCall.enqueue(new Callback<LiveMain>() {
            @Override
            public void onResponse(@NonNull Call<LiveMain> call, @NonNull Response<LiveMain> response) {
                // A refresh replaced this request; its page belongs to the rows it cleared.
                if (call != pendingCall) return;
                pendingCall = null;

                // On an error status the list and the token are kept, and only the loaders are
                // hidden.
                if (response.errorBody() != null) {

                    Log.v("TAG", "onResponse: " + response.errorBody());

                    shimmer.setVisibility(View.GONE);
                    view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                    return;
                }

                LiveMain apiResponse = response.body();

                // Each page is appended to the rows already shown.
                videoList.addAll(apiResponse.getItems());
                adapter.notifyDataSetChanged();

                shimmer.setVisibility(View.GONE);
                view.findViewById(R.id.progress_bar).setVisibility(View.GONE);

                // A missing token on the last page becomes empty, which stops further paging.
                nextPageToken = apiResponse.getNextPageToken() == null ? "" : apiResponse.getNextPageToken();

            }

            @Override
            public void onFailure(@NonNull Call<LiveMain> call, @NonNull Throwable t) {
                if (call != pendingCall) return;
                pendingCall = null;

                shimmer.setVisibility(View.GONE);
                view.findViewById(R.id.progress_bar).setVisibility(View.GONE);

                // On Failure Setup
                view.findViewById(R.id.retry_again).setVisibility(View.VISIBLE);
                // Retry restarts from the first page, because requestRefresh clears the list and
                // the token.
                view.findViewById(R.id.retry_again).setOnClickListener(view -> requestRefresh());

            }
        });
    }

    // Request for Refresh
    private void requestRefresh() {
        // An empty token makes requestVideos send the first-page query and show the shimmer.
        nextPageToken = "";
        videoList.clear();
        adapter.notifyDataSetChanged();

        // Reload Videos
        requestVideos();
    }

}
