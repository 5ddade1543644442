package com.dormeza.plusfollowers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.sharedPreferences.SharedPref;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Small helpers that every screen shares.
 */
public class Helper {

    /**
     * Applies the stored night mode: 1 light, 2 dark, anything else the system's.
     */
    public static void darkMode(Activity activity) {
        // For example, stored 2 gives MODE_NIGHT_YES; 3, the default, and any unknown number such
        // as 0 fall to the system setting.
        switch (new SharedPref(activity).loadNightModeState()) {
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    public static void fullscreenMode(Activity activity) {
        // Passing the same value and mask turns FLAG_FULLSCREEN on and leaves the other window
        // flags unchanged.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void screenState(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The exception is checked, so every caller must catch it or declare it, even though it looks
     * up this app's own package.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static String copyright(Context context) {
        // The year is read from the Calendar at call time, giving "© <year> <app_name>".
        return "\u00A9 " + Calendar.getInstance().get(Calendar.YEAR) + " " + context.getString(R.string.app_name);
    }

    /**
     * The API sends titles and descriptions with HTML entities such as &amp;#39; and &amp;amp;.
     */
    public static String get_formatted_text(String text) {
        // FROM_HTML_MODE_LEGACY with the two-argument fromHtml requires API level 24 or later;
        // toString drops any styling and keeps the decoded text.
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    public static String getFormattedDate(long millis) {
        // The format uses the default locale for month names, hh for the 12-hour clock with a for
        // the AM/PM marker, and the default time zone.
        return new SimpleDateFormat("dd, MMM yyyy \u2022 hh:mm a").format(new Date(millis));
    }
}
