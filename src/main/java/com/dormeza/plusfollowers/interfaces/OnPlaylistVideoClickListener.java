/*
 * Receives the tapped playlist video, as its playlist item data.
 */
package com.dormeza.plusfollowers.interfaces;

import com.dormeza.plusfollowers.models.youtube.playlist_items.PlaylistItemData;

public interface OnPlaylistVideoClickListener {
    void onItemClick(PlaylistItemData item);
}
