/*
 * Holds one row of the favorites table, as FavoritesDatabase.getAllData builds it from the columns
 * in table order. Every field is final and has only a getter, so an instance never changes after
 * it is built.
 */
package com.dormeza.plusfollowers.models;

/**
 * A row of the favorites database.
 */
public class Favorites {

    /**
     * The row's autoincrement ID, which is the key that deleteSpecificContents takes. It is not
     * the YouTube id, which is video_id.
     */
    private final int id;
    private final String video_id;
    private final String video_thumbnail;
    private final String video_title;
    private final String video_description;
    private final String video_date;

    public Favorites(int id, String video_id, String video_thumbnail, String video_title,
                     String video_description, String video_date) {
        this.id = id;
        this.video_id = video_id;
        this.video_thumbnail = video_thumbnail;
        this.video_title = video_title;
        this.video_description = video_description;
        this.video_date = video_date;
    }

    public int getId() {
        return id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getVideo_thumbnail() {
        return video_thumbnail;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_description() {
        return video_description;
    }

    public String getVideo_date() {
        return video_date;
    }
}
