/*
 * Tests the meal planner through MainActivity's navigation, with plans stored through
 * mealplanner_SqlOperations. start builds the activity and its NavController. shown idles the main
 * looper and returns the fragment now on top of the nav host, so each step's navigation and
 * dialogs have run before the next. planner navigates to the plan list and lays out its grid. The
 * tests cover adding a plan from a recipe and the two alarms it schedules, the date order of the
 * list, and opening and deleting a plan from its dialog.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.dietrecipes.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The meal planner: a plan added from a recipe, its two reminders, the list and deleting a plan. */
@RunWith(RobolectricTestRunner.class)
public class MealPlannerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private NavController nav;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    /**
     * Returns Object so each caller casts to the fragment it expects; the cast fails if navigation
     * ended somewhere else.
     */
    private Object shown() {
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Robolectric does not lay out adapter views by itself, so populateItems is needed before grid
     * children can be read by index.
     */
    private GridView planner() {
        nav.navigate(R.id.mealPlanFragmentDestination);
        shown();
        GridView grid = activity.findViewById(R.id.mainListView);
        shadowOf(grid).populateItems();
        return grid;
    }

    @Test
    public void planAddedIsListedFirstWithTwoRemindersThatPost() throws Exception {
        // The permission lets the reminder post a notification at the end; the stored plan gives
        // the list an existing entry to order the new one against.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        mealplanner_SqlOperations store = new mealplanner_SqlOperations(app);
        store.open();
        store.insert_mealplan("Old brunch", "Toast", "cf1", "31/12/99", "10:00", "img");
        store.close();
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("testServer", true).commit();
        start();
        Recipe recipe = new Recipe();
        recipe.setRecipeName("Lentil soup");
        recipe.setShortCode("cf9");
        Bundle args = new Bundle();
        args.putSerializable("recipe", recipe);
        // The recipe travels as the Serializable "recipe" argument, the same key the recipe
        // destination's arguments are read with in these tests.
        nav.navigate(R.id.addtomealPlanFragmentDestination, args);
        AddToMealPlannerFragment form = (AddToMealPlannerFragment) shown();
        ((EditText) activity.findViewById(R.id.event_name_edittext)).setText("Sunday lunch");

        // Three days ahead keeps both reminders, one day and one hour before 13:00, in the future.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        activity.findViewById(R.id.card_view2).performClick();
        shown();
        form.onDateSet((DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog"),
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        shown();
        form.onTimeSet((TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog"), 13, 0, 0);
        // card_view saves the plan, which schedules its two reminders.
        activity.findViewById(R.id.card_view).performClick();
        shown();

        day.set(Calendar.HOUR_OF_DAY, 13);
        day.set(Calendar.MINUTE, 0);
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        // Both sides are compared in whole minutes, which drops the seconds and milliseconds left
        // in day by Calendar.getInstance(); the first alarm is 24 * 60 = 1440 minutes before 13:00
        // on the chosen day and the second 60 minutes before.
        assertEquals(day.getTimeInMillis() / 60000 - 24 * 60, alarms.get(0).getTriggerAtMs() / 60000);
        assertEquals(day.getTimeInMillis() / 60000 - 60, alarms.get(1).getTriggerAtMs() / 60000);

        GridView grid = planner();
        // The new plan is listed ahead of the one that was already stored.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Sunday lunch", ((TextView) grid.getChildAt(0).findViewById(R.id.dishname)).getText().toString());
        assertEquals("Old brunch", ((TextView) grid.getChildAt(1).findViewById(R.id.dishname)).getText().toString());

        // Sending the second alarm's PendingIntent delivers the reminder; idling lets it post, and
        // the notification is on the "Others" channel.
        alarms.get(1).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Others", shadowOf(notifications).getAllNotifications().get(0).getChannelId());
    }

    // a plan on the 2nd of the month after next was listed before one on the 28th of next month
    @Test
    public void upcomingPlansAreListedByDateNotByDayOfMonth() {
        // Setting day 1 before adding a month keeps the month from overflowing (31 January plus
        // one month), then day 28 is set; five days later falls early in the month after, for
        // example the 3rd when next month has 30 days, so sorting by day of month alone would put
        // it first.
        Calendar sooner = Calendar.getInstance();
        sooner.set(Calendar.DATE, 1);
        sooner.add(Calendar.MONTH, 1);
        sooner.set(Calendar.DATE, 28);
        Calendar later = (Calendar) sooner.clone();
        later.add(Calendar.DATE, 5);
        // Plans are stored in dd/MM/yy; the later plan is inserted first, so the expected order
        // cannot come from insertion order.
        SimpleDateFormat text = new SimpleDateFormat("dd/MM/yy", Locale.US);
        mealplanner_SqlOperations store = new mealplanner_SqlOperations(app);
        store.open();
        store.insert_mealplan("Later dinner", "Curry", "cf5", text.format(later.getTime()), "19:00", "img");
        store.insert_mealplan("Sooner lunch", "Toast", "cf1", text.format(sooner.getTime()), "12:00", "img");
        store.close();
        start();
        GridView grid = planner();
        assertEquals("Sooner lunch", ((TextView) grid.getChildAt(0).findViewById(R.id.dishname)).getText().toString());
        assertEquals("Later dinner", ((TextView) grid.getChildAt(1).findViewById(R.id.dishname)).getText().toString());
    }

    @Test
    public void planOpensItsRecipeAndDeletedPlanIsGone() {
        mealplanner_SqlOperations store = new mealplanner_SqlOperations(app);
        store.open();
        // The store stays open because it is read again at the end, after the plan is deleted.
        store.insert_mealplan("Friday dinner", "Curry", "cf5", "01/01/99", "19:00", "img");
        start();
        planner().getChildAt(0).findViewById(R.id.grid_card).performClick();
        // The plan dialog's edit_import action opens the recipe destination with the plan's short
        // code, cf5.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_import).performClick();
        shown();
        assertEquals("cf5", ((Recipe) nav.getCurrentBackStackEntry().getArguments().getSerializable("recipe")).getShortCode());
        // planner() navigates back to the plan list from the recipe; the dialog's delete_recipe
        // action removes the plan from the store.
        planner().getChildAt(0).findViewById(R.id.grid_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_recipe).performClick();
        shown();
        assertTrue(store.getAllMealPlans().isEmpty());
        store.close();
    }
}
