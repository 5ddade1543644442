/*
 * Receives the search-result video the user tapped in a list.
 */
package com.dormeza.plusfollowers.interfaces;

import com.dormeza.plusfollowers.models.youtube.videos.YoutubeVideo;

public interface OnVideoClickListener {
    void onItemClick(YoutubeVideo item);
}
