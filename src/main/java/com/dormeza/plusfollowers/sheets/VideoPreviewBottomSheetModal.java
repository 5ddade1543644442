/*
 * Previews one video in a bottom sheet, showing its thumbnail, title and description, and offers
 * to play it, share its YouTube link or save it to the favorites database. The details arrive as
 * fragment arguments under the same keys that are forwarded to VideoActivity when playing. Saving
 * goes through requestPinVideo, which first checks the database by video id so this sheet does not
 * add a video whose id is already present. Either outcome is reported with a toast.
 */
package com.dormeza.plusfollowers.sheets;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.activities.VideoActivity;
import com.dormeza.plusfollowers.databases.FavoritesDatabase;

import java.util.Objects;

public class VideoPreviewBottomSheetModal extends BottomSheetDialogFragment {

    View view;

    private String videoId;
    private String videoThumbnail;
    private String videoTitle;
    private String videoDescription;
    private String videoDate;

    private FavoritesDatabase favoritesDatabase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.video_preview_bottom_sheet_modal, container, false);

        favoritesDatabase =  new FavoritesDatabase(getContext());

        // Only the Bundle is null-checked. Missing keys give null values, which appear as empty
        // text or are passed on as null.
        videoId = Objects.requireNonNull(getArguments()).getString("VIDEO_ID");
        videoThumbnail = getArguments().getString("VIDEO_THUMBNAIL");
        videoTitle = Objects.requireNonNull(getArguments()).getString("VIDEO_TITLE");
        videoDescription = getArguments().getString("VIDEO_DESCRIPTION");
        videoDate = getArguments().getString("VIDEO_DATE");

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

        LinearLayout bookmark_video = view.findViewById(R.id.bookmark_video);
        bookmark_video.setOnClickListener(view -> {
            requestPinVideo(videoId, videoThumbnail, videoTitle, videoDescription, videoDate);
        });
        // Long press shows the action's label as a hint and returns true to consume the event, so
        // the video is not also saved.
        bookmark_video.setOnLongClickListener(view -> {
            Toast.makeText(getContext(), getString(R.string.bookmark_video), Toast.LENGTH_SHORT).show();
            return true;
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the thumbnail through a Fresco controller with tap-to-retry, plus the title and
     * description text. It reads the view field, so it must run after inflation.
     */
    private void initializeVideoDetails() {
        SimpleDraweeView video_thumbnail = view.findViewById(R.id.video_thumbnail);
        video_thumbnail.setController(
                Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled(true)
                        .setUri(videoThumbnail)
                        .build()
        );

        TextView video_title = view.findViewById(R.id.video_title);
        video_title.setText(videoTitle);

        TextView video_description = view.findViewById(R.id.video_description);
        video_description.setText(videoDescription);
    }

    /**
     * The parameters shadow the fields of the same names. The existence check and the insert run
     * together on each tap, so a second tap on a saved video shows the already-exists toast
     * instead of adding it again.
     */
    private void requestPinVideo(String videoId, String videoThumbnail, String videoTitle, String videoDescription, String videoDate) {
        if (favoritesDatabase.isExists(videoId)) {
            Toast.makeText(getContext(), getString(R.string.already_exists), Toast.LENGTH_SHORT).show();
        } else {
            favoritesDatabase.addData(videoId, videoThumbnail, videoTitle, videoDescription, videoDate);
            Toast.makeText(getContext(), getString(R.string.video_added_to_favorites), Toast.LENGTH_SHORT).show();
        }
    }
}
