package com.dormeza.plusfollowers.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dormeza.plusfollowers.entities.NotificationEntity;

import java.util.List;

@Dao
public interface DAO {

    /**
     * Replaces a row with the same id, so a changed entity is written back through it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void requestInsertNotification(NotificationEntity notification);

    @Query("DELETE FROM notifications")
    void requestDeleteAllNotification();

    @Query("SELECT * FROM notifications ORDER BY created_at DESC")
    List<NotificationEntity> requestAllNotifications();
}
