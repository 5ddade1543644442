/*
 * Covers search, the Playlists screen, a playlist's video list and the video player with its
 * comments sheet under Robolectric, against the local YouTube server that setUp starts through
 * Host.startMain. Search and playlist screens are opened from MainActivity and built with
 * Host.next. The player is mostly built directly with Host.launch and extras written by hand, so
 * its layout can be checked without a tap. The search helper sets focus and fires the Done action
 * as a keyboard would, and openComments waits for the comments sheet tagged "TAG". A network
 * failure is produced by repointing the base URL with Host.cutNetwork and undone with
 * Host.startYoutube.
 */
package com.dormeza.plusfollowers;

import static com.dormeza.plusfollowers.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeza.plusfollowers.activities.MainActivity;
import com.dormeza.plusfollowers.activities.PlaylistVideosActivity;
import com.dormeza.plusfollowers.activities.SearchActivity;
import com.dormeza.plusfollowers.activities.VideoActivity;
import com.dormeza.plusfollowers.sheets.VideoCommentsBottomSheetModal;
import com.dormeza.plusfollowers.sheets.VideoPreviewBottomSheetModal;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Against the YouTube stand-in: search, playlists, a playlist's videos, and
 * the player with its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPlaylistPlayerTest {

    /**
     * Dates are formatted in the device zone, so the expected date strings below hold only while
     * this New York zone is in place.
     */
    @Rule
    public final ExternalResource newYork = Host.inNewYork();

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh MainActivity, with the base URL pointed back at the
        // YouTube server.
        main = Host.startMain();
    }

    @Test
    public void searchListsTheMatchesAndOpensThePlayerWithTheDate() {
        // The query LIVE returns two videos. Waiting on laid-out children also waits for the
        // search answer to arrive.
        SearchActivity search = openSearch();
        RecyclerView results = search.findViewById(R.id.video_list);
        search(search, "LIVE");
        Host.await(() -> results.getChildCount() == 2);
        assertEquals("Live: ask me anything", text(results.getChildAt(0), R.id.video_title));

        results.getChildAt(0).performClick();
        // The tap passes along the date already formatted in New York time, which the player then
        // shows as given.
        Intent player = Host.nextIntent();
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("vid11", player.getStringExtra("VIDEO_ID"));
        assertEquals("04, Jul 2021 \u2022 03:00 PM", player.getStringExtra("VIDEO_DATE"));
        // Launching the player from that intent must show the description with its HTML entities
        // decoded.
        VideoActivity shown = Host.launch(player);
        assertEquals(DECODED, text(shown.getWindow().getDecorView(), R.id.video_description));

        // The preview sheet opened by a long press must decode the description the same way.
        results.getChildAt(0).performLongClick();
        Host.await(() -> search.getSupportFragmentManager().findFragmentByTag("TAG") instanceof VideoPreviewBottomSheetModal);
        VideoPreviewBottomSheetModal preview = (VideoPreviewBottomSheetModal) search.getSupportFragmentManager().findFragmentByTag("TAG");
        assertEquals(DECODED, text(preview.requireView(), R.id.video_description));
    }

    /** The service sends this description HTML-escaped, "&amp;" for "&". */
    private static final String DECODED = "Questions about tools, wood & mistakes.";

    @Test
    public void searchAnswersAnEmptyQueryANoMatchAndAVoiceResult() {
        SearchActivity search = openSearch();
        // An empty query only toasts search_empty. The progress layout staying hidden shows that
        // no request was made.
        search(search, "");
        assertEquals(search.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("nothing was sent", View.GONE, search.findViewById(R.id.progress_layout).getVisibility());

        // A query with no matches shows the no-results view instead of an empty list.
        search(search, "no such thing");
        Host.await(() -> search.findViewById(R.id.no_search_results).getVisibility() == View.VISIBLE);

        // With activity checks on and no speech recognizer registered, the mic cannot start
        // recognition and must toast instead. The toasts are reset first so that an earlier toast
        // cannot pass the check.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowToast.reset();
        search.findViewById(R.id.search_mic).performClick();
        assertNotNull("no recogniser is installed", ShadowToast.getTextOfLatestToast());

        // With the checks off, the recognition request goes through and is captured together with
        // its request code.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        search.findViewById(R.id.search_mic).performClick();
        Intent recognise = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognise.getAction());
        // Feeds back two candidates as the recognizer's result. The app searches with the text it
        // picks and must show the single dovetails video.
        ArrayList<String> heard = new ArrayList<>(List.of("dovetails", "dove tails"));
        shadowOf(search).receiveResult(recognise, Activity.RESULT_OK, new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        RecyclerView results = search.findViewById(R.id.video_list);
        Host.await(() -> results.getChildCount() == 1);
        assertEquals("Joinery basics: dovetails", text(results.getChildAt(0), R.id.video_title));
    }

    @Test
    public void playlistsShowTheirCountsAndOpenTheirVideos() {
        ((NavigationView) main.findViewById(R.id.navigation_drawer)).getMenu().performIdentifierAction(R.id.menu_playlists, 0);
        // The playlist list exists only once the Playlists fragment has been created, and the
        // channel has three playlists.
        Host.await(() -> main.findViewById(R.id.playlist_list) != null);
        RecyclerView playlists = main.findViewById(R.id.playlist_list);
        Host.await(() -> playlists.getChildCount() == 3);
        assertEquals("Beginner's corner", text(playlists.getChildAt(0), R.id.playlist_title));
        // Counts are shown with a "videos" suffix, and the third playlist holds all 13 videos.
        assertEquals("4 videos", text(playlists.getChildAt(0), R.id.playlist_video_count));
        assertEquals("13 videos", text(playlists.getChildAt(2), R.id.playlist_video_count));

        // The tap passes the playlist id, and the playlist's title is shown at the top of the new
        // screen.
        playlists.getChildAt(0).performClick();
        PlaylistVideosActivity playlist = Host.next();
        assertEquals("PLbeginners", playlist.getIntent().getStringExtra("PLAYLIST_ID"));
        assertEquals("Beginner's corner", text(playlist.getWindow().getDecorView(), R.id.playlist_title));
        RecyclerView videos = playlist.findViewById(R.id.video_list);
        // The playlist's four videos, with the first and last checked.
        Host.await(() -> videos.getChildCount() == 4);
        assertEquals("Sharpening 101", text(videos.getChildAt(0), R.id.video_title));
        assertEquals("Building a bookshelf from scrap wood", text(videos.getChildAt(3), R.id.video_title));

        // Sharing a playlist sends its playlist URL through a chooser.
        playlist.findViewById(R.id.share_playlist).performClick();
        Intent chooser = Host.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://www.youtube.com/playlist?list=PLbeginners",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // A video tapped inside a playlist is marked with TYPE playlist and carries the playlist
        // id, so the player can embed it together with the list.
        videos.getChildAt(1).performClick();
        Intent player = Host.nextIntent();
        assertEquals("playlist", player.getStringExtra("TYPE"));
        assertEquals("PLbeginners", player.getStringExtra("PLAYLIST_ID"));
        assertEquals("vid04", player.getStringExtra("VIDEO_ID"));
        assertEquals("30, Jan 2021 \u2022 10:22 AM", player.getStringExtra("VIDEO_DATE"));

        // Refresh reloads the list, which must end at the same four rows with none appended twice.
        playlist.findViewById(R.id.refresh).performClick();
        Host.await(() -> videos.getAdapter().getItemCount() == 4);
    }

    @Test
    public void playlistVideosPageUntilTheLastAndAnUnknownPlaylistShowsNone() {
        // Launched directly with the extras that the Playlists screen sends.
        PlaylistVideosActivity playlist = Host.launch(new Intent(main, PlaylistVideosActivity.class)
                .putExtra("PLAYLIST_ID", "PLeverything").putExtra("PLAYLIST_TITLE", "Every video"));
        RecyclerView videos = playlist.findViewById(R.id.video_list);
        // As on Home: ten rows, then one doubled bottom reach for three more, then a scroll to
        // twice the content height, past the end, which must not page again.
        Host.await(() -> videos.getAdapter().getItemCount() == 10);
        NestedScrollView scroll = playlist.findViewById(R.id.nested_scrollview);
        Host.scrollToBottomTwice(scroll);
        Host.await(() -> videos.getAdapter().getItemCount() >= 13);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() * 2);
        Host.settle();
        assertEquals("the next page comes once, and the last ends paging", 13, videos.getAdapter().getItemCount());

        // An unknown playlist finishes loading with no rows and without the retry control, so an
        // empty answer is not treated as a failure.
        PlaylistVideosActivity unknown = Host.launch(new Intent(main, PlaylistVideosActivity.class)
                .putExtra("PLAYLIST_ID", "PLgone").putExtra("PLAYLIST_TITLE", "Gone"));
        Host.await(() -> unknown.findViewById(R.id.shimmer).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) unknown.findViewById(R.id.video_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, unknown.findViewById(R.id.retry_again).getVisibility());
    }

    @Test
    public void playerShowsTheVideoInItsPlaylistAndListsItsComments() {
        // The extras that a tap inside the beginners playlist sends, written out by hand.
        VideoActivity player = Host.launch(new Intent(main, VideoActivity.class)
                .putExtra("VIDEO_ID", "vid06").putExtra("VIDEO_TITLE", "Q&A: your questions answered")
                .putExtra("VIDEO_DESCRIPTION", "Answers").putExtra("VIDEO_DATE", "05, Mar 2021 \u2022 02:07 PM")
                .putExtra("TYPE", "playlist").putExtra("PLAYLIST_ID", "PLbeginners"));
        View screen = player.getWindow().getDecorView();
        // Title, description and date are shown as given in the extras, and TYPE playlist adds the
        // playlist id to the embed URL as list=.
        assertEquals("Q&A: your questions answered", text(screen, R.id.video_title));
        assertEquals("Answers", text(screen, R.id.video_description));
        assertEquals("05, Mar 2021 \u2022 02:07 PM", text(screen, R.id.video_date));
        assertEquals("https://www.youtube.com/embed/vid06?list=PLbeginners",
                shadowOf((WebView) player.findViewById(R.id.video_player)).getLastLoadedUrl());

        // The comments sheet lists three comments for vid06, and the second row's name and text
        // are checked.
        View comments = openComments(player);
        RecyclerView list = comments.findViewById(R.id.comments_recycler);
        Host.await(() -> list.getChildCount() == 3);
        assertEquals("Tom K", text(list.getChildAt(1), R.id.comment_profile_name));
        assertEquals("Can you do a video on finishes? I'd watch it.", text(list.getChildAt(1), R.id.comment_profile_description));
    }

    @Test
    public void commentsOfferRetryWhenTheNetworkFails() throws Exception {
        // Without TYPE, the embed URL has no list parameter.
        VideoActivity player = Host.launch(new Intent(main, VideoActivity.class).putExtra("VIDEO_ID", "vid06"));
        assertEquals("https://www.youtube.com/embed/vid06",
                shadowOf((WebView) player.findViewById(R.id.video_player)).getLastLoadedUrl());
        // The network is cut only after the player is built, so its own page has already loaded
        // and the comments request fails, making the sheet show its retry control.
        Host.cutNetwork();
        View comments = openComments(player);
        View retry = comments.findViewById(R.id.retry_again);
        Host.await(() -> retry.getVisibility() == View.VISIBLE);

        // After the base URL points back at the YouTube server, the retry tap must load all three
        // comments.
        Host.startYoutube();
        retry.performClick();
        RecyclerView list = comments.findViewById(R.id.comments_recycler);
        Host.await(() -> list.getChildCount() == 3);
    }

    /**
     * Taps the search button on MainActivity and builds the SearchActivity it asked for.
     */
    private SearchActivity openSearch() {
        main.findViewById(R.id.search_videos).performClick();
        return Host.next();
    }

    /**
     * Types the query into the search bar, as the user does, and presses Done. Robolectric leaves
     * the activity's focus to the test, as the host's window manager would keep it.
     */
    private static void search(SearchActivity search, String query) {
        EditText bar = search.findViewById(R.id.search_bar);
        bar.requestFocus();
        shadowOf(search).setCurrentFocus(bar);
        bar.setText(query);
        bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Taps the comments button and returns the view of the sheet tagged "TAG" once it has been
     * added. The cast fails if another sheet holds that tag.
     */
    private static View openComments(VideoActivity player) {
        player.findViewById(R.id.video_comments).performClick();
        Host.await(() -> player.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        return ((VideoCommentsBottomSheetModal) player.getSupportFragmentManager().findFragmentByTag("TAG")).requireView();
    }
}
