/*
 * Receives a long-pressed playlist, with no list position passed.
 */
package com.dormeza.plusfollowers.interfaces;

import com.dormeza.plusfollowers.models.youtube.playlists.PlaylistItem;

public interface OnPlaylistLongClickListener {
    void onItemLongClick(PlaylistItem item);
}
