/*
 * Stores the user's saved videos in one SQLite table, with an autoincrement ID and five text
 * columns for the video's id, thumbnail, title, description and date. addData inserts a row and
 * isExists checks for a video id. getAllData reads all rows through getListContents into Favorites
 * objects, in column order. deleteSpecificContents removes a row by its ID, not by its video id.
 */
package com.dormeza.plusfollowers.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormeza.plusfollowers.models.Favorites;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos the user saved. The first column is the row's integer id.
 */
public class FavoritesDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "favorites";

    public FavoritesDatabase(Context context) {
        // The schema version is 1; raising it runs onUpgrade, which drops the table.
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, VIDEO_ID TEXT,"
                + " VIDEO_THUMBNAIL TEXT, VIDEO_TITLE TEXT, VIDEO_DESCRIPTION TEXT, VIDEO_DATE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and creates it again, so every saved favorite is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public boolean addData(String id, String thumbnail, String title, String description, String date) {
        ContentValues values = new ContentValues();
        values.put("VIDEO_ID", id);
        values.put("VIDEO_THUMBNAIL", thumbnail);
        values.put("VIDEO_TITLE", title);
        values.put("VIDEO_DESCRIPTION", description);
        values.put("VIDEO_DATE", date);
        // SQLiteDatabase.insert returns -1 on failure, which becomes false. The table has no
        // unique constraint on VIDEO_ID, so the same video can be saved twice unless isExists is
        // checked first.
        return getWritableDatabase().insert(TABLE, null, values) != -1;
    }

    public boolean isExists(String videoId) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT ID FROM " + TABLE + " WHERE VIDEO_ID = ?", new String[]{videoId})) {
            return cursor.getCount() > 0;
        }
    }

    /**
     * Every row, oldest first, in the order of getAllData().
     */
    public Cursor getListContents() {
        // The caller must close this cursor; getAllData does so with try-with-resources. IDs
        // autoincrement, so ORDER BY ID gives insertion order.
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " ORDER BY ID", null);
    }

    public List<Favorites> getAllData() {
        List<Favorites> favorites = new ArrayList<>();
        try (Cursor cursor = getListContents()) {
            while (cursor.moveToNext()) {
                // Indexes 0 to 5 follow the column order in CREATE TABLE; adding a column anywhere
                // but the end would shift these reads.
                favorites.add(new Favorites(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        }
        return favorites;
    }

    public void deleteSpecificContents(int id) {
        // Deletes by row ID; an ID with no row removes nothing and raises no error.
        getWritableDatabase().delete(TABLE, "ID = ?", new String[]{String.valueOf(id)});
    }
}
