package com.dormeza.plusfollowers.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A push notification kept on the device.
 */
@Entity(tableName = "notifications")
public class NotificationEntity {

    @PrimaryKey
    public long id;

    public String title;

    public String content;

    public long created_at;

    public boolean read;
}
