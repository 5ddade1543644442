/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging, which is not rebuilt here (a push
 * service that commands devices). subscribeToTopic hands back a Task that has completed
 * successfully, as the real one does once the service has accepted the subscription.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }
}
