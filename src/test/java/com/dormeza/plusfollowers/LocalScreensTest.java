/*
 * Checks the screens and sheets that work from local data under Robolectric: the preview sheet's
 * play, share and favorite actions, the Favorites list backed by FavoritesDatabase, the
 * Room-backed notifications screen, the appearance setting and the night mode it applies, the
 * about screen, the rate entry's store links, and how Back handles the drawer and the exit sheet.
 * setUp empties the Room database and opens MainActivity through Host.startMain, so Home's rows
 * still come from the local YouTube server, and the preview test uses them. Activities the app
 * starts are only recorded until a test calls Host.next or Host.launch, which build them and make
 * them the one Host.await draws. Sheets are found by the fragment tag "TAG".
 */
package com.dormeza.plusfollowers;

import static com.dormeza.plusfollowers.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeza.plusfollowers.activities.AboutActivity;
import com.dormeza.plusfollowers.activities.MainActivity;
import com.dormeza.plusfollowers.activities.NotificationsActivity;
import com.dormeza.plusfollowers.activities.SettingsActivity;
import com.dormeza.plusfollowers.activities.VideoActivity;
import com.dormeza.plusfollowers.databases.FavoritesDatabase;
import com.dormeza.plusfollowers.entities.NotificationEntity;
import com.dormeza.plusfollowers.room.APP_DATABASE;
import com.dormeza.plusfollowers.room.DAO;
import com.dormeza.plusfollowers.sharedPreferences.SharedPref;
import com.dormeza.plusfollowers.sheets.GoogleAdmobNativeAdBottomSheetModal;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * What runs without the YouTube service: the preview sheet, favorites, notifications, appearance,
 * about, rate, and Back's exit sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalScreensTest {

    /**
     * The Robolectric application, used for the databases, shared preferences, strings and package
     * manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Clears every Room table first, so notifications inserted by an earlier test cannot
        // change the counts and order asserted here.
        APP_DATABASE.requestDatabase(context).clearAllTables();
        main = Host.startMain();
    }

    @After
    public void tearDown() {
        // The default night mode is process-wide AppCompat state that the appearance test changes.
        // Resetting it keeps later tests from starting in dark or light mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void previewSheetPlaysSharesAndAddsAFavoriteOnce() {
        RecyclerView videos = main.findViewById(R.id.video_list);
        // Index 5 is the sixth row of the first page, the video vid08 that is asserted below.
        Host.await(() -> videos.getChildCount() == 10);
        videos.getChildAt(5).performLongClick();
        View sheet = sheet();

        sheet.findViewById(R.id.play_video).performClick();
        // Play starts VideoActivity with the same extras a row tap sends, plus the description and
        // a thumbnail URL ending in the video's high thumbnail path.
        Intent player = Host.nextIntent();
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("vid08", player.getStringExtra("VIDEO_ID"));
        assertEquals("Wood finishes compared", player.getStringExtra("VIDEO_TITLE"));
        assertEquals("Oil, wax and varnish side by side.", player.getStringExtra("VIDEO_DESCRIPTION"));
        assertEquals("11, Apr 2021 \u2022 10:45 AM", player.getStringExtra("VIDEO_DATE"));
        assertTrue(player.getStringExtra("VIDEO_THUMBNAIL").endsWith("/thumbnails/vid08/high.png"));

        // Share goes through a chooser. sharedText unwraps it and returns the watch URL built from
        // the video id.
        sheet.findViewById(R.id.share_video).performClick();
        assertEquals("https://www.youtube.com/watch?v=vid08", sharedText());

        // The second bookmark press must not add another row: it toasts already_exists, and the
        // database still holds one favorite.
        sheet.findViewById(R.id.bookmark_video).performClick();
        assertEquals(context.getString(R.string.video_added_to_favorites), ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.bookmark_video).performClick();
        assertEquals(context.getString(R.string.already_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new FavoritesDatabase(context).getAllData().size());
    }

    @Test
    public void favoritesPlayAndRemoveTheRowThatWasPressed() {
        showEntry(R.id.menu_favorites);
        // With no favorites saved, the empty-state view is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_favorites).getVisibility());

        // Rows are written straight to the database, so the test leaves the screen and shows it
        // again to make the Favorites list load them.
        FavoritesDatabase favorites = new FavoritesDatabase(context);
        for (String id : new String[]{"vid01", "vid02", "vid03"}) {
            favorites.addData(id, "thumb-" + id, "Title " + id, "About " + id, "01, Jan 2021 \u2022 10:00 AM");
        }
        showEntry(R.id.menu_home);
        showEntry(R.id.menu_favorites);
        RecyclerView list = main.findViewById(R.id.favorites_list);
        Host.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, main.findViewById(R.id.no_favorites).getVisibility());

        // A plain tap plays the first row without opening a sheet.
        list.getChildAt(0).performClick();
        assertEquals("vid01", Host.nextIntent().getStringExtra("VIDEO_ID"));

        // The sheet acts on the long-pressed row, vid02, not on the first row: play, share and
        // remove all use it.
        list.getChildAt(1).performLongClick();
        View sheet = sheet();
        sheet.findViewById(R.id.play_video).performClick();
        assertEquals("Title vid02", Host.nextIntent().getStringExtra("VIDEO_TITLE"));
        sheet.findViewById(R.id.share_video).performClick();
        assertEquals("https://www.youtube.com/watch?v=vid02", sharedText());
        sheet.findViewById(R.id.remove_bookmark).performClick();

        // The list is looked up again after the removal, since the screen may have been rebuilt.
        // It must hold the other two rows in their saved order.
        RecyclerView reloaded = main.findViewById(R.id.favorites_list);
        Host.await(() -> reloaded.getAdapter().getItemCount() == 2);
        assertEquals("Title vid01", text(reloaded.getChildAt(0), R.id.video_title));
        // Stored index 1 is now vid03, so the removal took vid02 out of the middle and kept the
        // rest in order.
        assertEquals("vid03", favorites.getAllData().get(1).getVideo_id());
    }

    @Test
    public void notificationsShowNewestFirstAndAreMarkedReadOrDeleted() {
        // Two rows with different creation times. The larger created_at marks the newer one, which
        // must be listed first even though it was inserted second.
        DAO dao = APP_DATABASE.requestDatabase(context).requestDAO();
        dao.requestInsertNotification(notification(1, "Older", 1_600_000_000_000L));
        dao.requestInsertNotification(notification(2, "Newer", 1_700_000_000_000L));

        // The notifications entry starts NotificationsActivity, and Host.next builds it.
        showEntry(R.id.menu_notifications);
        NotificationsActivity notifications = Host.next();
        RecyclerView list = notifications.findViewById(R.id.notifications_list);
        Host.await(() -> list.getChildCount() == 2);
        assertEquals("Newer", text(list.getChildAt(0), R.id.notification_title));
        // A notification that has not been opened shows its unread marker.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.notification_unread).getVisibility());

        // A row tap opens a dialog with the title and content, where the content is the title plus
        // " content" as built by notification().
        list.getChildAt(0).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("Newer", text(preview.findViewById(R.id.notification_title).getRootView(), R.id.notification_title));
        assertEquals("Newer content", text(preview.findViewById(R.id.notification_description).getRootView(), R.id.notification_description));
        // Confirming marks the notification read. The await needs both rows still listed and the
        // marker hidden, so the row must be redrawn, not dropped.
        preview.findViewById(R.id.confirm_allow).performClick();
        Host.await(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.notification_unread).getVisibility() == View.GONE);
        assertEquals("Newer", text(list.getChildAt(0), R.id.notification_title));
        // The DAO also returns rows newest first: index 0 is Newer, now read, and index 1, Older,
        // stays unread.
        assertTrue(dao.requestAllNotifications().get(0).read);
        assertFalse(dao.requestAllNotifications().get(1).read);

        // Delete all must empty both the list and the table.
        notifications.findViewById(R.id.delete_all_notifications).performClick();
        Host.await(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(dao.requestAllNotifications().isEmpty());
    }

    @Test
    public void appearanceIsStoredAndAppliedWhenMainActivityReopens() {
        // Opening Settings finishes MainActivity, so a new one has to come back afterwards.
        showEntry(R.id.menu_settings);
        assertTrue(main.isFinishing());
        SettingsActivity settings = Host.next();
        // Choices, expected modes and the stored values 2, 1 and 3 checked in the loop are paired
        // by index: dark, light and system default.
        int[] choices = {R.id.dark_mode, R.id.light_mode, R.id.system_default};
        int[] modes = {AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        for (int i = 0; i < choices.length; i++) {
            settings.findViewById(R.id.appearance).performClick();
            // sheetOf waits for the appearance sheet on the settings activity, not on main.
            sheetOf(settings).findViewById(choices[i]).performClick();
            assertEquals(i == 0 ? 2 : i == 1 ? 1 : 3, new SharedPref(context).loadNightModeState());
            // Each choice finishes Settings and starts MainActivity. Once Host.next has built it,
            // AppCompat's default night mode must equal the chosen mode.
            assertTrue(settings.isFinishing());
            MainActivity reopened = Host.next();
            assertEquals(modes[i], AppCompatDelegate.getDefaultNightMode());
            // Settings is opened again from the new MainActivity for the next choice.
            settings = Host.launch(new Intent(reopened, SettingsActivity.class));
        }
        // A full Back press, key down and then key up, also finishes Settings and asks for
        // MainActivity.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        MainActivity shown = Host.next();
        settings = Host.launch(new Intent(shown, SettingsActivity.class));
        // The back arrow asks for MainActivity as well.
        settings.findViewById(R.id.go_back).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndCopyrightAndLinksOut() {
        showEntry(R.id.menu_about);
        AboutActivity about = Host.next();
        View screen = about.getWindow().getDecorView();
        assertEquals("Version 5", text(screen, R.id.app_version));
        assertTrue(text(screen, R.id.copyright_notice).contains(Calendar.getInstance().get(Calendar.YEAR) + " " + context.getString(R.string.app_name)));

        // The icons8 credit opens its site with a view intent.
        about.findViewById(R.id.icons8).performClick();
        assertEquals(Uri.parse("https://icons8.com"), Host.nextIntent().getData());
        // The back arrow asks for MainActivity and finishes About.
        about.findViewById(R.id.go_back).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        assertTrue(about.isFinishing());
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheStorePage() {
        // At first only the https store page resolves. checkActivities makes Robolectric throw for
        // an intent that nothing resolves, so the market link fails and the app must fall back to
        // the web page.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())), browser());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        showEntry(R.id.menu_rate);
        assertEquals("https", Host.nextIntent().getData().getScheme());

        // Once the market link resolves as well, it is the one started.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(market, browser());
        showEntry(R.id.menu_rate);
        assertEquals(market.getData(), Host.nextIntent().getData());
    }

    @Test
    public void backClosesTheDrawerThenOffersExit() {
        main.findViewById(R.id.open_navigation_drawer).performClick();
        Host.await(() -> main.drawer.isDrawerOpen(GravityCompat.START));
        // The first Back only closes the drawer. isDrawerVisible waits until it is fully closed,
        // and no exit sheet may appear.
        main.onBackPressed();
        Host.await(() -> !main.drawer.isDrawerVisible(GravityCompat.START));
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("TAG") instanceof GoogleAdmobNativeAdBottomSheetModal);

        // With the drawer closed, Back shows the exit sheet, and its exit button finishes
        // MainActivity.
        main.onBackPressed();
        sheet().findViewById(R.id.exit_app).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * The condition is already true, so await only runs the main looper for its closing 100 ms,
     * which is enough for the menu action's fragment change or activity start to happen.
     */
    private void showEntry(int entry) {
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(entry, 0);
        Host.await(() -> true);
    }

    private View sheet() {
        return sheetOf(main);
    }

    /**
     * Waits for the fragment tagged "TAG" on the given activity and returns its view. requireView
     * throws if the sheet has no view yet.
     */
    private static View sheetOf(androidx.fragment.app.FragmentActivity activity) {
        Host.await(() -> activity.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG")).requireView();
    }

    /**
     * Takes the next started intent, asserts that it is a chooser, and returns the text of the
     * share intent it wraps.
     */
    private static String sharedText() {
        Intent chooser = Host.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Builds an unsaved notification whose content comes from its title, so "Newer" gives "Newer
     * content". read is not set here, and such a row shows as unread in the test above.
     */
    private static NotificationEntity notification(long id, String title, long createdAt) {
        NotificationEntity entity = new NotificationEntity();
        entity.id = id;
        entity.title = title;
        entity.content = title + " content";
        entity.created_at = createdAt;
        return entity;
    }

    /**
     * A resolver entry for a browser activity, enough for the package manager to report a
     * registered intent as resolvable.
     */
    private static ResolveInfo browser() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.browser";
        info.activityInfo.name = "Browser";
        return info;
    }
}
