/*
 * Lists stored notifications from the app database in a RecyclerView and lets the user open one in
 * a dialog, mark it read, or delete them all. The activity and the adapter work on the same
 * notifications list. Each refresh clears that list, notifies the adapter, and then reloads every
 * row through a background AsyncTask that appends the results on the main thread.
 */
package com.dormeza.plusfollowers.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.adapters.NotificationsAdapter;
import com.dormeza.plusfollowers.entities.NotificationEntity;
import com.dormeza.plusfollowers.room.APP_DATABASE;
import com.dormeza.plusfollowers.room.DAO;
import com.dormeza.plusfollowers.utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends AppCompatActivity {

    private DAO dao;
    /**
     * Handed to the adapter at construction; the code only changes it in place with clear and
     * addAll, each time followed by notifyDataSetChanged.
     */
    private List<NotificationEntity> notifications;
    private NotificationsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helper.darkMode(this);

        Helper.fullscreenMode(this);
        Helper.screenState(this);
        setContentView(R.layout.activity_notifications);

        dao = APP_DATABASE.requestDatabase(this).requestDAO();

        (findViewById(R.id.go_back)).setOnClickListener(view -> finish());

        (findViewById(R.id.delete_all_notifications)).setOnClickListener(view -> {

            dao.requestDeleteAllNotification();
            // The list must be cleared before requestNotifications, because the task appends with
            // addAll; without the clear, rows already shown would appear twice.
            notifications.clear();
            adapter.notifyDataSetChanged();

            requestNotifications();
        });

        final RecyclerView notificationsList = findViewById(R.id.notifications_list);
        notificationsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Must exist before the adapter is built, since the adapter receives it.
        notifications = new ArrayList<>();
        
        // The click callback receives the tapped entity and builds a new dialog for each tap.
        adapter = new NotificationsAdapter(this, notifications, (entity) -> {
            Dialog notificationPreviewDialog = new Dialog(NotificationsActivity.this);
            notificationPreviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                notificationPreviewDialog.setContentView(R.layout.preview_notification_dialog);
            notificationPreviewDialog.setCancelable(true);
            notificationPreviewDialog.setOnCancelListener(dialogInterface -> notificationPreviewDialog.dismiss());
                //Initialize UI components
                ((TextView) notificationPreviewDialog.findViewById(R.id.notification_title)).setText(entity.title);
                ((TextView) notificationPreviewDialog.findViewById(R.id.notification_description)).setText(entity.content);

            ((TextView) notificationPreviewDialog.findViewById(R.id.notification_date)).setText(Helper.getFormattedDate(entity.created_at));

            (notificationPreviewDialog.findViewById(R.id.confirm_allow)).setOnClickListener(view -> {
                // Marks the entity read and writes it back through requestInsertNotification, then
                // refreshes with the same clear-then-reload steps as delete-all.
                entity.read = true;
                dao.requestInsertNotification(entity);

                notifications.clear();
                adapter.notifyDataSetChanged();

                requestNotifications();
                notificationPreviewDialog.dismiss();
            });

            // getWindow can return null; when a window exists, it gets a transparent background
            // and full width.
            if (notificationPreviewDialog.getWindow() != null) {
                notificationPreviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                notificationPreviewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            notificationPreviewDialog.show();
        });

        notificationsList.setAdapter(adapter);

        requestNotifications();
    }

    private void requestNotifications() {
        // doInBackground runs the query on a worker thread, and onPostExecute runs on the main
        // thread, where it can change the list and notify the adapter.
        class GetNotificationsTask extends AsyncTask<Void, Void, List<NotificationEntity>> {

            @Override
            protected List<NotificationEntity> doInBackground(Void... voids) {
                return APP_DATABASE.requestDatabase(getApplicationContext()).requestDAO()
                        .requestAllNotifications();
            }

            @Override
            protected void onPostExecute(List<NotificationEntity> entities) {
                super.onPostExecute(entities);
                // Appends rather than replaces, which relies on each caller clearing the list
                // first.
                notifications.addAll(entities);
                adapter.notifyDataSetChanged();
            }
        }

        new GetNotificationsTask().execute();
    }
}
