package com.dormeza.plusfollowers.models.youtube;

import com.google.gson.annotations.SerializedName;

/**
 * The thumbnails of a video, playlist or channel, keyed by size as the API sends them.
 */
public class Thumbnails {

    @SerializedName("default")
    private Thumbnail default_thumbnail;
    private Thumbnail high;
    private Thumbnail standard;

    public Thumbnail getDefault_thumbnail() {
        return default_thumbnail;
    }

    public Thumbnail getHigh() {
        return high;
    }

    public Thumbnail getStandard() {
        return standard;
    }

    public static class Thumbnail {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
