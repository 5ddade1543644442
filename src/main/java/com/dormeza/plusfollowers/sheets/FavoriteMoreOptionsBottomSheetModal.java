/*
 * Offers actions on one saved favorite video: play it, share its YouTube link, or remove it from
 * the favorites database. The video details and its list position arrive as fragment arguments,
 * and only the thumbnail is bound to the layout. Removing walks a database cursor to the row at
 * that position, deletes it by the value in column 0, then reports an is_deleted result to the
 * target fragment before dismissing. The caller must set a target fragment, because the result is
 * delivered by calling its onActivityResult directly.
 */
package com.dormeza.plusfollowers.sheets;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.activities.VideoActivity;
import com.dormeza.plusfollowers.databases.FavoritesDatabase;

import java.util.Objects;

public class FavoriteMoreOptionsBottomSheetModal extends BottomSheetDialogFragment {

    View view;

    private String videoId;
    private String videoThumbnail;
    private String videoTitle;
    private String videoDescription;
    private String videoDate;
    private int videoPosition;

    private FavoritesDatabase favoritesDatabase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.favorite_more_options_bottom_sheet_modal, container, false);

        favoritesDatabase = new FavoritesDatabase(getContext());

        // requireNonNull checks the arguments Bundle, not the values read from it. VIDEO_POSITION
        // reads as 0 when absent.
        videoId = Objects.requireNonNull(getArguments()).getString("VIDEO_ID");
        videoThumbnail = getArguments().getString("VIDEO_THUMBNAIL");
        videoTitle = Objects.requireNonNull(getArguments()).getString("VIDEO_TITLE");
        videoDescription = getArguments().getString("VIDEO_DESCRIPTION");
        videoDate = getArguments().getString("VIDEO_DATE");
        videoPosition = getArguments().getInt("VIDEO_POSITION");

        initializeVideoDetails();

        CardView play_video = view.findViewById(R.id.play_video);
        play_video.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), VideoActivity.class);
            intent.putExtra("VIDEO_ID", videoId);
            intent.putExtra("VIDEO_THUMBNAIL", videoThumbnail);
            intent.putExtra("VIDEO_TITLE", videoTitle);
            intent.putExtra("VIDEO_DESCRIPTION", videoDescription);
            intent.putExtra("VIDEO_DATE", videoDate);
            startActivity(intent);
        });

        LinearLayout share_video = view.findViewById(R.id.share_video);
        share_video.setOnClickListener(view -> {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=" + videoId);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share) + " " + videoTitle);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_video)));
        });
        // Long press only shows the action's label as a toast, and returning true consumes the
        // event.
        share_video.setOnLongClickListener(view -> {
            Toast.makeText(getContext(), getString(R.string.share_video), Toast.LENGTH_SHORT).show();
            return true;
        });

        LinearLayout remove_bookmark = view.findViewById(R.id.remove_bookmark);
        remove_bookmark.setOnClickListener(view -> {
            Cursor favoriteVideos = favoritesDatabase.getListContents();
            // Move the cursor to the row at the selected list position
            int i = 0;
            // The counter starts at 0 and is not incremented on the matching row, so the loop
            // stops with the cursor on row videoPosition. For example, position 2 breaks on the
            // third moveToNext. This works only if the cursor order matches the order of the list
            // the position came from.
            while (favoriteVideos.moveToNext()) {
                if (i == videoPosition) {
                    break;
                } else i++;
            }
            // Column 0 of the current row is used as the id to delete, and the cursor is closed
            // only after that value has been read.
            favoritesDatabase.deleteSpecificContents(favoriteVideos.getInt(0));
            favoriteVideos.close();

            Intent intent = new Intent();
            intent.putExtra("is_deleted", true);
            Objects.requireNonNull(getTargetFragment()).onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

            dismiss();
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initializeVideoDetails() {
        SimpleDraweeView video_thumbnail = view.findViewById(R.id.video_thumbnail);
        video_thumbnail.setController(
                Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled(true)
                        .setUri(videoThumbnail)
                        .build()
        );
    }
}
