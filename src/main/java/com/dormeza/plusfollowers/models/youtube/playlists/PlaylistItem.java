package com.dormeza.plusfollowers.models.youtube.playlists;

import com.dormeza.plusfollowers.models.youtube.videos.YoutubeVideo;

/**
 * A playlist: its id, snippet (title, thumbnails) and the number of videos it holds.
 */
public class PlaylistItem {

    private String id;
    private YoutubeVideo.Snippet snippet;
    private ContentDetails contentDetails;

    public String getId() {
        return id;
    }

    public YoutubeVideo.Snippet getSnippet() {
        return snippet;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public static class ContentDetails {

        private int itemCount;

        public int getItemCount() {
            return itemCount;
        }
    }
}
