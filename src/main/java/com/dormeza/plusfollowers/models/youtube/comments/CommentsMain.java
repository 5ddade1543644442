package com.dormeza.plusfollowers.models.youtube.comments;

import com.dormeza.plusfollowers.models.youtube.YoutubeList;

/**
 * A video's comment threads.
 */
public class CommentsMain extends YoutubeList<CommentsData> {
}
