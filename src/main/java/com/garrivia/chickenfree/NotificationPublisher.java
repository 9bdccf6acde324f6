package com.garrivia.chickenfree;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Alarm target of scheduled notifications (GCMIntentService schedule pushes, meal-plan reminders):
 * posts the Notification in the extra "notification" under the id in "notification-id".
 */
public class NotificationPublisher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra("notification");
        if (notification == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification names its channel; it must exist before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notification.getChannelId() != null
                && manager.getNotificationChannel(notification.getChannelId()) == null) {
            manager.createNotificationChannel(new NotificationChannel(notification.getChannelId(),
                    notification.getChannelId(), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(intent.getIntExtra("notification-id", 0), notification);
    }
}
