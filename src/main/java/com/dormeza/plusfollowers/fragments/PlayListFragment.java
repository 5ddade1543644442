/*
 * Lists the channel's playlists from the YouTube Data API playlists endpoint, ten per page, and
 * opens PlaylistVideosActivity with the playlist id and title on tap. Paging matches the other
 * list fragments: the scroll listener calls requestPlaylists near the bottom while a token remains
 * and no call is pending, replies append to playlistList, and requestRefresh clears the list and
 * the token to start over. Unlike HomeFragment, later pages get no progress bar; the shimmer
 * appears only while the first page loads.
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
import com.dormeza.plusfollowers.activities.PlaylistVideosActivity;
import com.dormeza.plusfollowers.adapters.PlaylistMainAdapter;
import com.dormeza.plusfollowers.api.API;
import com.dormeza.plusfollowers.models.youtube.playlists.PlaylistItem;
import com.dormeza.plusfollowers.models.youtube.playlists.PlaylistMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayListFragment extends Fragment {

    View view;

    /**
     * Owned by the fragment instance, so loaded playlists survive a view recreation and the size
     * check in onCreateView skips a second first load.
     */
    private final List<PlaylistItem> playlistList = new ArrayList<>();
    private PlaylistMainAdapter adapter;
    private ShimmerFrameLayout shimmer;

    /**
     * Empty means there is no further page; the scroll listener pages only while a token is held.
     */
    private String nextPageToken = "";
    /**
     * The request in flight, or null: the scroll listener waits for it, and a refresh replaces it,
     * so the page it brings is dropped.
     */
    private Call<PlaylistMain> pendingCall;
    Bundle bundle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_playlist, container, false);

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
            ((MainActivity) Objects.requireNonNull(getActivity())).requestInitializeData();
            requestRefresh();
        });
        view.findViewById(R.id.refresh).setOnLongClickListener(v -> {
            // Returning true consumes the long press, so the click listener does not also fire.
            Toast.makeText(getContext(), getString(R.string.refresh_content), Toast.LENGTH_SHORT).show();
            return true;
        });


        // Initialize
        RecyclerView recyclerView = view.findViewById(R.id.playlist_list);

        // Set Adapter
        adapter = new PlaylistMainAdapter(getContext(), playlistList, item_click -> {

            // Go to Playlist Videos Page
            Intent intent = new Intent(getContext(), PlaylistVideosActivity.class);
            // The playlist's own id and snippet title are what the videos page receives.
            intent.putExtra("PLAYLIST_ID", item_click.getId());
            intent.putExtra("PLAYLIST_TITLE", item_click.getSnippet().getTitle());
            startActivity(intent);

        }, item_long_click -> {

            // A long press only writes the playlist id to the debug log.
            Log.d("TAG", "Playlist clicked: " + item_long_click.getId());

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
                    requestPlaylists();
                }

        });

        // Runs on first creation only; a recreated view keeps the playlists already loaded.
        if (playlistList.size() == 0) {
            requestPlaylists();
        }

        return view;

    }


    // Request for Playlists
    private void requestPlaylists() {

        // On Failure Setup
        view.findViewById(R.id.retry_again).setVisibility(View.GONE);
        // Shown for every request, then hidden again right below when a token is held, so only the
        // first page shows a loader.
        shimmer.setVisibility(View.VISIBLE);

        // The part parameter asks for both snippet and contentDetails for each playlist.
        String url = "https://www.googleapis.com/youtube/v3/playlists?part=snippet,contentDetails&key=YOUR_API_KEY&channelId=UCKO56usEfm8UhQ5PUj0Np7g&order=date&maxResults=10";

        if (!nextPageToken.equals("")) {
            // The same query with pageToken appended, fetching the next ten playlists.
            url = "https://www.googleapis.com/youtube/v3/playlists?part=snippet,contentDetails&key=YOUR_API_KEY&channelId=UCKO56usEfm8UhQ5PUj0Np7g&order=date&maxResults=10&pageToken=" + nextPageToken;
            shimmer.setVisibility(View.GONE);
        }

        // Perform Api Call
        if (nextPageToken == null) {
            return;
        }

        // Stored before enqueueing, so the scroll listener waits and each callback can tell
        // whether it is still the current request.
        pendingCall = API.getMainPlayLists().getPlaylists(url);
        pendingCall.enqueue(new Callback<PlaylistMain>() {
            @Override
            public void onResponse(@NonNull Call<PlaylistMain> call, @NonNull Response<PlaylistMain> response) {
                // A refresh replaced this request; its page belongs to the rows it cleared.
                if (call != pendingCall) return;
                pendingCall = null;

                // On an error status the list and the token stay as they were; only the shimmer is
                // hidden.
                if (response.errorBody() != null) {

                    Log.v("TAG", "onResponse: " + response.errorBody());
                    shimmer.setVisibility(View.GONE);
                    return;
                }

                PlaylistMain apiResponse = response.body();

                // Each page is appended after the rows already held.
                playlistList.addAll(apiResponse.getItems());
                adapter.notifyDataSetChanged();

                shimmer.setVisibility(View.GONE);

                // A reply without a token is the last page; the empty string stops further paging.
                if (apiResponse.getNextPageToken() != null)
                    nextPageToken = apiResponse.getNextPageToken();
                else
                    nextPageToken = "";

            }

            @Override
            public void onFailure(@NonNull Call<PlaylistMain> call, @NonNull Throwable t) {
                // A reply to a call replaced by a refresh changes nothing.
                if (call != pendingCall) return;
                pendingCall = null;

                shimmer.setVisibility(View.GONE);

                // On Failure Setup
                view.findViewById(R.id.retry_again).setVisibility(View.VISIBLE);
                // Retry goes through requestRefresh, so loading restarts from the first page
                // rather than the failed one.
                view.findViewById(R.id.retry_again).setOnClickListener(view -> requestRefresh());

            }
        });
    }

    // Request for Refresh
    private void requestRefresh() {
        // An empty token makes requestPlaylists send the first-page query and show the shimmer.
        nextPageToken = "";
        playlistList.clear();
        adapter.notifyDataSetChanged();

        // Reload Playlist
        requestPlaylists();
    }

}
