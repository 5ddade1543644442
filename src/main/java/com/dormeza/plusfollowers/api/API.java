/*
 * Gives Retrofit services for the YouTube Data API, each with one GET that takes the whole request
 * URL. All of them come from one lazily built Retrofit whose OkHttp client sends every request
 * through redirect first, and whose callbacks are posted to the main thread. Setting the
 * youtube.api.base system property sends the same requests to another host without any change at
 * the call sites.
 */
package com.dormeza.plusfollowers.api;

import android.os.Handler;
import android.os.Looper;

import com.dormeza.plusfollowers.models.youtube.channels.ChannelMain;
import com.dormeza.plusfollowers.models.youtube.comments.CommentsMain;
import com.dormeza.plusfollowers.models.youtube.live.LiveMain;
import com.dormeza.plusfollowers.models.youtube.playlist_items.PlaylistItemsMain;
import com.dormeza.plusfollowers.models.youtube.playlists.PlaylistMain;
import com.dormeza.plusfollowers.models.youtube.videos.YoutubeMain;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Retrofit services of the YouTube Data API v3. Each takes the whole request URL.
 */
public class API {

    /**
     * When this system property holds a base such as http://127.0.0.1:8089/, every request goes to
     * that scheme, host and port instead, with its path and query unchanged.
     */
    public static final String BASE_URL_PROPERTY = "youtube.api.base";

    /**
     * Built on the first service request and then shared; getRetrofit is synchronized, so two
     * threads cannot each build one.
     */
    private static Retrofit retrofit;

    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(redirect(chain.request())))
                    .build();
            Handler mainThread = new Handler(Looper.getMainLooper());
            // Retrofit needs a base URL even though every call passes a full URL through @Url; a
            // relative @Url value would be resolved against it.
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://www.googleapis.com/youtube/v3/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread.
                    .callbackExecutor(mainThread::post)
                    .build();
        }
        return retrofit;
    }

    private static Request redirect(Request request) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null) {
            return request;
        }
        // HttpUrl.get throws IllegalArgumentException when the property's value is not a valid
        // http or https URL.
        HttpUrl to = HttpUrl.get(base);
        return request.newBuilder()
                .url(request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build())
                .build();
    }

    /**
     * Each getter asks the shared Retrofit to create a service proxy on every call.
     */
    public static ChannelService getMainChannel() {
        return getRetrofit().create(ChannelService.class);
    }

    public static VideoService getMainVideo() {
        return getRetrofit().create(VideoService.class);
    }

    public static LiveVideoService getMainLiveVideos() {
        return getRetrofit().create(LiveVideoService.class);
    }

    public static PlaylistService getMainPlayLists() {
        return getRetrofit().create(PlaylistService.class);
    }

    public static PlaylistVideoService getMainPlaylistVideos() {
        return getRetrofit().create(PlaylistVideoService.class);
    }

    public static CommentService getMainComments() {
        return getRetrofit().create(CommentService.class);
    }

    public interface ChannelService {
        @GET
        Call<ChannelMain> getChannel(@Url String url);
    }

    public interface VideoService {
        @GET
        Call<YoutubeMain> getYoutube(@Url String url);
    }

    public interface LiveVideoService {
        @GET
        Call<LiveMain> getLiveVideos(@Url String url);
    }

    public interface PlaylistService {
        @GET
        Call<PlaylistMain> getPlaylists(@Url String url);
    }

    public interface PlaylistVideoService {
        @GET
        Call<PlaylistItemsMain> getPlaylistVideos(@Url String url);
    }

    public interface CommentService {
        @GET
        Call<CommentsMain> getComments(@Url String url);
    }
}
