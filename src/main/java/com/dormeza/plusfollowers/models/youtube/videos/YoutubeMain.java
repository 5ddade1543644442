package com.dormeza.plusfollowers.models.youtube.videos;

import com.dormeza.plusfollowers.models.youtube.YoutubeList;

/**
 * A page of search results.
 */
public class YoutubeMain extends YoutubeList<YoutubeVideo> {
}
