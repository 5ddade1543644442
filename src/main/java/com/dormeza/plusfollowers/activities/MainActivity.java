/*
 * Hosts the main screen, where a navigation drawer swaps HomeFragment, FavoritesFragment,
 * PlayListFragment or LiveFragment into fragment_container, or starts other activities. During
 * creation it also requests one channel's data through API.getMainChannel and fills the drawer
 * header with its title and thumbnail. Tapping the thumbnail opens ChannelDetailsBottomSheetModal,
 * with the channel fields passed in a Bundle. The back key closes an open drawer; otherwise it
 * shows a native-ad bottom sheet.
 */
package com.dormeza.plusfollowers.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;
import com.dormeza.plusfollowers.App;
import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.api.API;
import com.dormeza.plusfollowers.fragments.FavoritesFragment;
import com.dormeza.plusfollowers.fragments.HomeFragment;
import com.dormeza.plusfollowers.fragments.LiveFragment;
import com.dormeza.plusfollowers.fragments.PlayListFragment;
import com.dormeza.plusfollowers.models.youtube.channels.ChannelItem;
import com.dormeza.plusfollowers.models.youtube.channels.ChannelMain;
import com.dormeza.plusfollowers.sheets.ChannelDetailsBottomSheetModal;
import com.dormeza.plusfollowers.sheets.GoogleAdmobNativeAdBottomSheetModal;
import com.dormeza.plusfollowers.utils.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    public DrawerLayout drawer;
    private NavigationView navigationView;
    private TextView channelTitle;
    private SimpleDraweeView channelThumbnail;

    /**
     * A single Bundle is reused for every thumbnail tap; putString overwrites the same keys each
     * time.
     */
    Bundle bundle;

    App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helper.darkMode(this);
        Helper.fullscreenMode(this);
        Helper.screenState(this);

        setContentView(R.layout.activity_main);

        app = App.getInstance();
        bundle =  new Bundle();

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_drawer);
        navigationView.setNavigationItemSelectedListener(this);

        // A non-null state means the activity is being recreated, and the FragmentManager then
        // restores the previous fragment itself, so adding one here would stack a second copy.
        // When the "fragment" extra is present, this method commits no fragment.
        if (savedInstanceState == null) {
            final String fragment = getIntent().getStringExtra("fragment");
            if (fragment == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new HomeFragment())
                        .commit();
                // Highlights Home in the drawer to match the fragment just committed.
                navigationView.setCheckedItem(R.id.menu_home);
            }
        }

        initializeDrawerMenu();
    }

    private void initializeDrawerMenu() {
        // Views in the drawer header are looked up through the first header view of the
        // NavigationView.
        View navigationHeaderView = navigationView.getHeaderView(0);
        channelTitle = navigationHeaderView.findViewById(R.id.channel_title);
        channelThumbnail = navigationHeaderView.findViewById(R.id.channel_thumbnail);

        // The header views are assigned first, because the response callback writes into them.
        requestInitializeData();
    }

    /**
     * enqueue sends the request asynchronously, and on Android Retrofit delivers the callback on
     * the main thread, so the callback can update views directly.
     */
    public void requestInitializeData() {
        API.getMainChannel().getChannel("https://www.googleapis.com/youtube/v3/channels?"
                + "part=snippet,contentDetails,statistics"
                + "&key=YOUR_API_KEY"
                + "&id=UCKO56usEfm8UhQ5PUj0Np7g"
        ).enqueue(new Callback<ChannelMain>() {
            @Override
            public void onResponse(Call<ChannelMain> call,
                    Response<ChannelMain> response) {
                // Retrofit sets errorBody for non-2xx responses; such a response is only logged
                // and the header is left unchanged.
                if (response.errorBody() != null) {
                    //An error occurred
                    Log.v("TAG", "onResponse: " + response.errorBody());
                } else {
                    //Check if ("response.body" OR "list<items>" OR "snippet" is NULL
                    ChannelMain channelMain = response.body();
                    // Only the first item of the response is used; an unknown id brings none.
                    if (!(channelMain == null || channelMain.getItems() == null || channelMain.getItems().isEmpty()) &&
                            !(channelMain.getItems().get(0).getSnippet() == null)) {
                        ChannelItem channelItem = channelMain.getItems().get(0);

                        //title
                        if (!(channelItem.getSnippet().getTitle() == null)) {
                            channelTitle.setText(channelItem.getSnippet().getTitle());
                        }

                        //thumbnail
                        if (!(channelItem.getSnippet().getThumbnails() == null ||
                                channelItem.getSnippet().getThumbnails().getHigh() == null)) {
                            // The image and the tap handler are set only when thumbnails, high and
                            // its URL are all non-null; otherwise the details sheet cannot be
                            // opened from the header.
                            if (!(channelItem.getSnippet().getThumbnails().getHigh().getUrl() == null)) {
                                String thumbnailUrl = channelItem.getSnippet().getThumbnails().getHigh().getUrl();
                                // With tap-to-retry enabled, the user can tap a failed image to
                                // load it again.
                                channelThumbnail.setController(
                                        Fresco.newDraweeControllerBuilder()
                                                .setTapToRetryEnabled(true)
                                                .setUri(thumbnailUrl)
                                                .build()
                                );

                                channelThumbnail.setOnClickListener(view -> {
                                    // The values are read from the captured channelItem when the
                                    // tap happens and passed as string arguments under the
                                    // CHANNEL_* keys.
                                    MainActivity.this.bundle.putString("CHANNEL_ID", channelItem.getId());
                                    MainActivity.this.bundle.putString("CHANNEL_THUMBNAIL", channelItem.getSnippet().getThumbnails().getHigh().getUrl());
                                    MainActivity.this.bundle.putString("CHANNEL_TITLE", channelItem.getSnippet().getTitle());
                                    MainActivity.this.bundle.putString("CHANNEL_DESCRIPTION", channelItem.getSnippet().description);
                                    MainActivity.this.bundle.putString("CHANNEL_VIEW_COUNT", channelItem.getStatistics().getViewCount());
                                    MainActivity.this.bundle.putString("CHANNEL_VIDEO_COUNT", channelItem.getStatistics().getVideoCount());
                                    MainActivity.this.bundle.putString("CHANNEL_SUBSCRIBER_COUNT", channelItem.getStatistics().getSubscriberCount());

                                    ChannelDetailsBottomSheetModal channelDetailsBottomSheetModal = new ChannelDetailsBottomSheetModal();
                                    // Arguments are attached before show, since a fragment's
                                    // arguments cannot be replaced once it has been added.
                                    channelDetailsBottomSheetModal.setArguments(MainActivity.this.bundle);
                                    channelDetailsBottomSheetModal.show(getSupportFragmentManager(), "TAG");
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ChannelMain> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Any item id not listed below falls through, so the drawer still closes and the method
        // returns true.
        switch (item.getItemId()) {
            case R.id.menu_home:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container,
                                new HomeFragment()).commit();
                break;
            case R.id.menu_favorites:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container,
                                new FavoritesFragment()).commit();
                break;
            case R.id.menu_playlists:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container,
                                new PlayListFragment()).commit();
                break;
            case R.id.menu_live:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container,
                                new LiveFragment()).commit();
                break;
            case R.id.menu_notifications:
                startActivity(new Intent(MainActivity.this, NotificationsActivity.class));
                break;
            case R.id.menu_rate:
                rateApp();
                break;
            case R.id.menu_settings:
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                // Settings is the only destination that also finishes this activity.
                finish();
                break;
            case R.id.menu_about:
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        // Returning true tells NavigationView to show the tapped item as selected.
        return true;
    }

    private void rateApp() {
        String package_name_for_rating = getApplicationContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + package_name_for_rating)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + package_name_for_rating)));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key never closes this activity
        // directly: it either closes the drawer or shows the ad sheet.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            GoogleAdmobNativeAdBottomSheetModal googleAdmobNativeAdBottomSheetModal = new GoogleAdmobNativeAdBottomSheetModal();
            googleAdmobNativeAdBottomSheetModal.show(getSupportFragmentManager(), "TAG");
        }
    }
}
