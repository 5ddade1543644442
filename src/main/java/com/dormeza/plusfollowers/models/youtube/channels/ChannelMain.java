package com.dormeza.plusfollowers.models.youtube.channels;

import com.dormeza.plusfollowers.models.youtube.YoutubeList;

/**
 * The channels response: the channels asked for by id.
 */
public class ChannelMain extends YoutubeList<ChannelItem> {
}
