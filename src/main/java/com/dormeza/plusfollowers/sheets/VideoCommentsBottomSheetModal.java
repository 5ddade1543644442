/*
 * Loads up to 100 comment threads for one video from the YouTube Data API and lists them in a
 * RecyclerView inside a bottom sheet. The adapter is built over commentsList, so the display
 * changes by filling or clearing that list and calling notifyDataSetChanged. A shimmer placeholder
 * shows while a request runs. On a network failure a retry view appears, and retrying clears the
 * list and requests again.
 */
package com.dormeza.plusfollowers.sheets;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.adapters.VideoCommentAdapter;
import com.dormeza.plusfollowers.api.API;
import com.dormeza.plusfollowers.models.youtube.comments.CommentsData;
import com.dormeza.plusfollowers.models.youtube.comments.CommentsMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoCommentsBottomSheetModal extends BottomSheetDialogFragment {

    View view;

    private VideoCommentAdapter videoCommentAdapter;
    /**
     * The list is passed to the adapter when it is created, then changed in place and never
     * reassigned.
     */
    private final List<CommentsData> commentsList = new ArrayList<>();

    private ShimmerFrameLayout shimmerComments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.video_comments_bottom_sheet_modal, container, false);

        RecyclerView comments_recycler = view.findViewById(R.id.comments_recycler);
        videoCommentAdapter = new VideoCommentAdapter(getContext(), commentsList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        comments_recycler.setAdapter(videoCommentAdapter);
        comments_recycler.setLayoutManager(mLayoutManager);

        shimmerComments = view.findViewById(R.id.shimmer_comments);

        // The fetch runs only while the list is empty, so a view recreated on the same fragment
        // instance keeps the comments it already holds and does not fetch again.
        if (commentsList.size() == 0) requestVideoComments(Objects.requireNonNull(getArguments()).getString("VIDEO_ID"));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void requestVideoComments(String video_id) {
        view.findViewById(R.id.retry_again).setVisibility(View.GONE);
        shimmerComments.setVisibility(View.VISIBLE);
        // The id from the VIDEO_ID argument is appended as the videoId query parameter.
        String url = "https://www.googleapis.com/youtube/v3/commentThreads?part=snippet&maxResults=100&key=YOUR_YOUTUBE_API_KEY&videoId=" + video_id;
        Call<CommentsMain> commentsCall = API.getMainComments().getComments(url);
        commentsCall.enqueue(new Callback<CommentsMain>() {
            @Override
            public void onResponse(@NonNull Call<CommentsMain> call, @NonNull Response<CommentsMain> response) {
                // An HTTP error response is only logged. It leaves the list unchanged and shows no
                // retry view. A successful response adds every item from the body.
                if (response.errorBody() != null) {
                    Log.v("TAG", "onResponse: " + response.errorBody());
                } else {
                    CommentsMain mainComments = response.body();
                    commentsList.addAll(mainComments.getItems());
                    videoCommentAdapter.notifyDataSetChanged();
                }
                shimmerComments.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(@NonNull Call<CommentsMain> call, @NonNull Throwable t) {
                shimmerComments.setVisibility(View.GONE);
                view.findViewById(R.id.retry_again).setVisibility(View.VISIBLE);
                // The retry listener is attached again on each failure. Retrying empties the list
                // first, so new results are not appended to old ones.
                view.findViewById(R.id.retry_again).setOnClickListener(view -> requestRefresh());
            }
        });
    }

    private void requestRefresh() {
        commentsList.clear();
        videoCommentAdapter.notifyDataSetChanged();
        requestVideoComments(getArguments().getString("VIDEO_ID"));
    }
}
