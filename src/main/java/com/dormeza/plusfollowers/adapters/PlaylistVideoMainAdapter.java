/*
 * Displays the videos inside a playlist as item_video_home rows. Binding reads the
 * PlaylistItemData at the row's position, fills the title and description, and formats the publish
 * time through format_date. For the thumbnail it uses the high-quality entry when present and
 * otherwise the default one. A single click handler hands the item to the listener, and this
 * adapter sets no long-click action.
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
import com.dormeza.plusfollowers.interfaces.OnPlaylistVideoClickListener;
import com.dormeza.plusfollowers.models.youtube.playlist_items.PlaylistItemData;
import com.dormeza.plusfollowers.utils.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlaylistVideoMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<PlaylistItemData> videoList;
    private final OnPlaylistVideoClickListener listener;
    /**
     * Scratch field written by each format_date call and returned at its end, so it holds only the
     * last row's result.
     */
    private String formatted_date;

    public PlaylistVideoMainAdapter(List<PlaylistItemData> videoList, OnPlaylistVideoClickListener listener) {
        this.videoList = videoList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_home, parent, false);
        // Reuses the home video row layout, so PlaylistVideoHolder looks up the same view ids as
        // the home list.
        return new PlaylistVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PlaylistItemData data = videoList.get(position);
        PlaylistVideoHolder playlistVideoHolder = (PlaylistVideoHolder) holder;
        playlistVideoHolder.setData(data);
        // Setting the click handler on each bind replaces the one left by the recycled row's
        // previous item.
        playlistVideoHolder.bind( videoList.get( position ), listener );
    }

    /**
     * Turns an API timestamp into display text. In an English locale, "2021-03-05T14:07:00Z"
     * becomes "05, Mar 2021 • 02:07 PM" on a device in UTC: the Z marks UTC, and the time is shown
     * in the device's zone.
     */
    private String format_date(String publishedAt){
        try {
            // The X pattern letter reads a zone such as Z or +02:00, so the parsed Date is an
            // absolute instant, not a local wall-clock time.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.getDefault() );
            // No locale is given here, so the month name and AM/PM marker come from the device's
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
     * An inner class, so setData can call the adapter's format_date directly.
     */
    class PlaylistVideoHolder extends RecyclerView.ViewHolder {
        TextView title, description, publishedAt;
        SimpleDraweeView thumbnail;

        PlaylistVideoHolder(View video) {
            super(video);
            thumbnail = video.findViewById( R.id.video_thumbnail );
            title = video.findViewById( R.id.video_title );
            description = video.findViewById( R.id.video_description );
            publishedAt = video.findViewById( R.id.video_date );
        }

        public void setData(PlaylistItemData data) {

            String set_title = data.getSnippet().getTitle();
            String set_description = data.getSnippet().getDescription();
            String set_published_at = data.getSnippet().getPublishedAt();

            title.setText(Helper.get_formatted_text(set_title));
            description.setText(Helper.get_formatted_text(set_description));
            // A timestamp that does not parse produces null, which TextView shows as empty.
            publishedAt.setText(format_date(set_published_at));

            // The high entry is preferred when the playlist item carries one.
            if ( data.getSnippet().getThumbnails().getHigh() != null ) {
                thumbnail.setController(Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled( true )
                        .setUri( data.getSnippet().getThumbnails().getHigh().getUrl() )
                        .build());
            } else{
                // Reached only when the high entry is null; the default entry's URL is then used
                // directly.
                thumbnail.setController(Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled( true )
                        .setUri( data.getSnippet().getThumbnails().getDefault_thumbnail().getUrl() )
                        .build());
            }
        }

        /**
         * Each call replaces the previous click handler, so a reused row reports its current item.
         */
        void bind(final PlaylistItemData item, final OnPlaylistVideoClickListener listener) {

            itemView.setOnClickListener( view -> {
                listener.onItemClick( item );
            } );
        }

    }
}
