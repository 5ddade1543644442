/*
 * Robolectric tests of the app's start. One follows the launcher intent through SplashActivity to
 * MainActivity with HomeFragment shown and a stored topic subscription. The other checks that a
 * push notification passed to SplashActivity as title and body extras is stored, unread, only when
 * its body is not empty. setUp clears the Room tables before each test, so the counts see only the
 * rows that test made.
 */
package com.dormeza.plusfollowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dormeza.plusfollowers.activities.MainActivity;
import com.dormeza.plusfollowers.activities.SplashActivity;
import com.dormeza.plusfollowers.entities.NotificationEntity;
import com.dormeza.plusfollowers.fragments.HomeFragment;
import com.dormeza.plusfollowers.room.APP_DATABASE;
import com.dormeza.plusfollowers.room.DAO;
import com.dormeza.plusfollowers.sharedPreferences.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The start from the launcher, and a push notification kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DAO dao;

    @Before
    public void setUp() throws Exception {
        Host.startYoutube();
        dao = APP_DATABASE.requestDatabase(context).requestDAO();
        // The database is a process-wide singleton, so rows left from an earlier test would remain
        // without this clear and change the size checked below.
        APP_DATABASE.requestDatabase(context).clearAllTables();
    }

    @Test
    public void launcherShowsSplashThenMainActivityWithHome() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Host.launch(launcher);
        // Advances the paused main looper clock by one second so that the splash screen's delayed
        // work runs before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(splash.isFinishing());
        MainActivity main = Host.next();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        // The subscription flag defaults to false, so this passes only if the start path stored a
        // true result.
        assertTrue("App stored the topic subscription's result", new SharedPref(context).loadSubscribeNotifications());
    }

    @Test
    public void pushNotificationIsKeptUnlessItsBodyIsEmpty() {
        Host.launch(new Intent(context, SplashActivity.class).putExtra("title", "New video").putExtra("body", "Dovetails, part two"));
        // The second launch has an empty body and must not add a row, so exactly one row is
        // expected.
        Host.launch(new Intent(context, SplashActivity.class).putExtra("title", "Empty").putExtra("body", ""));

        List<NotificationEntity> kept = dao.requestAllNotifications();
        assertEquals(1, kept.size());
        assertEquals("New video", kept.get(0).title);
        assertEquals("Dovetails, part two", kept.get(0).content);
        // New notifications are stored with read false, so the adapter shows them with the unread
        // marker.
        assertFalse(kept.get(0).read);
    }
}
