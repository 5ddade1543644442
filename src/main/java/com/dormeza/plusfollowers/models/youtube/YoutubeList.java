package com.dormeza.plusfollowers.models.youtube;

import java.util.List;

/**
 * A YouTube Data API list response: one page of items and, while more remain, the token of the
 * next page.
 */
public class YoutubeList<T> {

    private String nextPageToken;
    private List<T> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<T> getItems() {
        return items;
    }
}
