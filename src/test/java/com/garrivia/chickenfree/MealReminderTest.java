/*
 * Sends a reminder broadcast to NotificationReceiver with an id, title, message and action link,
 * then checks that notification 7 is posted on the meal plan channel and that tapping it opens
 * SplashScreen with the link as deeplinkURL.
 */
package com.garrivia.chickenfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garrivia.chickenfree.Activities.SplashScreen;
import com.garrivia.chickenfree.johnaicalorie.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MealReminderTest {
    @Test public void reminderPostsANotificationWhoseTapOpensTheSplashWithTheLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, NotificationReceiver.class).putExtra("notification_id", 7)
                .putExtra("title", "Lunch").putExtra("message", "Lentil soup at 1 pm").putExtra("action_link", "mealapp.example/mealplan"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting can finish after sendBroadcast returns, so the loop idles the looper and sleeps
        // 20 ms up to 50 times, about one second, and stops as soon as notification 7 exists; if
        // it never appears, shown is null and the next line fails.
        for (int i = 0; i < 50 && shadowOf(manager).getNotification(7) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Notification shown = shadowOf(manager).getNotification(7);
        assertEquals("meal_plan_notifications", shown.getChannelId());
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("mealapp.example/mealplan", tap.getStringExtra("deeplinkURL"));
    }
}
