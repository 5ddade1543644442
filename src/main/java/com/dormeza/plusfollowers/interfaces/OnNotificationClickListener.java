/*
 * Receives the stored notification entity whose row was tapped.
 */
package com.dormeza.plusfollowers.interfaces;

import com.dormeza.plusfollowers.entities.NotificationEntity;

public interface OnNotificationClickListener {
    void onItemClick(NotificationEntity entity);
}
