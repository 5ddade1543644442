/*
 * Lists playlists as item_playlist rows, each showing a title, a video count and a thumbnail. The
 * adapter keeps a Context so setData can look up the R.string.videos text. It binds click and
 * long-click handlers that pass the PlaylistItem to the two callbacks. For the image it tries the
 * standard thumbnail first and falls back to the default one.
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
import com.dormeza.plusfollowers.interfaces.OnPlaylistClickListener;
import com.dormeza.plusfollowers.interfaces.OnPlaylistLongClickListener;
import com.dormeza.plusfollowers.models.youtube.playlists.PlaylistItem;
import com.dormeza.plusfollowers.utils.Helper;

import java.util.List;

public class PlaylistMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<PlaylistItem> playlist;
    private final OnPlaylistClickListener listener;
    private final OnPlaylistLongClickListener longListener;
    /**
     * Read only by PlaylistHolder.setData to fetch R.string.videos. The inner holder reaches it
     * through the adapter instance.
     */
    Context context;

    public PlaylistMainAdapter(Context context, List<PlaylistItem> playlist, OnPlaylistClickListener listener, OnPlaylistLongClickListener longListener) {
        this.context = context;
        this.playlist = playlist;
        this.listener = listener;
        this.longListener = longListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating with attachToRoot false leaves attaching the row to RecyclerView, while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_playlist, parent, false);
        return new PlaylistHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PlaylistItem item = playlist.get(position);
        PlaylistHolder playlistHolder = (PlaylistHolder) holder;
        playlistHolder.setData( item );
        // Both handlers are set on every bind, replacing those from the row's previous item.
        playlistHolder.bind( playlist.get( position ), listener );
        playlistHolder.longBind( playlist.get( position ), longListener );

    }

    @Override
    public int getItemCount() {
        return playlist.size();
    }

    /**
     * Finds the thumbnail, title and count views once per holder, so each bind only sets their
     * content.
     */
    class PlaylistHolder extends RecyclerView.ViewHolder {

        TextView title, videosCount;
        SimpleDraweeView thumbnail;

        PlaylistHolder(View playlist) {
            super(playlist);
            thumbnail = playlist.findViewById( R.id.playlist_thumbnail );
            title = playlist.findViewById( R.id.playlist_title );
            videosCount = playlist.findViewById( R.id.playlist_video_count );
        }

        public void setData(PlaylistItem data) {

            String set_title = data.getSnippet().getTitle();
            // The count is read as an int, so an empty playlist shows 0.
            int video_count = data.getContentDetails().getItemCount();

            title.setText( Helper.get_formatted_text(set_title));
            // Text is the count, a space, then the text of R.string.videos; a count of 12 gives
            // "12 " followed by that text.
            videosCount.setText( (video_count + " " + context.getString( R.string.videos ) ));

            // The standard size is tried first and the default size second. If both are null, no
            // new controller is set and the view keeps whatever controller it already had.
            if ( data.getSnippet().getThumbnails().getStandard() != null ) {
                thumbnail.setController(Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled(true)
                        .setUri( data.getSnippet().getThumbnails().getStandard().getUrl() )
                        .build());
            } else if ( data.getSnippet().getThumbnails().getDefault_thumbnail() != null ) {
                thumbnail.setController(Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled(true)
                        .setUri( data.getSnippet().getThumbnails().getDefault_thumbnail().getUrl() )
                        .build());
            }

        }

        void bind(final PlaylistItem item, final OnPlaylistClickListener listener) {

            itemView.setOnClickListener(view -> {
                listener.onItemClick( item );
            } );
        }

        void longBind(final PlaylistItem item, final OnPlaylistLongClickListener long_listener) {

            // The callback receives only the item, not its position.
            itemView.setOnLongClickListener(view -> {
                long_listener.onItemLongClick( item );
                // Returning true consumes the long press, so no ordinary click fires for the same
                // touch.
                return true;
            });
        }
    }
}
