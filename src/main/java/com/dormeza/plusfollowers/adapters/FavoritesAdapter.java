/*
 * Shows saved Favorites records in a RecyclerView, one item_video_favorite row per entry. The
 * adapter keeps the list and two callbacks from its constructor. onBindViewHolder reads the entry
 * at the row's position, fills the row through setData, and then attaches click and long-click
 * handlers that hand that entry back to the callbacks. The list is held by reference, so a caller
 * that changes it must also notify the adapter before the rows reflect the change.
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
import com.dormeza.plusfollowers.interfaces.OnFavoriteClickListener;
import com.dormeza.plusfollowers.interfaces.OnFavoriteLongClickListener;
import com.dormeza.plusfollowers.models.Favorites;
import com.dormeza.plusfollowers.utils.Helper;

import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backs every row: getItemCount and onBindViewHolder both read it, so its size sets how many
     * rows exist.
     */
    private final List<Favorites> favorites;
    private final OnFavoriteClickListener listener;
    private final OnFavoriteLongClickListener longListener;

    public FavoritesAdapter(Context context, List<Favorites> favorites, OnFavoriteClickListener listener, OnFavoriteLongClickListener longListener) {
        this.favorites = favorites;
        this.listener = listener;
        this.longListener = longListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while the
        // parent's layout params still apply to the row's root.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_favorite, parent, false);

        return new FavoriteHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Position is the adapter index, so position 0 maps to the first Favorites in the list.
        Favorites favorites = this.favorites.get(position);
        FavoriteHolder favoriteHolder = (FavoriteHolder) holder;

        // The two bind calls that follow replace the handlers left on a recycled row, so a reused
        // view never reports the entry it showed before.
        favoriteHolder.setData(favorites);
        favoriteHolder.bind(this.favorites.get(position), listener);
        favoriteHolder.longBind(this.favorites.get(position), position, longListener);

    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    /**
     * Looks up the row's child views once in the constructor, so binding does not search the view
     * tree for every item.
     */
    class FavoriteHolder extends RecyclerView.ViewHolder {

        TextView id, videoId, title, description, publishedAt;
        SimpleDraweeView thumbnail;

        FavoriteHolder(View video) {
            super(video);

            id = video.findViewById(R.id.video_id_database);
            videoId = video.findViewById(R.id.video_id);
            thumbnail = video.findViewById(R.id.video_thumbnail);
            title = video.findViewById(R.id.video_title);
            description = video.findViewById(R.id.video_description);
            publishedAt = video.findViewById(R.id.video_date);
        }

        public void setData(Favorites data) {

            // An id of 42 becomes the text "42". Passing the raw int to setText would make Android
            // read it as a string resource id instead.
            String idText = String.valueOf(data.getId());
            String video_id = data.getVideo_id();
            String video_title = data.getVideo_title();
            String video_description = data.getVideo_description();
            String video_date = data.getVideo_date();
            String video_thumbnail = data.getVideo_thumbnail();

            id.setText(idText);
            videoId.setText(video_id);

            title.setText(Helper.get_formatted_text(video_title));
            description.setText(Helper.get_formatted_text(video_description));
            publishedAt.setText(video_date);
            // Each bind builds a new Fresco controller for the thumbnail URI. Tap-to-retry lets
            // the user tap a failed image to load it again.
            thumbnail.setController(Fresco.newDraweeControllerBuilder()
                    .setTapToRetryEnabled(true)
                    .setUri(video_thumbnail)
                    .build());
        }

        void bind(final Favorites item, final OnFavoriteClickListener listener) {

            itemView.setOnClickListener(view -> {
                listener.onItemClick(item);
            });
        }

        /**
         * The position is captured at bind time, so the callback gets the index the row had when
         * it was last bound.
         */
        void longBind(final Favorites item, final int position, final OnFavoriteLongClickListener long_listener) {

            itemView.setOnLongClickListener(view -> {
                long_listener.onItemLongClick(item, position);
                // Returning true marks the long press as consumed, so no ordinary click is
                // reported for the same touch.
                return true;
            });
        }
    }
}
