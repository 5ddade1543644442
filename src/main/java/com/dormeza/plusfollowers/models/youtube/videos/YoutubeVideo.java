package com.dormeza.plusfollowers.models.youtube.videos;

import com.dormeza.plusfollowers.models.youtube.Thumbnails;

/**
 * One search result: the video's id and its snippet.
 */
public class YoutubeVideo {

    private Id id;
    private Snippet snippet;

    public Id getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public static class Id {
        public String videoId;
    }

    /**
     * The snippet of a video, and of a channel or playlist, which send the same keys or fewer.
     */
    public static class Snippet {

        public String publishedAt;
        public String title;
        public String description;
        private Thumbnails thumbnails;

        public String getPublishedAt() {
            return publishedAt;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }
}
