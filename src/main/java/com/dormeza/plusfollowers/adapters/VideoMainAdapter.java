/*
 * Shows YouTube videos as item_video_home rows with a title, description, formatted publish time
 * and high-quality thumbnail. onBindViewHolder fills each row from the YoutubeVideo at its
 * position. It then attaches a click and a long-click handler that pass that video to the two
 * callbacks. formatDate parses the API timestamp together with its zone and prints it in the
 * device's zone and locale, writing through the shared formatted_date field.
 */
package com.dormeza.plusfollowers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.interfaces.OnVideoClickListener;
import com.dormeza.plusfollowers.interfaces.OnVideoLongClickListener;
import com.dormeza.plusfollowers.models.youtube.videos.YoutubeVideo;
import com.dormeza.plusfollowers.utils.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<YoutubeVideo> videoList;
    private final OnVideoClickListener listener;
    private final OnVideoLongClickListener longListener;
    /**
     * Written by every formatDate call and returned at its end, so it holds only the last
     * formatted value.
     */
    private String formatted_date;

    public VideoMainAdapter(Context context, List<YoutubeVideo> videoList, OnVideoClickListener listener, OnVideoLongClickListener longListener) {
        this.videoList = videoList;
        this.listener = listener;
        this.longListener = longListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row, while the parent's
        // layout params still apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_home, parent, false);
        return new YoutubeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position is the adapter index, so 0 is the first video in the list.
        YoutubeVideo video = videoList.get(position);
        YoutubeHolder youtubeHolder = (YoutubeHolder) holder;
        youtubeHolder.setData(video);
        // Both handlers are replaced on every bind, so a recycled row never keeps callbacks for
        // the video it showed earlier.
        youtubeHolder.bind( videoList.get( position ), listener );
        youtubeHolder.longBind( videoList.get( position ), longListener );
    }

    /**
     * Turns an API timestamp into display text. In an English locale, "2021-03-05T14:07:00Z"
     * becomes "05, Mar 2021 • 02:07 PM" on a device in UTC: the Z marks UTC, and the time is shown
     * in the device's zone.
     */
    private String formatDate(String publishedAt){
        try {
            // The pattern needs seconds followed directly by a zone, so "2021-03-05T14:07:00Z"
            // parses. "2021-03-05T14:07:00.000Z" fails at the dot and makes the method return
            // null.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.getDefault() );
            // Built without a locale, so month names and the AM/PM marker follow the device's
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
     * An inner class, so setData can call the adapter's formatDate.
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

        public void setData(YoutubeVideo data) {

                String set_title = data.getSnippet().getTitle();
                String set_description = data.getSnippet().getDescription();
                String set_published_at = data.getSnippet().getPublishedAt();
                // Only the high-quality thumbnail URL is read for these rows.
                String set_thumbnail_url =  data.getSnippet().getThumbnails().getHigh().getUrl();

                title.setText(Helper.get_formatted_text(set_title));
                description.setText(Helper.get_formatted_text(set_description));
                publishedAt.setText(formatDate(set_published_at));
                // A new Fresco controller is built per bind. Tap-to-retry lets a failed image be
                // reloaded by tapping it.
                thumbnail.setController(Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled( true )
                        .setUri( set_thumbnail_url )
                        .build());
        }

        void bind(final YoutubeVideo item, final OnVideoClickListener listener) {

            itemView.setOnClickListener( view -> {
                listener.onItemClick( item );
            } );
        }

        void longBind(final YoutubeVideo item, final OnVideoLongClickListener longListener) {

            // The callback receives only the item, without its position.
            itemView.setOnLongClickListener(view -> {
                longListener.onItemLongClick( item );
                // Returning true consumes the long press, so no ordinary click is reported for the
                // same touch.
                return true;
            } );
        }

    }
}
