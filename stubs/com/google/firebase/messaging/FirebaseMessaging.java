// Stand-in for Firebase Messaging: delivers only what a test hands it, by calling onMessageReceived or onNewToken.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final String TAG = "MessagingStub";
    private static FirebaseMessaging instance;

    /** Made here on first use and kept for the life of the process. */
    private final String token = "local-" + UUID.randomUUID();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    /** Nothing is sent anywhere: the task completes at once. */
    public Task<Void> subscribeToTopic(String topic) {
        Log.i(TAG, "subscribeToTopic " + topic);
        return Tasks.forResult(null);
    }
}
