package com.dormeza.plusfollowers.models.youtube.live;

import com.dormeza.plusfollowers.models.youtube.YoutubeList;

/**
 * A page of the channel's live videos.
 */
public class LiveMain extends YoutubeList<LiveVideo> {
}
