// Stand-in for Firebase Messaging: delivers only what it is handed: a start intent (its extras are the message data) or a test's call.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A started service. Each start intent is handled on one background thread, in order:
 * action ACTION_NEW_TOKEN with the extra "token" goes to onNewToken; any other intent becomes a
 * RemoteMessage whose data are the intent's extras (as strings) and goes to onMessageReceived.
 * A test may also call onMessageReceived(new RemoteMessage(map)) directly.
 */
public abstract class FirebaseMessagingService extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String TAG = "MessagingStub";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        executor.execute(() -> {
            try {
                handle(intent);
            } finally {
                stopSelfResult(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @SuppressWarnings("deprecation")
    private void handle(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            Log.i(TAG, "new token");
            onNewToken(intent.getStringExtra("token"));
            return;
        }
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                data.put(key, value == null ? null : String.valueOf(value));
            }
        }
        Log.i(TAG, "message " + data.keySet());
        onMessageReceived(new RemoteMessage(data));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
