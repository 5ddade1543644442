package com.dormeza.plusfollowers.models.youtube.live;

import com.dormeza.plusfollowers.models.youtube.videos.YoutubeVideo;

/**
 * A search result that is live now; it has the shape of any other search result.
 */
public class LiveVideo extends YoutubeVideo {
}
