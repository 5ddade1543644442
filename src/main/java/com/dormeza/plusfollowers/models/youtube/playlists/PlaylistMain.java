package com.dormeza.plusfollowers.models.youtube.playlists;

import com.dormeza.plusfollowers.models.youtube.YoutubeList;

/**
 * A page of the channel's playlists.
 */
public class PlaylistMain extends YoutubeList<PlaylistItem> {
}
