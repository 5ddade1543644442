package com.dormeza.plusfollowers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dormeza.plusfollowers.api.API;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import youtube.YoutubeStubServer;

/**
 * Does the Android host's part in runs under Robolectric: creates the manifest's provider, starts
 * the activities the app asks for, and runs the main looper until what is awaited has happened.
 * It also starts the YouTube stand-in once and points API at it.
 */
public final class Host {

    private static YoutubeStubServer youtube;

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
     * Points API at a port where nothing answers, as when the network is down.
     */
    public static void cutNetwork() {
        System.setProperty(API.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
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

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
