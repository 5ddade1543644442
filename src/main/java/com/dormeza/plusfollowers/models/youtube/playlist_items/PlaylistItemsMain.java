package com.dormeza.plusfollowers.models.youtube.playlist_items;

import com.dormeza.plusfollowers.models.youtube.YoutubeList;

/**
 * A page of a playlist's videos.
 */
public class PlaylistItemsMain extends YoutubeList<PlaylistItemData> {
}
