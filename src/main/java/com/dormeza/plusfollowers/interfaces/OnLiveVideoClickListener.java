/*
 * Receives the live video the user tapped in a list.
 */
package com.dormeza.plusfollowers.interfaces;

import com.dormeza.plusfollowers.models.youtube.live.LiveVideo;

public interface OnLiveVideoClickListener {
    void onItemClick(LiveVideo item);
}
