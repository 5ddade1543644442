/*
 * Wraps the private "settings" preferences file, which holds two values: the night-mode number and
 * the topic-subscription flag. Each setter writes one key with apply, and each loader returns a
 * fixed default while that key is unset.
 */
package com.dormeza.plusfollowers.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the night mode (1 light, 2 dark, 3 system default) and whether the
 * topic subscription for push notifications succeeded.
 */
public class SharedPref {

    private static final String NIGHT_MODE = "night_mode";
    private static final String SUBSCRIBE_NOTIFICATIONS = "subscribe_notifications";

    private final SharedPreferences preferences;

    public SharedPref(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public void setNightModeState(int state) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // the call already sees the new value.
        preferences.edit().putInt(NIGHT_MODE, state).apply();
    }

    public int loadNightModeState() {
        // With nothing stored, 3 is returned, which Helper.darkMode maps to following the system.
        return preferences.getInt(NIGHT_MODE, 3);
    }

    public void setSubscribeNotifications(boolean subscribed) {
        preferences.edit().putBoolean(SUBSCRIBE_NOTIFICATIONS, subscribed).apply();
    }

    public boolean loadSubscribeNotifications() {
        // False until a subscription result has been stored.
        return preferences.getBoolean(SUBSCRIBE_NOTIFICATIONS, false);
    }
}
