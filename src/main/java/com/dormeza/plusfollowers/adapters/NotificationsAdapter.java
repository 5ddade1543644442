/*
 * Binds stored notification entities to rows: the title, the content, the creation time formatted
 * by Helper, and an unread marker shown only while the entity's read flag is false. The list comes
 * from the caller and is shown as given. A tap passes the row's entity, not its position, to the
 * OnNotificationClickListener.
 */
package com.dormeza.plusfollowers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeza.plusfollowers.R;
import com.dormeza.plusfollowers.entities.NotificationEntity;
import com.dormeza.plusfollowers.interfaces.OnNotificationClickListener;
import com.dormeza.plusfollowers.utils.Helper;

import java.util.List;

/**
 * Lists stored notifications, marking the unread ones. A tap hands the entity to the listener.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationHolder> {

    private final List<NotificationEntity> notifications;
    private final OnNotificationClickListener listener;

    public NotificationsAdapter(Context context, List<NotificationEntity> notifications, OnNotificationClickListener listener) {
        // The list is kept by reference, so a caller that changes it must notify the adapter for
        // the rows to update.
        this.notifications = notifications;
        this.listener = listener;
    }

    @NonNull
    @Override
    public NotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params of the row root apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new NotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationHolder holder, int position) {
        NotificationEntity entity = notifications.get(position);
        holder.title.setText(entity.title);
        holder.content.setText(entity.content);
        // created_at is read as epoch milliseconds.
        holder.date.setText(Helper.getFormattedDate(entity.created_at));
        // Both states are set on every bind because holders are recycled; setting only VISIBLE
        // would leave the marker on a read row that reuses an unread row's view.
        holder.unread.setVisibility(entity.read ? View.GONE : View.VISIBLE);
        // The listener is replaced on each bind and captures this position's entity, so a recycled
        // view never reports its previous row.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(entity));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding does no findViewById.
     */
    static class NotificationHolder extends RecyclerView.ViewHolder {

        final TextView title, content, date;
        final View unread;

        NotificationHolder(View view) {
            super(view);
            title = view.findViewById(R.id.notification_title);
            content = view.findViewById(R.id.notification_content);
            date = view.findViewById(R.id.notification_date);
            unread = view.findViewById(R.id.notification_unread);
        }
    }
}
