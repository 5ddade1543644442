/*
 * Shows a splash layout for one second, then starts MainActivity and finishes itself. When
 * launched with notification extras, a non-empty body and its title are stored as an unread
 * NotificationEntity through the Room DAO before the layout is set. onNewIntent does the same for
 * an intent delivered to an instance that is already running.
 */
package com.dormeza.plusfollowers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.entities.NotificationEntity;
import com.dormeza.plusfollowers.room.APP_DATABASE;
import com.dormeza.plusfollowers.room.DAO;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        Log.d("NEW_INTENT", "On new intent started");

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Logs every extra key and value.
            for (String key : extras.keySet()) {
                Log.d("GOOGLE_FIREBASE", "Extras received at onCreate: Key: " + key + " Value: " + extras.get(key));
            }
            String title = extras.getString("title");
            String content = extras.getString("body");
            // Only a non-empty body is saved, and the title may be null. The body is then removed
            // from getIntent(), so a later read of that intent finds nothing to save.
            if (content != null && content.length() > 0) {
                getIntent().removeExtra("body");
                saveNotification(title, content);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Log.d("GOOGLE_FIREBASE", "Extras received at onCreate: Key: " + key + " Value: " + extras.get(key));
            }
            String title = extras.getString("title");
            String content = extras.getString("body");
            // Same rule as onNewIntent: a non-empty body is required, and removing it from the
            // launch intent keeps a second read from saving it again.
            if (content != null && content.length() > 0) {
                getIntent().removeExtra("body");
                saveNotification(title, content);
            }
        }

        setContentView(R.layout.activity_splash);
        // Handler() binds to this thread's looper, so the launch runs on the main thread after
        // 1000 ms.
        new Handler().postDelayed(this::requestLaunchMainInstance, 1000);
    }

    private void saveNotification(String title, String content) {
        DAO notificationDAO = APP_DATABASE.requestDatabase(this).requestDAO();
        NotificationEntity entity = new NotificationEntity();
        entity.title = title;
        entity.content = content;
        // id and created_at both take the current time in milliseconds, read by two separate
        // calls.
        entity.id = System.currentTimeMillis();
        entity.created_at = System.currentTimeMillis();
        entity.read = false;
        // The insert runs on the calling thread, which here is the main thread.
        notificationDAO.requestInsertNotification(entity);
    }

    private void requestLaunchMainInstance() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing keeps the splash off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }
}
