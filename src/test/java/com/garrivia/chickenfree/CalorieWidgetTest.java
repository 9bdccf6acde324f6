/*
 * Adds a calorie widget through Robolectric's widget manager and checks that its provider queued
 * the W2_NOW refresh. It then runs WidgetTickWorker directly against the replacement server. It
 * reads back the values the worker stored under the widget id, the text shown on the widget, and
 * the queued W2_LOOP refresh.
 */
package com.garrivia.chickenfree;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.garrivia.chickenfree.johnCalorieWidget.Widget2Provider;
import com.garrivia.chickenfree.johnCalorieWidget.WidgetTickWorker;
import com.garrivia.dietrecipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import replacementserver.ReplacementServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The calorie widget on the home screen, refreshed by its worker from the widget API. */
@RunWith(RobolectricTestRunner.class)
public class CalorieWidgetTest {
    @Test public void workerFetchesTheRecipeOfTheDayAndUpdatesTheWidget() throws Exception {
        ReplacementServer server = ReplacementServer.start(8089);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The test WorkManager must exist before the widget is created, since creating it
            // leads the provider to enqueue work.
            WorkManagerTestInitHelper.initializeTestWorkManager(app);
            SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
            prefs.edit().putBoolean("testServer", true).putString("user_id", "tester").commit();
            AppWidgetManager widgets = AppWidgetManager.getInstance(app);
            // createWidget runs the provider's update for the new id, which is what queues W2_NOW.
            int id = shadowOf(widgets).createWidget(Widget2Provider.class, R.layout.widget2_layout);

            // the provider asked for a refresh now
            assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("W2_NOW").get().size());
            // The worker is built and run here rather than waiting for the queued work, so
            // startWork completes within the test.
            WidgetTickWorker worker = TestListenableWorkerBuilder.from(app, WidgetTickWorker.class).build();
            assertEquals(ListenableWorker.Result.success(), worker.startWork().get());

            // Keys end in the widget id, so with id 1 the title is read from title_1.
            String title = prefs.getString("title_" + id, "");
            assertFalse(title.isEmpty());
            assertEquals("1", prefs.getString("badge_" + id, ""));
            // img_path must point to a file that exists on disk.
            assertTrue(new File(prefs.getString("img_path_" + id, "")).isFile());
            // getViewFor gives the widget's view as the provider's RemoteViews last set it.
            TextView shown = shadowOf(widgets).getViewFor(id).findViewById(R.id.widget2MainText);
            assertEquals(title, shown.getText().toString());
            // and the next refresh is scheduled
            assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("W2_LOOP").get().size());
        } finally {
            server.stop();
        }
    }
}
