/*
 * Renders YouTube comment threads as item_video_comment rows, one per CommentsData. Each row shows
 * the top-level comment's author name, its display text, and the author's avatar, which Picasso
 * loads into an ImageView. The rows set no click handlers.
 */
package com.dormeza.plusfollowers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.models.youtube.comments.CommentsData;
import com.dormeza.plusfollowers.utils.Helper;

import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CommentsData> commentsList;
    private Context context;

    public VideoCommentAdapter(Context context, List<CommentsData> commentsList) {
        this.context = context;
        this.commentsList = commentsList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_comment, parent, false);
        // Inflating with attachToRoot false lets RecyclerView attach the row while the parent's
        // layout params still apply.
        return new YoutubeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CommentsData data = commentsList.get(position);
        YoutubeHolder youtubeHolder = (YoutubeHolder) holder;
        youtubeHolder.setData(data);
    }


    @Override
    public int getItemCount() {

        return commentsList.size();

    }

    /**
     * Looks up the avatar, name and text views once, when the holder is created.
     */
    class YoutubeHolder extends RecyclerView.ViewHolder {
        TextView username, description;
        ImageView thumbnail;

        public YoutubeHolder(View comment) {
            super(comment);
            thumbnail = comment.findViewById(R.id.comment_profile_image);
            username = comment.findViewById(R.id.comment_profile_name);
            description = comment.findViewById(R.id.comment_profile_description);
        }

        public void setData(CommentsData data) {
            // Each field comes from snippet, then topLevelComment, then its snippet, so only the
            // first comment of each thread is shown.
            String author_display_name = data.getSnippet().getTopLevelComment().getSnippet().getAuthorDisplayName();
            String text_display = data.getSnippet().getTopLevelComment().getSnippet().getTextDisplay();
            String author_profile_image_url = data.getSnippet().getTopLevelComment().getSnippet().getAuthorProfileImageUrl();

            // The author name is set as plain text, while the comment body goes through
            // Helper.get_formatted_text.
            username.setText(author_display_name);
            description.setText(Helper.get_formatted_text(text_display));
            // Picasso.get() returns the shared instance, and into() cancels any earlier request
            // for the same ImageView, so a recycled row ends up showing its current comment's
            // avatar.
            Picasso.get().load(author_profile_image_url).into(thumbnail);
        }
    }

}
