/*
 * Receives a long-pressed search-result video, with no position passed.
 */
package com.dormeza.plusfollowers.interfaces;

import com.dormeza.plusfollowers.models.youtube.videos.YoutubeVideo;

public interface OnVideoLongClickListener {
    void onItemLongClick(YoutubeVideo item);
}
