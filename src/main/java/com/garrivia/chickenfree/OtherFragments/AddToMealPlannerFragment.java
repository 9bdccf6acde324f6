/*
 * Lets the user schedule the recipe passed in the arguments under "recipe" as a named meal plan
 * with a date and time, store it through mealplanner_SqlOperations and optionally set two reminder
 * alarms. The date card opens a DatePickerDialog, and its onDateSet opens a TimePickerDialog right
 * away, so the shared calendar field gets the date first and then the hour and minute. eventDate
 * and eventTime are filled in that same order. The title field's watcher keeps a lower-cased
 * eventName, and all three callbacks choose a cover image from keywords in it, falling back to the
 * hour of day. Saving needs both picker results and a non-empty title that is not already stored;
 * a successful save inserts the row, schedules reminders, reports usage and analytics, then leaves
 * the screen.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garrivia.dietrecipes.R;
import com.google.android.material.snackbar.Snackbar;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.NotificationPublisher;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AddToMealPlannerFragment extends Fragment implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
    mealplanner_SqlOperations mealPlannerDb;
    /**
     * All three start empty and are filled by the pickers and the text watcher; the save click
     * rejects an empty eventDate or eventTime, so both pickers must have run before a plan can be
     * stored.
     */
    String eventTime = "", eventDate = "", eventName = "";
    Recipe recipe;
    BaseValues baseValues;
    /**
     * Created in onViewCreated at the current moment; the picker callbacks overwrite year, month,
     * day, hour and minute, so seconds and milliseconds remain those of view creation. The
     * reminder times are computed from this field.
     */
    Calendar calendar;
    ImageView coverImage;

    @SuppressLint("WrongConstant")
    private Notification buildNotification(String title, String event) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("deeplinkURL", "mealapp.example/mealplan");
        intent.putExtra("message", event + " Time: " + calendar.get(Calendar.HOUR_OF_DAY));
        intent.putExtra("tag", event);
        intent.putExtra("notifyID", 192);
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getActivity(), "Others")
                        .setSmallIcon(com.garvatia.R.drawable.ic_notification)
                        .setContentTitle(event)
                        .setContentText(title)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), com.garvatia.R.mipmap.ic_launcher))
                        .setContentIntent(pendingIntent);
        Notification notification;
        notification = builder.build();
        return notification;
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm that broadcasts the prebuilt notification to
     * NotificationPublisher at calendar shifted by notification_time_hr hours. For a plan at
     * 19:30, offset -24 fires at 19:30 the previous day and offset -1 fires at 18:30.
     */
    private void scheduleNotification(Notification notification, int delay, int notification_time_hr) {
        try {
            Intent notificationIntent = new Intent(getActivity(), NotificationPublisher.class);
            notificationIntent.putExtra("notification-id", 1);
            notificationIntent.putExtra("notification", notification);
            // The current time, truncated to int, plus the hour offset gives the two reminders
            // made back to back different broadcast request codes. Even within one millisecond,
            // -24 and -1 differ by 23. With equal codes, the second FLAG_UPDATE_CURRENT call would
            // reuse the first PendingIntent and its alarm would be replaced.
            int requestID = (int) System.currentTimeMillis() + notification_time_hr;
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            long futureInMillis = SystemClock.elapsedRealtime() + delay;
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // Offset a copy so each reminder is relative to the planned time
            Calendar alarmTime = (Calendar) calendar.clone();
            alarmTime.add(Calendar.HOUR_OF_DAY, notification_time_hr);
            Log.e("my_cal", "" + alarmTime.getTimeInMillis());
            // The trigger is absolute wall-clock time; AlarmManager fires an alarm whose time has
            // already passed straight away, for example the one-hour reminder for a plan 30
            // minutes away.
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            eventTime = sdf.format(calendar.getTime());
            if (eventName.contains("birthday") || eventName.contains("anniversary") || eventName.contains("wedding") || eventName.contains("get together"))
                coverImage.setImageResource(R.drawable.planner_bday_shadow);
            else if (eventName.contains("party") || eventName.contains("bbq") || eventName.contains("barbecue") || eventName.contains("barbeque") || eventName.contains("fun"))
                coverImage.setImageResource(R.drawable.planner_bbq_party);
            else if (eventName.contains("morning") || eventName.contains("wake up") || eventName.contains("early") || eventName.contains("breakfast") || eventName.contains("starter"))
                coverImage.setImageResource(R.drawable.planner_morning);
            else if (eventName.contains("dinner") || eventName.contains("supper") || eventName.contains("date"))
                coverImage.setImageResource(R.drawable.planner_dinner);
            else if (eventName.contains("lunch") || eventName.contains("meal") || eventName.contains("family"))
                coverImage.setImageResource(R.drawable.planner_lunch);
            else {
                // The chosen hour decides only when no keyword matches: below 11 is morning, 11 to
                // 15 is lunch, and 16 or later is dinner; hourOfDay 15 shows lunch.
                if (hourOfDay < 11)
                    coverImage.setImageResource(R.drawable.planner_morning);
                else if (hourOfDay < 16)
                    coverImage.setImageResource(R.drawable.planner_lunch);
                else if (hourOfDay >= 16)
                    coverImage.setImageResource(R.drawable.planner_dinner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int dayOfMonth) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            SimpleDateFormat tf = new SimpleDateFormat("HH:mm", Locale.US);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, dayOfMonth);
            eventDate = df.format(calendar.getTime());
            Calendar now = Calendar.getInstance();
            // Opening the time picker here means a time is always picked after a date. It starts
            // at the current time in 12-hour mode (false), and its result arrives in onTimeSet on
            // this fragment.
            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    AddToMealPlannerFragment.this,
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    false
            );
            tpd.show(getActivity().getSupportFragmentManager(), "Datepickerdialog");
            // Uses the same keyword order as onTimeSet, but no hour has been chosen yet, so a
            // title that matches nothing always shows the morning image.
            if (eventName.contains("birthday") || eventName.contains("anniversary") || eventName.contains("wedding") || eventName.contains("get together"))
                coverImage.setImageResource(R.drawable.planner_bday_shadow);
            else if (eventName.contains("party") || eventName.contains("bbq") || eventName.contains("barbecue") || eventName.contains("barbeque") || eventName.contains("fun"))
                coverImage.setImageResource(R.drawable.planner_bbq_party);
            else if (eventName.contains("morning") || eventName.contains("wake up") || eventName.contains("early") || eventName.contains("breakfast") || eventName.contains("starter"))
                coverImage.setImageResource(R.drawable.planner_morning);
            else if (eventName.contains("dinner") || eventName.contains("supper") || eventName.contains("date"))
                coverImage.setImageResource(R.drawable.planner_dinner);
            else if (eventName.contains("lunch") || eventName.contains("meal") || eventName.contains("family"))
                coverImage.setImageResource(R.drawable.planner_lunch);
            else
                coverImage.setImageResource(R.drawable.planner_morning);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes back presses to MainActivity.handleBackPress. Registering with this fragment as
        // lifecycle owner makes the callback active only while the fragment is started and removes
        // it when the fragment is destroyed.
        try {
            //Back gesture handling
            OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            };
            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mealplanner_popup, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each host adjustment has its own try, so a failure in one, such as the cast to
        // MainActivity, does not skip the others.
        try {
            getActivity().setTitle(getString(R.string.schedule_meal_plan));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).updateScrollHint(true, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(getString(R.string.schedule_meal_plan));
            try {
                // A failure anywhere in this block, for instance absent arguments, skips the rest
                // of the setup, including every click listener, and leaves the screen inert.
                recipe = (Recipe) getArguments().getSerializable("recipe");
                try {
                    // Reuses the activity's BaseValues; if the host is not a MainActivity, the
                    // cast throws and a new instance is built instead.
                    baseValues = ((MainActivity) getActivity()).baseValues;
                } catch (Exception e) {
                    baseValues = new BaseValues(getActivity(), null, null);
                }
                mealPlannerDb = new mealplanner_SqlOperations(getActivity());
                EditText mealPlanTitle = view.findViewById(R.id.event_name_edittext);
                TextView mealPlanTitleEmpty = view.findViewById(R.id.event_name_text);
                coverImage = view.findViewById(R.id.planner_cover_image);
                CardView cardView = (CardView) view.findViewById(R.id.card_view);
                CardView cardView2 = (CardView) view.findViewById(R.id.card_view2);
                mealPlanTitleEmpty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
                // calendar starts at the current moment, and the first cover comes from the
                // current hour using the same thresholds as onTimeSet: 10 gives morning and 16
                // gives dinner.
                calendar = Calendar.getInstance();
                int timeHr = calendar.get(Calendar.HOUR_OF_DAY);
                if (timeHr < 11)
                    coverImage.setImageResource(R.drawable.planner_morning);
                else if (timeHr < 16)
                    coverImage.setImageResource(R.drawable.planner_lunch);
                else if (timeHr >= 16)
                    coverImage.setImageResource(R.drawable.planner_dinner);
                mealPlanTitle.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Mirrors the raw text into the label and keeps a lower-cased copy in
                        // eventName, which these checks and both picker callbacks read. If no
                        // keyword matches, the current image stays as it is.
                        mealPlanTitleEmpty.setText(mealPlanTitle.getText().toString());
                        eventName = mealPlanTitle.getText().toString().toLowerCase();
                        if (eventName.contains("birthday") || eventName.contains("anniversary") || eventName.contains("wedding") || eventName.contains("get together"))
                            coverImage.setImageResource(R.drawable.planner_bday_shadow);
                        else if (eventName.contains("party") || eventName.contains("bbq") || eventName.contains("barbecue") || eventName.contains("barbeque") || eventName.contains("fun"))
                            coverImage.setImageResource(R.drawable.planner_bbq_party);
                        else if (eventName.contains("morning") || eventName.contains("wake up") || eventName.contains("early") || eventName.contains("breakfast") || eventName.contains("starter"))
                            coverImage.setImageResource(R.drawable.planner_morning);
                        else if (eventName.contains("dinner") || eventName.contains("supper") || eventName.contains("date"))
                            coverImage.setImageResource(R.drawable.planner_dinner);
                        else if (eventName.contains("lunch") || eventName.contains("meal") || eventName.contains("family"))
                            coverImage.setImageResource(R.drawable.planner_lunch);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                cardView2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // The date picker opens at today's date; its result goes to onDateSet,
                            // which then opens the time picker.
                            Calendar now = Calendar.getInstance();
                            DatePickerDialog dpd = DatePickerDialog.newInstance(
                                    AddToMealPlannerFragment.this,
                                    now.get(Calendar.YEAR),
                                    now.get(Calendar.MONTH),
                                    now.get(Calendar.DAY_OF_MONTH)
                            );
                            dpd.show(getActivity().getSupportFragmentManager(), "Datepickerdialog");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                cardView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Apostrophes and commas are stripped only for the empty and duplicate
                        // checks. The insert, reminders, usage data and analytics use the text as
                        // typed, so "Kids' lunch, Sunday" is checked as "Kids lunch Sunday" but
                        // stored with its punctuation.
                        String mealTitle = mealPlanTitle.getText().toString().replace("'", "").replace(",", "");
                        // Date and time are checked before the title, so an empty title with no
                        // date still gets the date-and-time toast.
                        if (eventDate == null || eventDate.isEmpty() || (eventTime == null || eventTime.isEmpty())) {
                            Toast.makeText(getActivity(), "Please select a date and time", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!mealTitle.equals("")) {
                            // The database opened here is closed on both branches of the existence
                            // check.
                            mealPlannerDb.open();

                            if (!mealPlannerDb.checkPlannerExist(mealTitle)) {
                                try {
                                    Log.e("meal plan times", eventDate + eventTime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mealPlannerDb.insert_mealplan(mealPlanTitle.getText().toString(), recipe.getRecipeName(), recipe.getShortCode(), eventDate, eventTime, recipe.getImgUrl());
                                mealPlannerDb.close();
                                try {
                                    // Reminders are scheduled only when the notification
                                    // permission is granted and the push_toggle preference
                                    // (default true) is on; otherwise the plan is still saved,
                                    // just without alarms.
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                        SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                                        boolean push_notification_setting = preferences.getBoolean("push_toggle", true);
                                        if (push_notification_setting) {
                                            int NOTIFICATION_DELAY = 5000;
                                            // Offsets -24 and -1 give one reminder a day before
                                            // and one an hour before the planned moment.
                                            scheduleNotification(buildNotification("Prepare for your planned meal", mealPlanTitle.getText().toString()), NOTIFICATION_DELAY, -24);
                                            scheduleNotification(buildNotification("Your planned meal is coming up.", mealPlanTitle.getText().toString()), NOTIFICATION_DELAY, -1);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Set only after a successful insert, never for a duplicate or an
                                // empty title.
                                BaseValues.mealPlanCreated = true;
                                Map<String, String> trackingparams = new HashMap<>();
                                trackingparams.put("planner title", mealPlanTitle.getText().toString());
                                try {
                                    // Appends the URL-encoded title and time, the dd/MM/yy date as
                                    // it stands, the recipe short code and BaseValues' own
                                    // parameters to the decoded constant, then hands the string to
                                    // sendMealPlannerData. A failure here does not undo the
                                    // insert.
                                    String data = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9dXNhZ2VfZGF0YV91cmw=", Base64.DEFAULT)) + "&mealplanner&event=" + URLEncoder.encode(mealPlanTitle.getText().toString()) + "&eventdate=" + eventDate + "&eventtime=" + URLEncoder.encode(eventTime) + "&code=" + recipe.getShortCode() + "&ingredients=1" + baseValues.append_UrlParameters();
                                    baseValues.sendMealPlannerData(data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("MealPlanner", "New mealplan created", mealPlanTitle.getText().toString() + " #" + recipe.getShortCode(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Closes the screen through the activity's back action once
                                    // everything above has run.
                                    getActivity().onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                mealPlannerDb.close();
                                // Duplicate title: nothing is inserted, and no reminders, usage
                                // data or analytics are sent.
                                Snackbar.make(v, getString(R.string.planner_exists), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            Snackbar.make(v, getString(R.string.planner_name_empty), Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Logs the page load after setup; if recipe is null, the exception is caught here
                // without affecting the setup above.
                BaseValues.logAnalytics("MealPlanner", "Mealplanner page loaded", recipe.getRecipeName() + " #" + recipe.getShortCode(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
