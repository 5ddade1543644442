/*
 * Receives the playlist the user tapped in a list.
 */
package com.dormeza.plusfollowers.interfaces;

import com.dormeza.plusfollowers.models.youtube.playlists.PlaylistItem;

public interface OnPlaylistClickListener {
    void onItemClick(PlaylistItem item);
}
