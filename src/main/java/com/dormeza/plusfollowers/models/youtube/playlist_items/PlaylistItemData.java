package com.dormeza.plusfollowers.models.youtube.playlist_items;

import com.dormeza.plusfollowers.models.youtube.videos.YoutubeVideo;
import com.google.gson.annotations.SerializedName;

/**
 * A video of a playlist. Its snippet is a video's snippet plus the id of the video it stands for.
 */
public class PlaylistItemData {

    private Snippet snippet;

    public Snippet getSnippet() {
        return snippet;
    }

    public static class Snippet extends YoutubeVideo.Snippet {

        @SerializedName("resourceId")
        private ResourceId resourceID;

        public ResourceId getResourceID() {
            return resourceID;
        }
    }

    public static class ResourceId {

        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
