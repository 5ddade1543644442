/*
 * Application subclass that sets up process-wide state once at startup. It stores the application
 * context and itself in static fields for global lookup, then creates the preferences wrapper and
 * initialises Fresco and Firebase. It subscribes the device to a messaging topic on each launch
 * until a subscription has been recorded as successful. On Android 8.0 and later it also registers
 * the notification channel with id "channel".
 */
package com.dormeza.plusfollowers;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dormeza.plusfollowers.sharedPreferences.SharedPref;

public class App extends Application {

    /**
     * Created in onCreate before subscribeTopicNotif runs, because that method and its completion
     * callback both read it.
     */
    private SharedPref shared_pref;

    private static App instance;

    private static Context context;

    public App() {
        // Set here as well as in onCreate, so getInstance returns this object as soon as the
        // Application is constructed.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // Stays null until onCreate runs, so get_app_context returns null before that point.
        context = getApplicationContext();
        App.instance = this;
        shared_pref = new SharedPref(this);



        //Fresco
        Fresco.initialize(this);

        //FireBase Messaging Service
        FirebaseApp.initializeApp(this);
        // Runs after FirebaseApp.initializeApp, because FirebaseMessaging.getInstance needs the
        // default Firebase app to exist.
        subscribeTopicNotif();

        // Notification channels exist only from API 26 (O); older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel", "Channel An", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }

    private void subscribeTopicNotif() {
        // Once a previous subscription stored true, no request is sent.
        if (shared_pref.loadSubscribeNotifications()) {
            return;
        }

        FirebaseMessaging.getInstance().subscribeToTopic("ALL-DEVICE").addOnCompleteListener(
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Stores the task outcome, so a failed subscription stores false and the
                        // next launch tries again.
                        shared_pref.setSubscribeNotifications(task.isSuccessful());
                    }
                }
        );
    }


    /**
     * Gets Default Context
     * should be called from Anywhere
     *
     * @return context
     */
    public static Context get_app_context() {
        return context;
    }

    //Should be called from Anywhere
    public static synchronized App getInstance() {
        return instance;
    }


}
