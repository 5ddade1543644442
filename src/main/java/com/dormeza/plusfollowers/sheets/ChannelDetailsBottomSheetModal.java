/*
 * Shows a read-only summary of a channel in a bottom sheet. The caller passes the title, thumbnail
 * URI, description and the view, video and subscriber counts as string arguments under fixed keys.
 * onCreateView copies them into fields, then initializeChannelData binds each one to its view in
 * the inflated layout. Counts are shown exactly as passed, with no parsing or formatting.
 */
package com.dormeza.plusfollowers.sheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dormeza.plusfollowers.R;

public class ChannelDetailsBottomSheetModal extends BottomSheetDialogFragment {

    View view;

    private String channelTitle;
    private String channelThumbnail;
    private String channelDescription;
    private String channelViewCount;
    private String channelVideoCount;
    private String channelSubscriberCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.channel_details_bottom_sheet_modal, container, false);

        // Each key is read as a String, and a key that was not put into the arguments comes back
        // as null, which a TextView shows as empty text.
        channelTitle = getArguments().getString("CHANNEL_TITLE");
        channelThumbnail = getArguments().getString("CHANNEL_THUMBNAIL");
        channelDescription = getArguments().getString("CHANNEL_DESCRIPTION");
        channelViewCount = getArguments().getString("CHANNEL_VIEW_COUNT");
        channelVideoCount = getArguments().getString("CHANNEL_VIDEO_COUNT");
        channelSubscriberCount = getArguments().getString("CHANNEL_SUBSCRIBER_COUNT");

        initializeChannelData();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after inflation because every lookup goes through the view field. The thumbnail is
     * loaded by a Fresco controller from the URI string, with tap-to-retry enabled so a failed
     * load can be tried again by tapping the image.
     */
    private void initializeChannelData() {
        TextView channel_title = view.findViewById(R.id.channel_title);
        channel_title.setText(channelTitle);

        SimpleDraweeView channel_thumbnail = view.findViewById(R.id.channel_thumbnail);
        channel_thumbnail.setController(
                Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled(true)
                        .setUri(channelThumbnail)
                        .build()
        );

        TextView channel_description = view.findViewById(R.id.channel_description);
        channel_description.setText(channelDescription);

        TextView view_count = view.findViewById(R.id.view_count);
        view_count.setText(channelViewCount);

        TextView video_count = view.findViewById(R.id.video_count);
        video_count.setText(channelVideoCount);

        TextView subscriber_count = view.findViewById(R.id.subscriber_count);
        subscriber_count.setText(channelSubscriberCount);
    }
}
