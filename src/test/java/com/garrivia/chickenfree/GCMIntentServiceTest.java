/*
 * Robolectric tests that feed data-only push messages straight into
 * GCMIntentService.onMessageReceived and check what follows: posted notifications and their tap
 * intents, alarms for scheduled messages, the local recipe store and the stored token. One
 * ReplacementServer on port 8089 serves the whole class, answering the service's follow-up
 * requests once testServer is set. Before each test the app's process list is emptied, so the app
 * counts as backgrounded, and a fresh service instance is created.
 */
package com.garrivia.chickenfree;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garrivia.chickenfree.Activities.SplashScreen;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import replacementserver.ReplacementServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push messages handed to the service as Firebase would, with the replacement server behind the app's clients. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    private static ReplacementServer server;
    private Context app;
    private SharedPreferences prefs;
    private GCMIntentService service;
    private NotificationManager notifications;

    /**
     * The server is started once for the class and stopped after the last test, so all tests share
     * it.
     */
    @BeforeClass public static void startServer() throws Exception { server = ReplacementServer.start(8089); }
    @AfterClass public static void stopServer() { server.stop(); }

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
        // commit() writes synchronously, so the flag is in place before the service is created
        // below.
        prefs.edit().putBoolean("testServer", true).commit();
        // the app is in the background, as when a push arrives
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service = Robolectric.setupService(GCMIntentService.class);
    }

    /**
     * Builds the message data from alternating keys and values: send("a", "1", "b", "2") gives
     * {a=1, b=2}, and an odd count fails on the missing value.
     */
    private void send(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test public void payloadPostsOnceAndItsTapOpensTheSplashWithTheLink() {
        send("payload", "1", "title", "Tonight", "body", "Lentil soup is ready", "action_link", "recipe/abc");
        // The same message is sent twice, yet exactly one notification must result.
        send("payload", "1", "title", "Tonight", "body", "Lentil soup is ready", "action_link", "recipe/abc");
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        // The action link reaches the splash screen with an actionLink/ prefix, so recipe/abc
        // becomes actionLink/recipe/abc.
        assertEquals("actionLink/recipe/abc", tap.getStringExtra("deeplinkURL"));
        assertNotNull(notifications.getNotificationChannel("Others"));
        // the ad-config fetch after the message stored the server's flags
        assertTrue(prefs.contains("fetchhome"));
    }

    @Test public void scheduleSetsAnAlarmWhosePublisherPostsAndCancelNotificationsClearsAlarms() {
        // The time is one hour ahead, so the message must be held for later instead of shown.
        long at = System.currentTimeMillis() + 3_600_000;
        send("deeplink", "recipehub.example/recipecategory/soups", "message", "Soup later", "schedule", String.valueOf(at));
        assertEquals(0, shadowOf(notifications).size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        // Replays the alarm's saved broadcast intent into the publisher, as the alarm would when
        // it fires; the result is posted under id 107.
        new NotificationPublisher().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Notification shown = shadowOf(notifications).getNotification(107);
        assertEquals("recipehub.example/recipecategory/soups", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("deeplinkURL"));
        // A second scheduled message leaves another alarm, so the check below proves
        // cancelNotifications clears both.
        send("schedule", String.valueOf(at + 1000), "deeplink", "x", "message", "Later still");
        send("cancelNotifications", "1");
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test public void killswitchClearsTheStoredRecipes() {
        // The recipe is written through the app's own database helpers, so the killswitch acts on
        // a real stored row.
        BaseValues baseValues = new BaseValues(app, null, null);
        Recipe stale = new Recipe();
        stale.setShortCode("stale1");
        stale.setRecipeName("Old");
        baseValues.db_sqlite_operations.insertRecipe(new ArrayList<>(Collections.singletonList(stale)));
        send("killswitch", "1");
        assertNull(baseValues.db_sqlite_operations.selectRecipe("stale1"));
    }

    @Test public void tokenRefreshIsStored() {
        // gcmUpdated starts as true and the read below also defaults to true, so only an explicit
        // reset to false by onNewToken passes.
        prefs.edit().putBoolean("gcmUpdated", true).commit();
        service.onNewToken("token-2");
        assertEquals("token-2", prefs.getString("fcm_token", null));
        assertFalse(prefs.getBoolean("gcmUpdated", true));
    }
}
