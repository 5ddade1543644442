package com.dormeza.plusfollowers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dormeza.plusfollowers.activities.MainActivity;

import com.dormeza.plusfollowers.api.API;
import com.squareup.picasso.PicassoProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.IntFunction;

import youtube.YoutubeStubServer;

/**
 * Does the Android host's part in runs under Robolectric: creates the manifest's provider, starts
 * the activities the app asks for, and runs the main looper until what is awaited has happened.
 * It also starts the YouTube stand-in once and points API at it.
 */
public final class Host {

    private static YoutubeStubServer youtube;
    private static HttpServer canned;
    private static volatile int cannedStatus;
    private static volatile Function<String, String> cannedBody;
    private static Activity current;

    private Host() {
    }

    public static void startYoutube() throws IOException {
        if (youtube == null) {
            youtube = YoutubeStubServer.start(0);
        }
        System.setProperty(API.BASE_URL_PROPERTY, youtube.getBaseUrl());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Opens the main screen, as SplashActivity does, with the YouTube stand-in running.
     */
    public static MainActivity startMain() throws IOException {
        startYoutube();
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Runs each test with the device in New York's zone, then puts the zone back. The service's
     * times are UTC; the app shows them in the device's zone.
     */
    public static ExternalResource inNewYork() {
        TimeZone zone = TimeZone.getDefault();
        return new ExternalResource() {
            @Override
            protected void before() {
                TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            }

            @Override
            protected void after() {
                TimeZone.setDefault(zone);
            }
        };
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Points API at a port where nothing answers, as when the network is down.
     */
    public static void cutNetwork() {
        System.setProperty(API.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
    }

    /**
     * Points API at a server that answers every request as the service does once the daily quota
     * is spent.
     */
    public static void exceedQuota() throws IOException {
        serve(403, uri -> "{\"error\":{\"code\":403,\"message\":\"quotaExceeded\"}}");
    }

    /**
     * Points API at a server that answers every request with this status and the body made from
     * the request's path and query.
     */
    public static void serve(int status, Function<String, String> body) throws IOException {
        cannedStatus = status;
        cannedBody = body;
        if (canned == null) {
            canned = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            canned.createContext("/", exchange -> {
                byte[] bytes = cannedBody.apply(exchange.getRequestURI().toString()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(cannedStatus, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            canned.start();
        }
        System.setProperty(API.BASE_URL_PROPERTY, "http://127.0.0.1:" + canned.getAddress().getPort() + "/");
    }

    /**
     * A page of the service's list answer with n rows, each with the id that id makes of its
     * number, and the next page's token unless next is null.
     */
    public static String page(int n, String next, IntFunction<String> id) {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            items.append(i > 1 ? "," : "").append("{\"id\":").append(id.apply(i))
                    .append(",\"snippet\":{\"title\":\"Row ").append(i).append("\",\"description\":\"\",")
                    .append("\"publishedAt\":\"2021-07-04T19:00:00Z\",\"thumbnails\":{\"high\":{\"url\":\"\"}}},")
                    .append("\"contentDetails\":{\"itemCount\":1}}");
        }
        return "{" + (next == null ? "" : "\"nextPageToken\":\"" + next + "\",") + "\"items\":[" + items + "]}";
    }

    /**
     * Scrolls to the bottom, a step back up and to the bottom again before any answer arrives, as
     * a user who keeps scrolling at the end of a list does.
     */
    public static void scrollToBottomTwice(NestedScrollView scroll) {
        int bottom = scroll.getChildAt(0).getHeight();
        scroll.scrollTo(0, bottom);
        scroll.scrollBy(0, -1);
        scroll.scrollTo(0, bottom);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(type, intent).setup().get();
            return (T) current;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the activity that the app last asked for.
     */
    public static <T extends Activity> T next() {
        Intent intent = nextIntent();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        return launch(intent);
    }

    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Draws the activity's window, as the host's renderer does each frame; views such as the
     * drawer move on only while they are drawn.
     */
    public static Bitmap draw(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Waits long enough for any answer still on its way to arrive and be handled.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            draw(current);
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
