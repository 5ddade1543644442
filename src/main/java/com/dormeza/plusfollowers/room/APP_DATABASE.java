/*
 * Holds the app's Room database, which has only the notifications table, and hands out one
 * instance per process through requestDatabase, from which requestDAO gives the queries.
 */
package com.dormeza.plusfollowers.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dormeza.plusfollowers.entities.NotificationEntity;

/**
 * The app's Room database. Screens query it on the main thread, so that is allowed.
 */
@Database(entities = {NotificationEntity.class}, version = 1, exportSchema = false)
public abstract class APP_DATABASE extends RoomDatabase {

    private static APP_DATABASE instance;

    public static synchronized APP_DATABASE requestDatabase(Context context) {
        if (instance == null) {
            // The application context is used so that the long-lived instance does not keep the
            // calling activity alive.
            instance = Room.databaseBuilder(context.getApplicationContext(), APP_DATABASE.class, "app_database")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    // Room generates the implementation of this method.
    public abstract DAO requestDAO();
}
