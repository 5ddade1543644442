/*
 * Shows live video entries from the YouTube model classes as item_video_live rows.
 * onBindViewHolder takes the LiveVideo at the row's position. setData copies its snippet title,
 * description, publish time and high-quality thumbnail URL into the row, and bind attaches a click
 * handler that hands the item to the listener. The publish time passes through formatDate, which
 * parses the API timestamp and renders it in the device's time zone and locale.
 */
package com.dormeza.plusfollowers.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.interfaces.OnLiveVideoClickListener;
import com.dormeza.plusfollowers.models.youtube.live.LiveVideo;
import com.dormeza.plusfollowers.utils.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<LiveVideo> videoList;
    private final OnLiveVideoClickListener listener;
    /**
     * Scratch field shared by every formatDate call. Each call overwrites it before returning, so
     * it only ever holds the most recently formatted row.
     */
    private String formatted_date;

    public LiveMainAdapter(List<LiveVideo> videoList, OnLiveVideoClickListener listener) {
        this.videoList = videoList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_live, parent, false);
        // YoutubeHolder is an inner class, so each holder keeps a reference to this adapter and
        // can call its formatDate.
        return new LiveMainAdapter.YoutubeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LiveVideo video = videoList.get(position);
        LiveMainAdapter.YoutubeHolder youtubeHolder = (LiveMainAdapter.YoutubeHolder) holder;
        youtubeHolder.setData( video );
        youtubeHolder.bind( videoList.get( position ), listener );
    }

    /**
     * Turns an API timestamp into display text. In an English locale, "2021-03-05T14:07:00Z"
     * becomes "05, Mar 2021 • 02:07 PM" on a device in UTC: the Z marks UTC, and the time is shown
     * in the device's zone.
     */
    private String formatDate(String publishedAt){
        try {
            // The X pattern letter accepts an ISO 8601 zone such as Z or +02:00, so the parsed
            // Date is an absolute instant.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.getDefault() );
            // No locale is passed here, so month names and the AM/PM marker follow the device's
            // default locale.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd, MMM yyyy • hh:mm a");
            Date date = inputFormat.parse(publishedAt);
            formatted_date = outputFormat.format(date);

        } catch (ParseException ex) {
            // On a parse failure the method returns null, not another row's date.
            formatted_date = null;
            ex.printStackTrace();
        }
        return formatted_date;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Caches the thumbnail, title, description and date views when the holder is created. setData
     * then only assigns content to them.
     */
    class YoutubeHolder extends RecyclerView.ViewHolder {
        TextView title, description, publishedAt;
        SimpleDraweeView thumbnail;

        YoutubeHolder(View video) {
            super(video);
            thumbnail = video.findViewById( R.id.video_thumbnail );
            title = video.findViewById( R.id.video_title );
            description = video.findViewById( R.id.video_description );
            publishedAt = video.findViewById( R.id.video_date );
        }

        public void setData(LiveVideo data) {

            String set_title = data.getSnippet().getTitle();
            String set_description = data.getSnippet().getDescription();
            String set_published_at = data.getSnippet().getPublishedAt();
            // Only the high-quality thumbnail entry is read; no other size is tried.
            String set_thumbnail_url =  data.getSnippet().getThumbnails().getHigh().getUrl();

            title.setText(Helper.get_formatted_text(set_title));
            description.setText(Helper.get_formatted_text(set_description));
            // When the timestamp fails to parse, formatDate returns null, and TextView shows null
            // as empty text.
            publishedAt.setText(formatDate(set_published_at));
            thumbnail.setController(Fresco.newDraweeControllerBuilder()
                    .setTapToRetryEnabled( true )
                    .setUri( set_thumbnail_url )
                    .build());
        }

        void bind(final LiveVideo item, final OnLiveVideoClickListener listener) {

            // Replaces any click handler from an earlier bind, so a reused row reports the video
            // it now shows.
            itemView.setOnClickListener( view -> {
                listener.onItemClick( item );
            } );
        }

    }
}
