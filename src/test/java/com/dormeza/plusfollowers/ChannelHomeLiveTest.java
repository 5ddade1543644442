/*
 * Runs the main screen under Robolectric against the local YouTube server that Host starts, and
 * checks the drawer header, the channel sheet, switching screens from the drawer, Home's paged
 * list with its tap, long press, retry and error handling, and the Live list with Live and
 * Playlists paging. setUp gives each test a fresh MainActivity and, through Host.startMain, points
 * the base URL property back at the YouTube server, so a backend switched in one test does not
 * carry into the next. Tests that need another backend first repoint that URL with
 * Host.cutNetwork, Host.serve or Host.exceedQuota, then launch MainActivity again so its first
 * load goes to the new backend. Every wait goes through Host.await, which draws the current
 * activity and runs the main looper until its condition holds, failing after ten seconds.
 */
package com.dormeza.plusfollowers;

import static com.dormeza.plusfollowers.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeza.plusfollowers.activities.MainActivity;
import com.dormeza.plusfollowers.activities.VideoActivity;
import com.dormeza.plusfollowers.activities.VideoLiveActivity;
import com.dormeza.plusfollowers.fragments.FavoritesFragment;
import com.dormeza.plusfollowers.fragments.HomeFragment;
import com.dormeza.plusfollowers.fragments.LiveFragment;
import com.dormeza.plusfollowers.fragments.PlayListFragment;
import com.dormeza.plusfollowers.sheets.ChannelDetailsBottomSheetModal;
import com.dormeza.plusfollowers.sheets.VideoPreviewBottomSheetModal;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Against the YouTube stand-in: the drawer and its channel header, Home, Live.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelHomeLiveTest {

    /**
     * Sets the default zone to America/New_York before each test and restores it after, so
     * expected date strings such as "10, Sep 2021 • 05:50 AM" come out the same on any machine.
     */
    @Rule
    public final ExternalResource newYork = Host.inNewYork();

    /**
     * The activity under test; tests that switch backends overwrite it with a fresh launch, and
     * shown() and scrollToBottom() read this field, so they follow the replacement.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Starts the YouTube server on first use and reuses it afterwards, registers Picasso's
        // provider and launches MainActivity, which also becomes the activity that Host.await
        // draws.
        main = Host.startMain();
    }

    @Test
    public void drawerHeaderShowsTheChannelAndItsEntriesSwitchScreens() {
        // The header title is filled in from the channel request, so its text is awaited rather
        // than asserted at once.
        NavigationView drawer = main.findViewById(R.id.navigation_drawer);
        TextView title = drawer.getHeaderView(0).findViewById(R.id.channel_title);
        Host.await(() -> title.getText().toString().equals("Maple & Pine Workshop"));

        // The drawer only advances while Host.await draws the window, so the test waits for it to
        // be fully open before tapping the header.
        main.findViewById(R.id.open_navigation_drawer).performClick();
        Host.await(() -> main.drawer.isDrawerOpen(GravityCompat.START));
        // Tapping the thumbnail opens the channel details sheet, which is then found by its
        // fragment tag "TAG" once it has been added.
        drawer.getHeaderView(0).findViewById(R.id.channel_thumbnail).performClick();
        Host.await(() -> main.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        View details = ((ChannelDetailsBottomSheetModal) main.getSupportFragmentManager().findFragmentByTag("TAG")).requireView();
        assertEquals("Woodworking projects, tool reviews and the odd live build, every other week.", text(details, R.id.channel_description));
        // Counts are shown as plain digits without grouping, 1284503 rather than 1,284,503.
        assertEquals("1284503", text(details, R.id.view_count));
        assertEquals("13", text(details, R.id.video_count));
        assertEquals("48200", text(details, R.id.subscriber_count));

        // Entries and expected screens are paired by index, and the run ends on Home. Each menu
        // action must leave the drawer closed: the first pass closes the drawer opened above, and
        // later passes find it already closed.
        int[] entries = {R.id.menu_favorites, R.id.menu_playlists, R.id.menu_live, R.id.menu_home};
        Class<?>[] screens = {FavoritesFragment.class, PlayListFragment.class, LiveFragment.class, HomeFragment.class};
        for (int i = 0; i < entries.length; i++) {
            drawer.getMenu().performIdentifierAction(entries[i], 0);
            Host.await(() -> !main.drawer.isDrawerOpen(GravityCompat.START));
            assertEquals(screens[i], shown().getClass());
        }
    }

    @Test
    public void homeListsTheNewestTenThenAppendsThePagesThatRemain() {
        RecyclerView videos = main.findViewById(R.id.video_list);
        // The first page holds ten videos, newest first, so row 0 is the newest upload.
        Host.await(() -> videos.getAdapter().getItemCount() == 10);
        assertEquals("Joinery basics: dovetails", text(videos.getChildAt(0), R.id.video_title));
        assertEquals("10, Sep 2021 \u2022 05:50 AM", text(videos.getChildAt(0), R.id.video_date));
        assertEquals("Q&A: your questions answered", text(videos.getChildAt(7), R.id.video_title));

        // The list reaches the bottom twice before any answer arrives, so it must ask for the next
        // page only once: 13 rows means three came from the remaining page, where a duplicate
        // request would give 16.
        Host.scrollToBottomTwice(main.findViewById(R.id.nested_scrollview));
        Host.await(() -> videos.getAdapter().getItemCount() >= 13);
        assertEquals("Welcome to the channel", text(videos.getChildAt(12), R.id.video_title));
        // Another scroll to the bottom after the last page must send nothing. settle gives any
        // such request 500 ms to arrive before the count is checked.
        scrollToBottom();
        Host.settle();
        assertEquals("the next page comes once, and the last ends paging", 13, videos.getAdapter().getItemCount());

        // Refresh drops the appended rows and loads the first page again, so the count returns to
        // 10 instead of staying at 13.
        main.findViewById(R.id.refresh).performClick();
        Host.await(() -> videos.getAdapter().getItemCount() == 10);
    }

    @Test
    public void homeTapOpensThePlayerAndLongPressThePreview() {
        RecyclerView videos = main.findViewById(R.id.video_list);
        // The test waits on laid-out child views rather than adapter items, because a row must
        // exist as a view before it can be clicked.
        Host.await(() -> videos.getChildCount() == 10);

        // A tap asks for VideoActivity. nextIntent only reads the recorded intent and does not
        // build that activity, so main is still the one in front for the long press below.
        videos.getChildAt(0).performClick();
        Intent player = Host.nextIntent();
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("vid13", player.getStringExtra("VIDEO_ID"));
        assertEquals("Joinery basics: dovetails", player.getStringExtra("VIDEO_TITLE"));
        assertEquals("10, Sep 2021 \u2022 05:50 AM", player.getStringExtra("VIDEO_DATE"));

        // A long press on a row opens the preview sheet instead of the player.
        videos.getChildAt(1).performLongClick();
        Host.await(() -> main.getSupportFragmentManager().findFragmentByTag("TAG") instanceof VideoPreviewBottomSheetModal);
    }

    @Test
    public void homeShowsRetryWhenTheNetworkFailsAndReloadsWithIt() throws Exception {
        // Nothing answers on loopback port 1, so the relaunched MainActivity's first load fails
        // and shows the retry control.
        Host.cutNetwork();
        main = Host.launch(new Intent(main, MainActivity.class));
        View retry = main.findViewById(R.id.retry_again);
        Host.await(() -> retry.getVisibility() == View.VISIBLE);

        // Points the base URL back at the running YouTube server. The retry tap must then load the
        // full first page and hide the control again.
        Host.startYoutube();
        retry.performClick();
        RecyclerView videos = main.findViewById(R.id.video_list);
        Host.await(() -> videos.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void homeKeepsItsRowsWhenTheServiceAnswersWithAnError() throws Exception {
        RecyclerView videos = main.findViewById(R.id.video_list);
        Host.await(() -> videos.getAdapter().getItemCount() == 10);

        // From here on, every request gets a 403 quota error, so the next-page request that the
        // scroll triggers fails.
        Host.exceedQuota();
        scrollToBottom();
        View progress = main.findViewById(R.id.progress_bar);
        // A hidden progress bar means the failed page has been handled. The ten rows must stay,
        // and neither the shimmer placeholder nor the retry control may replace the list.
        Host.await(() -> progress.getVisibility() == View.GONE);
        assertEquals(10, videos.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.shimmer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.retry_again).getVisibility());
    }

    @Test
    public void headerKeepsItsDefaultsWhenTheChannelIsNotFound() throws Exception {
        // Every request, the channel lookup included, gets an empty item list, so there is no
        // channel to fill the header with.
        Host.serve(200, uri -> "{\"items\":[]}");
        main = Host.launch(new Intent(main, MainActivity.class));
        Host.settle();
        NavigationView drawer = main.findViewById(R.id.navigation_drawer);
        // The header keeps its default, the app name, instead of being cleared.
        assertEquals(main.getString(R.string.app_name), text(drawer.getHeaderView(0), R.id.channel_title));
    }

    @Test
    public void liveAndPlaylistsLoadEachLaterPageOnce() throws Exception {
        // Requests without pageToken get ten rows and the token p2, and requests that carry it get
        // one row and no token, so each list ends at 10 + 1 = 11. Playlist requests get string ids
        // such as "pl3", and the others get id objects such as {"videoId":"v3"}, matching the two
        // shapes the service answers with.
        Host.serve(200, uri -> Host.page(uri.contains("pageToken") ? 1 : 10, uri.contains("pageToken") ? null : "p2",
                uri.contains("/playlists") ? i -> "\"pl" + i + "\"" : i -> "{\"videoId\":\"v" + i + "\"}"));
        main = Host.launch(new Intent(main, MainActivity.class));
        // Drawer entries and list ids are paired by index.
        int[] entries = {R.id.menu_live, R.id.menu_playlists};
        int[] lists = {R.id.live_list, R.id.playlist_list};
        for (int i = 0; i < entries.length; i++) {
            ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(entries[i], 0);
            int list = lists[i];
            // The list exists only once the chosen fragment's view has been created, so its id is
            // awaited before it is looked up.
            Host.await(() -> main.findViewById(list) != null);
            RecyclerView rows = main.findViewById(list);
            Host.await(() -> rows.getAdapter().getItemCount() == 10);
            Host.scrollToBottomTwice(main.findViewById(R.id.nested_scrollview));
            Host.await(() -> rows.getAdapter().getItemCount() >= 11);
            // After settling, exactly 11 shows that the doubled bottom reach asked for page p2
            // once and that the missing token stopped paging.
            Host.settle();
            assertEquals(11, rows.getAdapter().getItemCount());
        }
    }

    @Test
    public void liveListsOnlyTheLiveVideosAndPlaysOne() {
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(R.id.menu_live, 0);
        // Only two of the channel's videos are live, so the list must settle at two rows.
        Host.await(() -> shown() instanceof LiveFragment);
        RecyclerView live = main.findViewById(R.id.live_list);
        Host.await(() -> live.getChildCount() == 2);
        assertEquals("Live: ask me anything", text(live.getChildAt(0), R.id.video_title));
        assertEquals("Live: weekend workshop", text(live.getChildAt(1), R.id.video_title));

        live.getChildAt(0).performClick();
        // Host.next builds the recorded activity, so the player's WebView really loads. Its last
        // loaded URL is the embed address of the tapped video.
        VideoLiveActivity player = Host.next();
        assertEquals("vid11", player.getIntent().getStringExtra("VIDEO_ID"));
        assertEquals("https://www.youtube.com/embed/vid11",
                shadowOf((WebView) player.findViewById(R.id.video_player)).getLastLoadedUrl());
    }

    /**
     * Returns the fragment now in the activity's container, which tells which drawer screen is
     * showing.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * One jump to the content's height reaches the bottom and sends a single scroll, unlike
     * Host.scrollToBottomTwice.
     */
    private void scrollToBottom() {
        NestedScrollView scroll = main.findViewById(R.id.nested_scrollview);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
    }
}
