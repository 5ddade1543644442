/*
 * Gson target for one channel from the channels response: its id, a snippet that reuses the video
 * snippet class, and string counts.
 */
package com.dormeza.plusfollowers.models.youtube.channels;

import com.dormeza.plusfollowers.models.youtube.videos.YoutubeVideo;

/**
 * A channel: its id, snippet (title, description, thumbnails) and statistics.
 */
public class ChannelItem {

    private String id;
    /**
     * The video snippet class works here because Gson fills only the keys that are present and
     * leaves the others null.
     */
    private YoutubeVideo.Snippet snippet;
    private Statistics statistics;

    public String getId() {
        return id;
    }

    public YoutubeVideo.Snippet getSnippet() {
        return snippet;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    /**
     * The API sends the counts as strings.
     */
    public static class Statistics {

        /**
         * The counts are strings and must be parsed before any arithmetic; a missing key leaves
         * null.
         */
        private String viewCount;
        private String videoCount;
        private String subscriberCount;

        public String getViewCount() {
            return viewCount;
        }

        public String getVideoCount() {
            return videoCount;
        }

        public String getSubscriberCount() {
            return subscriberCount;
        }
    }
}
