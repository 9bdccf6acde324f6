/*
 * Receives Firebase Cloud Messaging data messages and turns each one into an action. That action
 * is one of: cancelling alarms set for earlier scheduled pushes, refreshing the cached home page
 * and recipes in the local databases, or building a notification that is posted at once, scheduled
 * for later or suppressed. onMessageReceived lazily creates the shared BaseValues holder, opens
 * two database helpers, then dispatches on which keys the data map contains. After that branch it
 * also requests the ad and splash configuration. The network calls go through asynchronous
 * handlers, so prefetch, loadRecipes and fetchAdConfig return before their responses are parsed.
 */
package com.garrivia.chickenfree;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.garvatia.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garrivia.chickenfree.Activities.SplashScreen;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommonUtilities;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * One service instance handles messages one after another and keeps the image loader, tracker and
 * BaseValues holder in its fields between them. Scheduled alarm codes are kept in shared
 * preferences instead, so they survive the service being destroyed.
 */
public class GCMIntentService extends FirebaseMessagingService {
    /**
     * Filled lazily with the Universal Image Loader singleton the first time an image push needs a
     * bitmap. It stays null until then, so the load calls below depend on that assignment having
     * run.
     */
    ImageLoader imageLoader;
    /**
     * Google Analytics tracker taken from the application object. It is handed to BaseValues
     * whenever that holder is created, here or in showNotification.
     */
    Tracker tracker;
    /**
     * Holds the database helpers, HTTP client and shared settings. It is null until the first
     * message creates it, which is why onDestroy checks it before closing anything.
     */
    BaseValues baseValues = null;
    /**
     * Queues a request for the recipes named in url and stores them through insertRecipe. The call
     * returns as soon as the request is queued. Parsing and database writes happen later in
     * onSuccess, and a failure response is ignored, so nothing is retried or reported back to
     * prefetch.
     */
    private void loadRecipes(String url){
        try {
            // The url built by prefetch already has a query string, so the extra parameter is
            // joined with an ampersand rather than a question mark.
            String newUrl = url + "&diet=app";
            baseValues.get_syncObj().get(newUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // Decoded with the platform default charset, which on Android is UTF-8.
                    String result = new String(response);
                    ArrayList<Recipe> recipeArrayList = new ArrayList<>();
                    try {
                        JSONObject mainObj = new JSONObject(result);

                        // The body must be an object with a recipes array. If that key is missing,
                        // getJSONArray throws and the outer catch skips the whole batch, so
                        // nothing is inserted.
                        JSONArray recipeJArray = mainObj.getJSONArray("recipes");
                        for(int i = 0; i < recipeJArray.length(); ++i) {
                            JSONObject jobj_recipe = recipeJArray.getJSONObject(i);
                            Recipe recipe_temp = new Recipe();
                            // id, name, ingredients and directions are required. If any of them is
                            // missing, this inner catch drops only this recipe and the loop moves
                            // on to the next index.
                            try {
                                recipe_temp.setShortCode(jobj_recipe.getString("id"));
                                recipe_temp.setRecipeName(jobj_recipe.getString("name"));
                                recipe_temp.setIngredients(jobj_recipe.getString("ingredients"));
                                recipe_temp.setDirectionsJobj(jobj_recipe.getString("directions"));
                                // The four optional fields below each fall back to an empty string
                                // when absent. A recipe lacking an image, duration, servings or
                                // calorie value is therefore still kept.
                                try {
                                    recipe_temp.setImgUrl(jobj_recipe.getString("img"));
                                } catch (Exception e) {
                                    recipe_temp.setImgUrl("");
                                    e.printStackTrace();
                                }
                                try {
                                    recipe_temp.setDuration(jobj_recipe.getString("duration"));
                                } catch (Exception e) {
                                    recipe_temp.setDuration("");
                                    e.printStackTrace();
                                }
                                try {
                                    // The JSON key is serves, while the model setter is named for
                                    // servings.
                                    recipe_temp.setServings(jobj_recipe.getString("serves"));
                                } catch (Exception e) {
                                    recipe_temp.setServings("");
                                    e.printStackTrace();
                                }

                                try {
                                    recipe_temp.setCalorieValue(jobj_recipe.getString("calorie"));
                                } catch (Exception e) {
                                    recipe_temp.setCalorieValue("");
                                    e.printStackTrace();
                                }
                                recipeArrayList.add(recipe_temp);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // All parsed recipes are written in one call and the helper is closed
                        // afterwards. An empty list still reaches insertRecipe when the array is
                        // empty or every entry failed its required fields.
                        baseValues.db_sqlite_operations.insertRecipe(recipeArrayList);
                        baseValues.db_sqlite_operations.close();

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Failure and retry callbacks do nothing, so a failed recipe request leaves the
                // database exactly as it was.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                }

                @Override
                public void onRetry(int retryNo) {
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the cached home page, categories and missing recipes for the selected language.
     * With clear true the database is wiped first. Returns true once the home request is queued
     * and analytics are logged, and false only if building or queuing it throws. A true result
     * says nothing about whether the download later succeeds.
     */
    private boolean prefetch(Context context, Boolean clear){
        try {
            Log.d("GCMIntentService", "prefetch started " + clear);
            // Deleting before the version is read means the lookup on the next line reflects the
            // emptied database rather than the old home version.
            if(clear){
                baseValues.db_sqlite_operations.deleteDatabase();
            }
            String version = baseValues.db_sqlite_operations.selectCurrentVersion(BaseValues.selected_language);

            //decoding base64 encoded URL
            byte[] htmlTextBytes = Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT);
            // The decoded base address gets the home page query first. Everything appended later
            // is joined with ampersands.
            String homePageUrl = new String(htmlTextBytes) + "?page=home&type=home";
            //append the stored home version when one exists
            if (version != null && !version.isEmpty()) {
                homePageUrl = homePageUrl + "&hversion=" + version;
            }
            // Common parameters from BaseValues come last, after the optional hversion.
            homePageUrl = homePageUrl + baseValues.append_UrlParameters();

            // Held in a final local so the anonymous handler can compare the server version with
            // the one stored before the request was sent.
            final String finalVersion = version;
            baseValues.get_syncObj().get(homePageUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    String result = new String(response);
                    ArrayList<Category> categoryArrayList = new ArrayList<>();
                    try {
                        JSONObject mainObj = new JSONObject(result);

                        // A response without a version key throws here, and the catch below skips
                        // every write.
                        String versionp = mainObj.getString("version");

                        // Work is done only when the server version differs from the stored one,
                        // or when nothing was stored. Example: stored 12 and server 12 writes and
                        // fetches nothing. Stored 12 and server 13 refreshes home, categories and
                        // any missing recipes.
                        if (finalVersion == null || !versionp.equals(finalVersion)) {
                            JSONObject homeObj = mainObj.getJSONObject("home");

                            // The home object and both arrays are read before any write. A
                            // response missing one of them therefore changes nothing in the
                            // database.
                            JSONArray categoryJArray = mainObj.getJSONArray("category");
                            JSONArray recipeListJArray = mainObj.getJSONArray("recipelist");

                            for (int i = 0; i < categoryJArray.length(); ++i) {
                                JSONObject jobj_category = categoryJArray.getJSONObject(i);
                                Category category_temp = new Category();
                                // A category missing any of its three fields is skipped on its
                                // own, and the remaining categories are still inserted.
                                try {
                                    category_temp.setDbname(jobj_category.getString("category"));
                                    category_temp.setName(jobj_category.getString("name"));
                                    category_temp.setRecipelist(jobj_category.getString("recipes"));
                                    categoryArrayList.add(category_temp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Home and categories are written before the recipe check, so they are
                            // saved even if reading the recipe list below throws.
                            baseValues.db_sqlite_operations.insertHome(homeObj, versionp, BaseValues.selected_language);
                            baseValues.db_sqlite_operations.insertCategory(categoryArrayList);
                            //checking existence of recipes
                            ArrayList<String> recipeShortCodes = new ArrayList<>();
                            // Collects every recipe short code the home page references.
                            // selectMissingRecipes turns these into a string of codes not yet
                            // stored, which is used directly as the page parameter of the recipe
                            // request.
                            for (int i = 0; i < recipeListJArray.length(); i++) {
                                recipeShortCodes.add(recipeListJArray.getString(i));
                            }
                            String recipes = baseValues.db_sqlite_operations.selectMissingRecipes(recipeShortCodes);

                            // Closed before loadRecipes is called. That method uses the same
                            // helper again when its response arrives and closes it after
                            // inserting.
                            baseValues.db_sqlite_operations.close();
                            // An empty result means every referenced recipe is already stored, so
                            // no second request is made.
                            if (!recipes.isEmpty()) {
                                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
                                // Recipe requests use type=recipes with the missing codes as page.
                                // loadRecipes then adds its own parameter after the common ones.
                                String url_recipes = url + "?type=recipes&page=" + recipes + baseValues.append_UrlParameters();
                                loadRecipes(url_recipes);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable e) {
                }

                @Override
                public void onRetry(int retryNo) {
                }
            });
            // Analytics are logged as soon as the request is queued, before any response arrives.
            // The label records whether the database was cleared.
            try {
                if(clear){
                    BaseValues.logAnalytics("Special Push Notification", "prefetch with clear db", "Country- " + BaseValues.simcountry, true);
                }
                else{
                    BaseValues.logAnalytics("Special Push Notification", "prefetch", "Country- " + BaseValues.simcountry, true);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Sets a wake-up alarm that broadcasts the built notification to NotificationPublisher at the
     * given wall-clock time. It also records the alarm's request code in preferences, so
     * cancelScheduledNotifications can rebuild a matching PendingIntent later.
     */
    private void scheduleNotification(Notification notification, long delay) {
        // delay is the absolute time at which the alarm fires
        try{

            Intent notificationIntent = new Intent(this, NotificationPublisher.class);
            Random rand = new Random();
            // A random request code from 0 to 9999 makes each scheduled push a distinct
            // PendingIntent. With one fixed code, FLAG_UPDATE_CURRENT would fold every scheduled
            // push into a single alarm carrying the newest notification. Two pushes drawing the
            // same number still share one alarm.
            int id = rand.nextInt(10000);
            // Every scheduled push carries the same notification id extra, 107. Extras take no
            // part in PendingIntent matching, so only the request code tells alarms apart.
            notificationIntent.putExtra("notification-id", 107);
            notificationIntent.putExtra("notification", notification);
            PendingIntent pendingIntent;
            // The immutable form is tried first. If creating it throws, the same request is
            // repeated with only FLAG_UPDATE_CURRENT.
            try {
                pendingIntent = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            } catch (Exception e){
                pendingIntent = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                e.printStackTrace();
            }
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. AlarmManager.set may
            // be deferred by the system to save battery, so the notification can appear somewhat
            // later than the requested time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
            try {
                SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                // Codes accumulate as one string, each preceded by the word pushtime. Example:
                // after codes 42 and 731 the stored value is pushtime42pushtime731.
                String storedIds = sharedPref.getString("nId", "");
                sharedPref
                        .edit().putString("nId", storedIds + "pushtime" + id)
                        .apply();
                Log.e("notification scheduled", "id: " + id);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try {
                // The analytics label carries the absolute fire time in milliseconds, not a
                // relative delay.
                BaseValues.logAnalytics("Special Push Notification", "scheduled notification", "time " + delay, true);
            } catch (Exception ee){
                ee.printStackTrace();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels each alarm whose request code was recorded by scheduleNotification, then clears the
     * record. Each PendingIntent is rebuilt with the same target class and request code, which is
     * what AlarmManager.cancel matches on.
     */
    private void cancelScheduledNotifications() {
        try{
            int requestCode;
            SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            String storedIds = sp.getString("nId", "");
            // Splitting pushtime42pushtime731 on the separator gives an empty first element, then
            // 42 and 731. An empty stored value gives a single empty element.
            String[] ids = storedIds.split("pushtime");
            if(ids.length>0) {
                for(int a = 0;a<ids.length;a++) {
                    // Each element is handled in its own try. An element that does not parse as a
                    // number, such as the leading empty one, is logged and skipped without
                    // stopping the loop.
                    try {
                        Log.e("split array", "" + ids[a]);
                        if (!ids[a].equals("pushtime")) {
                            int id = Integer.parseInt(ids[a]);
                            // Only positive codes lead to a cancel call.
                            if (id > 0) {
                                // request code of the scheduled notification to cancel
                                requestCode = id;
                                Intent notificationIntent = new Intent(this, NotificationPublisher.class);
                                notificationIntent.putExtra("notification-id", 107);
                                PendingIntent pendingIntent;
                                // Built the same way as in scheduleNotification, including the
                                // fallback without FLAG_IMMUTABLE, so the intent targets the alarm
                                // set there.
                                try {
                                    pendingIntent = PendingIntent.getBroadcast(this, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
                                } catch (Exception e){
                                    pendingIntent = PendingIntent.getBroadcast(this, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    e.printStackTrace();
                                }
                                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                alarmManager.cancel(pendingIntent);
                                Log.e("notification cancelling", "id: " + requestCode);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
            // The record is emptied after the loop, including entries that failed to parse or
            // cancel, so they are not tried again by a later cancel.
            sp.edit().putString("nId", "")
                    .apply();
            try {
                BaseValues.logAnalytics("Special Push Notification", "cancel scheduled notifications", "Country- " + BaseValues.simcountry, true);
            } catch (Exception ee){
                ee.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Saves a refreshed messaging token in the preferences file named after the package and resets
     * the gcmUpdated flag. A null token is ignored, and the stored values stay as they were.
     */
    private void storeFcmToken(String token){
        if(token != null){
            try{
                Context context = getApplicationContext();
                SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                sp.edit().putString("fcm_token",token).apply();
                //new token, so mark it as not yet updated
                sp.edit().putBoolean("gcmUpdated", false).apply();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one notification and posts it, schedules it, or suppresses it. The same message text
     * on the same day of the year is shown only once, as recorded in the clearable database. The
     * push_toggle preference can also veto it. An sct of zero posts at once under notifyID. A
     * nonzero sct schedules an alarm, or with sbln true cancels every scheduled alarm instead.
     * Shown or scheduled notifications are then logged to both analytics services.
     */
    private void showNotification(Context context, String message, String deeplinkURL, Bitmap bitmap, String tag, String priority, String categoryTitle, long sct, boolean sbln, String channel, int notifyID) {
        boolean showNotification;
        // A null or empty channel becomes Others, the same default onMessageReceived starts with.
        if(channel == null || channel.isEmpty()){
            channel = "Others";
        }
        try {
            // day stays 0 if the calendar lookup fails, so the key can still be formed. Example:
            // message Hello on day 45 gives the key Hello45.
            int day = 0;
            try {
                Calendar calendar = Calendar.getInstance();
                day = calendar.get(Calendar.DAY_OF_YEAR);
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean isDuplicate = false;
            try {
                // The duplicate key uses only the text and the day. Title, link and image are
                // ignored, so the same text with a different link is still suppressed that day. If
                // the lookup throws, the message counts as new.
                isDuplicate = baseValues.db_sqlite_operations_clearables.checkPushExist(message+day);
            } catch (Exception e) {e.printStackTrace();}

            if(isDuplicate){
                showNotification = false;
            }
            else{
                showNotification = true;
            }

            try {
                // remember the message for today so it is not shown twice
                if (showNotification) {
                    // Only a message that passed the duplicate check is recorded. The helper is
                    // closed either way.
                    baseValues.db_sqlite_operations_clearables.insertPushMessage(message + day, deeplinkURL);
                }
                baseValues.db_sqlite_operations_clearables.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // If the duplicate-check block fails as a whole, the notification is shown rather than
            // dropped.
            showNotification = true;
            e.printStackTrace();
        }

        if(showNotification){
            try{
                SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // push_toggle defaults to true, so users who never touched the setting get
                // notifications. The message was already recorded above, so a push blocked here is
                // still treated as a duplicate for the rest of the day.
                showNotification = sp.getBoolean("push_toggle", true);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(showNotification) {
            // A null priority is treated as 1, the value that applies all default sound, vibration
            // and lights.
            if(priority == null){
                priority = "1";
            }
            try {
                // when becomes the timestamp shown on the notification, so a scheduled push
                // displays its target time.
                long when = System.currentTimeMillis(); // notification time
                if (sct != 0) {
                    //scheduled time is already in Unix epoch milliseconds
                    when = sct;
                }
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // A tap opens the splash screen with the link, text and title as extras.
                Intent notificationIntent = new Intent(context, SplashScreen.class);
                notificationIntent.putExtra("deeplinkURL",deeplinkURL);
                notificationIntent.putExtra("message", message);
                notificationIntent.putExtra("tag", tag);
                try {
                    // Scheduled pushes put 903 in the tap intent's notifyID extra, whatever id was
                    // passed in.
                    if(sct != 0) {
                        notificationIntent.putExtra("notifyID", 903); //scheduled or cancelled push
                    }
                    else{
                        notificationIntent.putExtra("notifyID", notifyID); //immediate push
                    }
                } catch (Exception e) {
                    notificationIntent.putExtra("notifyID", notifyID);
                    e.printStackTrace();
                }
                // NEW_TASK is needed because the activity is started from outside an activity
                // context. CLEAR_TOP removes any activities above an existing splash screen in its
                // task instead of stacking another on top.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent intent;
                try {
                    if (sct != 0) {
                        Log.d("GCMIntentService", "1");
                        // Each scheduled push gets a random request code, so its tap intent keeps
                        // its own extras.
                        intent = PendingIntent.getActivity(context, new Random().nextInt(Integer.MAX_VALUE), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        Log.d("GCMIntentService", "2 : " + deeplinkURL);
                        // Immediate pushes use notifyID as the request code, except 112, which
                        // becomes 0. Deeplink, chat and legacy pushes all pass 112, so they share
                        // code 0, and FLAG_UPDATE_CURRENT gives an earlier still-visible one the
                        // newest extras. Payload pushes get clock-based ids and keep separate
                        // intents.
                        if(notifyID != 112) {
                            intent = PendingIntent.getActivity(context, notifyID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
                        }
                    }
                } catch (Exception e) {
                    Log.d("GCMIntentService", "3");
                    // If any call above throws, code 0 is used without FLAG_UPDATE_CURRENT. An
                    // existing PendingIntent with code 0 then keeps its old extras.
                    intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                    e.printStackTrace();
                }
                String CHANNEL_ID = channel;
                // tag becomes the title, so a push with an empty tag, such as chat, shows no title
                // line. Auto-cancel removes the notification once it is tapped.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notification)  //setting icon
                        .setContentTitle(tag)     //setting title
                        .setContentText(message)   //setting message
                        .setAutoCancel(true)
                        .setContentIntent(intent);

                try {
                    builder.setWhen(when);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A downloaded bitmap selects the big-picture layout, with the launcher icon as
                // the expanded large icon. Without one, the else branch uses the launcher icon and
                // the big-text layout.
                if (bitmap != null) {

                    builder.setLargeIcon(bitmap); //setting large icon

                    try {
                        // A non-empty category title adds one action button that fires the same
                        // tap intent as the notification body.
                        if(categoryTitle != null && !categoryTitle.equals("")) {
                            builder.addAction(R.drawable.ic_notification, categoryTitle, intent); //add button with category name, if category name assigned
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    Notification notification;

                    builder.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)) // large icon
                            .bigPicture(bitmap) // big picture
                            .setBigContentTitle(tag) // title of notification
                            .setSummaryText(message)// message of notification
                    );

                    // Priority 1 takes all system defaults. Any other string, such as 0 or 2, only
                    // sets the vibrate pattern: wait 1 ms, vibrate 100 ms, pause 1000 ms.
                    if (priority.equals("1")) {
                        builder.setDefaults(Notification.DEFAULT_ALL);
                    } else {
                        builder.setVibrate(new long[]{1, 100, 1000});
                    }
                    notification = builder.build();
                    // For scheduled pushes, sbln true cancels all stored alarms instead of showing
                    // this one. Otherwise the push is scheduled only if sct is still ahead of the
                    // current time, so one arriving after its time shows nothing. If scheduling
                    // throws, it is posted immediately instead.
                    if (sct != 0) {
                        try {
                            Log.e("notification", "current time " + System.currentTimeMillis());
                            if (sbln) {
                                cancelScheduledNotifications();
                            } else {
                                if (System.currentTimeMillis() < sct) {
                                    Log.e("notification", "scheduling for " + sct);
                                    BaseValues.logAnalytics("Push Notification Scheduled", "url- " + deeplinkURL + " message- " + message, sct + " ", true);
                                    scheduleNotification(notification, sct);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            notificationManager.notify(notifyID, notification);
                        }
                    } else {
                        // Immediate pushes post under notifyID. A later push with the same id
                        // replaces the earlier notification, and 112 is shared by deeplink, chat
                        // and legacy pushes.
                        notificationManager.notify(notifyID, notification);
                    }
                } else {

                    // The text-only layout uses the same action button and priority rules as the
                    // picture branch above.
                    try {
                        if (categoryTitle != null && !categoryTitle.equals("")) {
                            builder.addAction(R.drawable.ic_notification, categoryTitle, intent); //add button with category name, if category name assigned
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The launcher icon stands in for the missing picture. A decode failure
                        // just leaves the large icon unset.
                        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    builder.setStyle(
                            new NotificationCompat.BigTextStyle()
                                    .setBigContentTitle(tag) // title of notification
                                    .bigText(message)
                    );//text style without a picture
                    if (priority.equals("1")) {
                        builder.setDefaults(Notification.DEFAULT_ALL);
                    } else {
                        builder.setVibrate(new long[]{1, 100, 1000});
                    }
                    Notification notification;
                    notification = builder.build();
                    // Same schedule-or-post logic as the picture branch. A change to one branch
                    // should be made to the other too.
                    if (sct != 0) {
                        try {
                            Log.e("notification", "current time " + System.currentTimeMillis());
                            if (sbln) {
                                cancelScheduledNotifications();
                            } else {
                                if (System.currentTimeMillis() < sct) {
                                    Log.e("notification", "scheduling for " + sct);
                                    BaseValues.logAnalytics("Push Notification Scheduled", "url- " + deeplinkURL + " message- " + message, sct + " ", true);
                                    scheduleNotification(notification, sct);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            notificationManager.notify(notifyID, notification);
                        }
                    } else {
                        notificationManager.notify(notifyID, notification);
                    }
                }

                try {
                    // If the holder or its static tracker is missing, both are created again so
                    // the logging below has something to use. This replaces the instance field
                    // even when only the tracker was null.
                    if (baseValues == null || BaseValues.mTracker == null) {
                        try {
                            GoogleAnalytics.getInstance(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            tracker = ((AnalyticsApplication) this.getApplication()).getTracker();
                            baseValues = new BaseValues(context, tracker, FirebaseAnalytics.getInstance(this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Receipt is logged only for pushes that got past the duplicate and toggle
                    // checks. This includes scheduled pushes not yet shown and past-due ones that
                    // were dropped.
                    BaseValues.logAnalytics("Push Notification Received", "url- " + deeplinkURL + " message- " + message, "Country- " + BaseValues.simcountry, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Firebase logging
                try {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    // The event has no parameters, so each push reaching this point counts once
                    // with no detail attached.
                    mFirebaseAnalytics.logEvent("New_Push_Recieved", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the ad and splash configuration and copies each setting into BaseValues statics and
     * preferences, which persist across restarts. Each key is parsed in its own try, so a missing
     * or malformed key affects only that setting while the rest are still applied. For boolean
     * flags only the exact strings true and false change anything.
     */
    private void fetchAdConfig(Context c){
        try{
            //api for ads
            byte[] htmlTextBytes;
            htmlTextBytes = Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT);
            // An adcheck request, with the common parameters appended.
            String url = new String(htmlTextBytes)+"?type=adcheck"+baseValues.append_UrlParameters();

            baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String result = new String(response);
                        JSONObject mainObj = new JSONObject(result);

                        String noofdaysAd;
                        int offlineADCount = 0, netWorkAdcount=0;
                        String popinAd;
                        try{
                             // delayOffline falls back to 11 and delayNetwork to 6 when missing or
                             // not an integer. Example: {"ads":{"delayNetwork":"4"}} gives 4 for
                             // network and 11 for offline.
                             noofdaysAd = mainObj.getJSONObject("ads").getString("delayOffline");
                             offlineADCount = Integer.parseInt(noofdaysAd);
                        }catch (Exception e){
                            e.printStackTrace();
                            offlineADCount = 11;

                        }
                        try{
                            noofdaysAd = mainObj.getJSONObject("ads").getString("delayNetwork");
                            netWorkAdcount = Integer.parseInt(noofdaysAd);
                        }catch (Exception e){
                            e.printStackTrace();
                            netWorkAdcount = 6;
                        }
                        try {
                            // Both counts are set together, so a response carrying only one delay
                            // still resets the other to its default.
                            BaseValues.setAdMaxCounts(netWorkAdcount, offlineADCount,1); //setting both network and offline counts at once
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        //home fetch flag
                        try{
                            String fetchhome = mainObj.getJSONObject("ads").getString("fetchHome");
                            // fetchHome is stored as the raw string, with no static copy and no
                            // check for true or false.
                            BaseValues.prefs.edit().putString("fetchhome", fetchhome).apply();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // to disable or showing videos
                        try{
                            String videosEnableValue = mainObj.getJSONObject("ads").getString("videosEnabled");
                            // videosEnabled is likewise saved as received, without a static copy.
                            BaseValues.prefs.edit().putString("videosEnabled", videosEnableValue).apply();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        //to enable or disable star rating UI
                        try{
                            String enableStarRating = mainObj.getJSONObject("ads").getString("starRating");
                            // Empty strings and any other value leave both the preference and the
                            // static flag untouched. For example, TRUE in capitals is ignored
                            // because equals is case-sensitive.
                            if(enableStarRating != null && !enableStarRating.isEmpty()) {
                                if (enableStarRating.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableStarRating", true).apply();
                                    BaseValues.enableStarRating = true;
                                } else if (enableStarRating.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableStarRating", false).apply();
                                    BaseValues.enableStarRating = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //to enable or disable push caching
                        try{
                            // pushCaching follows the same exact true or false rule and updates
                            // both the preference and the static flag.
                            String enablepushCaching = mainObj.getJSONObject("ads").getString("pushCaching");
                            if(enablepushCaching != null && !enablepushCaching.isEmpty()) {
                                if (enablepushCaching.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enablepushCaching", true).apply();
                                    BaseValues.enablepushCaching = true;
                                } else if (enablepushCaching.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enablepushCaching", false).apply();
                                    BaseValues.enablepushCaching = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //to enable or disable native ad
                        try{
                            // Each native ad placement has its own key and flag: general, home,
                            // category and recipe. All are read under the same true or false rule.
                            String enableNativeAd = mainObj.getJSONObject("ads").getString("nativeAd");
                            if(enableNativeAd != null && !enableNativeAd.isEmpty()) {
                                if(enableNativeAd.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAd", true).apply();
                                    BaseValues.enableNativeAd = true;
                                }
                                else if(enableNativeAd.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAd", false).apply();
                                    BaseValues.enableNativeAd = false;

                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // to enable or disable native ad in home screen
                        try{
                            String enableNativeAdHome = mainObj.getJSONObject("ads").getString("nativeAdHome");
                            if(enableNativeAdHome != null && !enableNativeAdHome.isEmpty()) {
                                if(enableNativeAdHome.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdHome", true).apply();
                                    BaseValues.enableNativeAdHome = true;

                                }
                                else if(enableNativeAdHome.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdHome", false).apply();
                                    BaseValues.enableNativeAdHome = false;

                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // to enable or disable exit interstitial
                        try{
                            // The exit interstitial flag follows the same rule, so an absent key
                            // keeps the last stored choice.
                            String enableExitInter = mainObj.getJSONObject("ads").getString("enableExitInter");
                            if(enableExitInter != null && !enableExitInter.isEmpty()) {
                                if(enableExitInter.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableExitInter", true).apply();
                                    BaseValues.enableExitInter = true;

                                }
                                else if(enableExitInter.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enableExitInter", false).apply();
                                    BaseValues.enableExitInter = false;

                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        //to enable or disable native ad in categories screen
                        try{
                            String enableNativeAdCategory = mainObj.getJSONObject("ads").getString("nativeAdCategory");
                            if(enableNativeAdCategory != null && !enableNativeAdCategory.isEmpty()) {
                                if(enableNativeAdCategory.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdCategory", true).apply();
                                    BaseValues.enableNativeAdCategory = true;

                                }
                                else if(enableNativeAdCategory.equals("false"))
                                {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdCategory", false).apply();
                                    BaseValues.enableNativeAdCategory = false;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        //to enable or disable native ad in recipe screen
                        try{
                            String enableNativeAdRecipe = mainObj.getJSONObject("ads").getString("nativeAdRecipe");
                            if(enableNativeAdRecipe != null && !enableNativeAdRecipe.isEmpty()) {
                                if(enableNativeAdRecipe.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdRecipe", true).apply();
                                    BaseValues.enableNativeAdRecipe = true;

                                }
                                else if(enableNativeAdRecipe.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdRecipe", false).apply();
                                    BaseValues.enableNativeAdRecipe = false;

                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                        //pop-in ad
                        try{
                            // A missing popinAd object or isVisible key counts as false, which
                            // switches the popup flag off further down.
                            popinAd = mainObj.getJSONObject("popinAd").getString("isVisible");

                        }catch (Exception e){
                            e.printStackTrace();
                            popinAd = "false";
                        }
                        try {
                            if (popinAd != null && !popinAd.isEmpty()){
                                if(popinAd.equals("true")){
                                    //can show popup
                                    String imgURL;
                                    // image, text and deeplink fall back to empty strings on a
                                    // JSON error. package is caught with a broader exception type
                                    // but also defaults to empty.
                                    try {
                                        imgURL = mainObj.getJSONObject("popinAd").getString("image");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        imgURL = "";
                                    }

                                    String adText;
                                    try {
                                        adText = mainObj.getJSONObject("popinAd").getString("text");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        adText = "";
                                    }

                                    String adDeeplink;
                                    try {
                                        adDeeplink = mainObj.getJSONObject("popinAd").getString("deeplink");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        adDeeplink = "";
                                    }

                                    String adPackage;
                                    try {
                                        adPackage = mainObj.getJSONObject("popinAd").getString("package");

                                    }catch (Exception e){
                                        e.printStackTrace();
                                        adPackage = "";
                                    }

                                    // Nothing is stored unless both the image and the deeplink are
                                    // non-empty. Otherwise popupAdEnabled keeps its earlier value,
                                    // so a visible ad with no image neither enables nor disables
                                    // the popup. If the image loader was never initialised,
                                    // loadImage throws and the outer catch skips the rest of the
                                    // popup step.
                                    if (imgURL != null && adDeeplink != null && !imgURL.isEmpty() && !adDeeplink.isEmpty()) {
                                        BaseValues.prefs.edit().putString("adDeeplink", adDeeplink).apply();
                                        BaseValues.prefs.edit().putString("adImg", imgURL).apply();
                                        // Values go both to preferences and to the fields of this
                                        // service's own holder.
                                        baseValues.adDeeplink = adDeeplink;
                                        baseValues.adImg = imgURL;
                                        try {
                                            BaseValues.prefs.edit().putString("adPackage", adPackage).apply();
                                            baseValues.adPackage = adPackage;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        try {
                                            BaseValues.prefs.edit().putString("adText", adText).apply();
                                            baseValues.adText = adText;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // preload the ad image; the popup is enabled once it has loaded
                                        ImageLoader.getInstance().loadImage(baseValues.adImg, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String s, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                            }

                                            @Override
                                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                                try {
                                                    // The flag is set only on a successful load. Failure
                                                    // and cancellation leave it unchanged.
                                                    BaseValues.popupAdEnabled = true;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onLoadingCancelled(String s, View view) {
                                            }
                                        });
                                    }
                                } else {
                                    //can show default popup
                                    try {
                                        // An isVisible value other than true, including the false
                                        // default, disables the popup outright.
                                        BaseValues.popupAdEnabled = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else{
                                //can show default popup
                                try {
                                    // An empty isVisible string also disables the popup.
                                    BaseValues.popupAdEnabled = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //end pop-in ad

                        //festival splash screen
                        try{
                            // The popinAd variable is reused here for festival splash visibility,
                            // with the same false default.
                            popinAd = mainObj.getJSONObject("festivalSplash").getString("isVisible");
                        }catch (Exception e){
                            e.printStackTrace();
                            popinAd = "false";
                        }
                        try {
                            // A true value sets the festivalSplash preference at once. The static
                            // festivalSplash flag waits until one of the images has loaded.
                            if (popinAd != null && !popinAd.isEmpty() && popinAd.equals("true")) {
                                //can show festival splash
                                try{
                                    BaseValues.prefs.edit().putBoolean("festivalSplash", true).apply();

                                }catch(Exception e){
                                    e.printStackTrace();
                                }

                                String imgURL;

                                try {
                                    // Each of the six fields falls back to an empty string.
                                    // startDate and endDate are stored as received, without being
                                    // parsed.
                                    imgURL = mainObj.getJSONObject("festivalSplash").getString("image");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    imgURL = "";
                                }

                                String festivalText;
                                try {
                                    festivalText = mainObj.getJSONObject("festivalSplash").getString("text");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    festivalText = "";
                                }

                                String festivalAppIcon;
                                try {
                                    festivalAppIcon = mainObj.getJSONObject("festivalSplash").getString("appIcon");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    festivalAppIcon = "";
                                }

                                String festivalColor;
                                try {
                                    festivalColor = mainObj.getJSONObject("festivalSplash").getString("colour");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    festivalColor = "";
                                }
                                String startDate;
                                try {
                                    startDate = mainObj.getJSONObject("festivalSplash").getString("startDate");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    startDate = "";
                                }
                                String endDate;
                                try {
                                    endDate = mainObj.getJSONObject("festivalSplash").getString("endDate");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    endDate = "";
                                }
                                // Every field is saved even when empty, replacing any earlier
                                // festival values in preferences and in the holder.
                                try {

                                    BaseValues.prefs.edit().putString("festivalAppIcon", festivalAppIcon).apply();
                                    baseValues.festivalAppIcon = festivalAppIcon;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {

                                    BaseValues.prefs.edit().putString("festivalImg", imgURL).apply();
                                    baseValues.festivalImg = imgURL;

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                try {

                                    BaseValues.prefs.edit().putString("festivalColor", festivalColor).apply();
                                    baseValues.festivalColor = festivalColor;
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                                try {

                                    BaseValues.prefs.edit().putString("festivalText", festivalText).apply();
                                    baseValues.festivalText = festivalText;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {

                                    BaseValues.prefs.edit().putString("startDate", startDate).apply();
                                    baseValues.startDate = startDate;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {

                                    BaseValues.prefs.edit().putString("endDate", endDate).apply();
                                    baseValues.endDate = endDate;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // Either image finishing its load is enough to set the flag. With
                                // both URLs empty, the preference is true but this code never sets
                                // the static flag.
                                if(baseValues.festivalImg != null && !baseValues.festivalImg.isEmpty()) {
                                    ImageLoader.getInstance().loadImage(baseValues.festivalImg, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            try {
                                                BaseValues.festivalSplash = true;
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {

                                        }
                                    });
                                }
                                if(baseValues.festivalAppIcon != null && !baseValues.festivalAppIcon.isEmpty()) {
                                    // The app icon loads independently of the splash image, and
                                    // either completion sets the same flag.
                                    ImageLoader.getInstance().loadImage(baseValues.festivalAppIcon, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            BaseValues.festivalSplash = true;
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {

                                        }
                                    });
                                }
                            } else {
                                try {
                                    // Any value other than true clears both the static flag and
                                    // the preference, ending an earlier festival.
                                    BaseValues.festivalSplash = false;
                                    BaseValues.prefs.edit().putBoolean("festivalSplash", false).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        //end festival splash screen

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed or retried config request changes nothing, so every flag keeps its
                // stored value.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                }

                @Override
                public void onRetry(int retryNo) {
                }
                @Override
                public void onStart() {
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a process whose name equals the package name is at foreground
     * importance. A process whose name carries a colon suffix does not match. A null process list
     * or any exception gives false, which the payload branch treats as background, so the
     * notification is shown.
     */
    public boolean isAppInForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = context.getPackageName();

            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
        }catch (Exception e){
            // treated as not in foreground
        }
        return false;
    }
    /**
     * Closes the working connections on all six database helpers before the service goes away.
     * Nothing is closed if no message ever created the holder. All six closes share one try, so
     * one that throws skips the rest.
     */
    @Override
    public void onDestroy() {
        try{
            if (baseValues != null) {
                baseValues.db_sqlite_operations.closeWorking();
                baseValues.db_sqlite_operations_clearables.closeWorking();
                baseValues.db_sqlite_operations_collections.closeWorking();
                baseValues.db_sqlite_operations_logs.closeWorking();
                baseValues.db_sqlite_operations_others.closeWorking();
                baseValues.db_sqlite_operations_search.closeWorking();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Entry point for each data message. Keys are tested in a fixed order, and only the first
     * match among cancelNotifications, killswitch, updatehomepage, payload, deeplink and chat
     * runs. Any other message is handled as a legacy category push. All of this is skipped when
     * maxversion is below the installed version code.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.e("GCMIntentService", "Received message");
            // The map is raw, so each value is read with toString. A missing key gives null and
            // would throw, which is why most reads are guarded by containsKey or a try.
            Map mdata = remoteMessage.getData();
            Log.e("GCMIntentService", String.valueOf(mdata));
            // Stays 1 unless maxversion parses and is lower than the installed versionCode.
            // Example: maxversion 40 on build 41 sets it to 0, so no notification or branch
            // prefetch runs, though the ad config is still fetched.
            int active_version = 1;
            Context context = getApplicationContext();

            long schedule_time = 0;
            boolean stopBln = false;
            String priority = "1", category_title = "", channel = "Others";
            try {
                if (mdata.containsKey("maxversion")) {
                    int max_version;
                    max_version = Integer.parseInt(mdata.get("maxversion").toString());
                    if (max_version < context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode) {
                        active_version = 0;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (mdata.containsKey("schedule")) {
                    String str_time = mdata.get("schedule").toString();
                    // schedule is absolute epoch milliseconds. A non-numeric value resets it to 0,
                    // which means show immediately.
                    schedule_time = Long.parseLong(str_time);
                }
            } catch (Exception e) {
                e.printStackTrace();
                schedule_time = 0;
            }
            try {
                if (mdata.containsKey("channel")) {
                    channel = mdata.get("channel").toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                channel = "Others";
                // A failure while reading channel also drops any schedule, so the push shows
                // immediately under Others.
                schedule_time = 0;
            }

            try {
                GoogleAnalytics.getInstance(this).getLogger().setLogLevel(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The holder is created once per service instance and reused. Both writable opens
                // run on every message, before any branch reads the database.
                tracker = ((AnalyticsApplication) this.getApplication()).getTracker();
                if (baseValues == null) {
                    baseValues = new BaseValues(context, tracker, FirebaseAnalytics.getInstance(this));
                }
                baseValues.db_sqlite_operations.openWritable();
                baseValues.db_sqlite_operations_clearables.openWritable();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (active_version != 0) {
                // Key order decides precedence. A message carrying cancelNotifications runs only
                // the cancel, even if it also has killswitch or a deeplink.
                if (mdata.containsKey("cancelNotifications")) {
                    try{
                        cancelScheduledNotifications();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    if (mdata.containsKey("killswitch")) {
                        try {
                            // killswitch wipes the database and refetches the home page from
                            // scratch.
                            prefetch(context, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ((mdata.containsKey("updatehomepage"))) {
                        try {
                            prefetch(context, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mdata.containsKey("payload")) {
                        Log.i("GCMIntentService", "cookAILink deeplink push : " + mdata);

                        mdata.get("payload").toString();

                        // read the individual fields from the message data
                        JSONObject jsonObject = new JSONObject(mdata);
                        // The whole data map became a JSONObject. optString returns an empty
                        // string for any missing field, so title, body, image and link are never
                        // null.
                        String title = jsonObject.optString("title");
                        String body = jsonObject.optString("body");
                        String imgUrl = jsonObject.optString("image_url");
                        String actionLink = jsonObject.optString("action_link");

                        Log.d("GCMIntentService", "Title: " + title);
                        Log.d("GCMIntentService", "Body: " + body);
                        Log.d("GCMIntentService", "imgUrl: " + imgUrl);
                        Log.d("GCMIntentService", "Action Link: " + actionLink);
                        if(isAppInForeground(getApplicationContext())){
                            // nothing is shown while the app is in the foreground
                            Log.i("GCMIntentService", "cookAILink app foreground");
                        } else {
                            // A notification id from the clock, which fits in an int because the
                            // remainder is below Integer.MAX_VALUE. Example: 5,000,000,000 ms
                            // minus twice 2,147,483,647 gives 705,032,706. Pushes even a
                            // millisecond apart therefore get different ids and stack rather than
                            // replace each other.
                            int notifyID = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
                            // An empty action link still yields the bare actionLink/ prefix as the
                            // deep link.
                            String deeplinkURL = "actionLink/"+ actionLink;
                            // Download the image and show the notification while the app is inactive
                            if(!imgUrl.isEmpty()){
                                Bitmap bitmap;
                                try {
                                    try {
                                        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                                                .cacheOnDisk(true).cacheInMemory(true)
                                                .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                                                .resetViewBeforeLoading(true)
                                                .showImageForEmptyUri(R.drawable.placeholder)
                                                .showImageOnFail(R.drawable.placeholder)
                                                .showImageOnLoading(R.drawable.placeholder).build();

                                        // The image loader singleton is set up here only if
                                        // nothing initialised it before. It gets three threads,
                                        // the values 5,000 and 20,000 passed to
                                        // BaseValues.imageDownloader, and a 90,000,000-byte disk
                                        // cache in the app cache directory. LruDiskCache declares
                                        // IOException, which the inner catch handles.
                                        if (!ImageLoader.getInstance().isInited()) {
                                        File cacheDir = StorageUtils.getCacheDirectory(context);
                                        ImageLoaderConfiguration config =
                                                new ImageLoaderConfiguration.Builder(context)
                                                        .defaultDisplayImageOptions(defaultOptions)
                                                        .threadPoolSize(3)
                                                        .imageDownloader(BaseValues.imageDownloader(
                                                                context, 5 * 1000, 20 * 1000))
                                                        .diskCache(new LruDiskCache(cacheDir,
                                                                new HashCodeFileNameGenerator(),
                                                                90 * 1000 * 1000)).build();
                                        ImageLoader.getInstance().init(config);
                                        }

                                        // If setup threw before this point on the first image
                                        // push, imageLoader stays null. The load below then fails
                                        // into the outer catch, leaving the bitmap null.
                                        if(imageLoader == null){
                                            imageLoader = ImageLoader.getInstance();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // loadImageSync blocks this message thread until the image is
                                    // downloaded or fails. 400 by 300 is the target size the
                                    // decoded bitmap is scaled toward.
                                    bitmap = imageLoader.loadImageSync(imgUrl, new ImageSize(400, 300));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    bitmap = null;
                                }

                                try {
                                    // If showing with the bitmap throws, the same notification is
                                    // tried once more without it.
                                    showNotification(context, body, deeplinkURL, bitmap, title, "1", null, schedule_time, stopBln, channel, notifyID);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showNotification(context, body, deeplinkURL, null, title, "1", null, schedule_time, stopBln, channel, notifyID);
                                }
                            }
                            else{
                                showNotification(context, body, deeplinkURL, null, title, "1", null, schedule_time, stopBln, channel, notifyID);
                            }
                        }
                    } else if (mdata.containsKey("deeplink")) {
                        String message;
                        // When a deeplink is present but message or imgURL is missing, the message
                        // becomes empty and the image step is skipped.
                        String deeplinkURL = mdata.get("deeplink").toString();

                        Log.i("GCMIntentService", "Received deeplink push");
                        Log.i("GCMIntentService", "deeplinkURL : "+deeplinkURL);
                        String categoryTitle = "", calltoActionTxt=null;
                        try {
                            if (mdata.containsKey("category_display")) {
                                categoryTitle = mdata.get("category_display").toString();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            if (mdata.containsKey("priority")) {
                                priority = mdata.get("priority").toString();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            if(mdata.containsKey("calltoaction")){
                                calltoActionTxt = mdata.get("calltoaction").toString();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            message = mdata.get("message").toString();
                        } catch (Exception e){
                            e.printStackTrace();
                            message = "";
                        }
                        String imgUrl;
                        try {
                            imgUrl = mdata.get("imgURL").toString();
                        } catch (Exception e){
                            imgUrl = "";
                        }
                        CommonUtilities.displayMessage(context, "");

                        // Notifies user of a new message.
                        if(imgUrl != null && !imgUrl.isEmpty()) {
                            // Scheduled deeplink pushes never download their image. Only immediate
                            // ones can get the picture layout.
                            if(schedule_time == 0) {
                                Bitmap bitmap;
                                try {
                                    try {
                                        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                                                .cacheOnDisk(true).cacheInMemory(true)
                                                .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                                                .resetViewBeforeLoading(true)
                                                .showImageForEmptyUri(R.drawable.placeholder)
                                                .showImageOnFail(R.drawable.placeholder)
                                                .showImageOnLoading(R.drawable.placeholder).build();

                                        if (!ImageLoader.getInstance().isInited()) {
                                        File cacheDir = StorageUtils.getCacheDirectory(context);
                                        ImageLoaderConfiguration config =
                                                new ImageLoaderConfiguration.Builder(context)
                                                        .defaultDisplayImageOptions(defaultOptions)
                                                        .threadPoolSize(3)
                                                        .imageDownloader(BaseValues.imageDownloader(
                                                                context, 5 * 1000, 20 * 1000))
                                                        .diskCache(new LruDiskCache(cacheDir,
                                                                new HashCodeFileNameGenerator(),
                                                                90 * 1000 * 1000)).build();
                                        ImageLoader.getInstance().init(config);
                                        }

                                        if(imageLoader == null){
                                            imageLoader = ImageLoader.getInstance();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    bitmap = imageLoader.loadImageSync(imgUrl, new ImageSize(400, 300));
                                } catch (Exception e) {
                                    bitmap = null;
                                    e.printStackTrace();
                                }

                                try {
                                    // category_display becomes the title and calltoaction the
                                    // action button label. 112 is the shared id whose effects are
                                    // described in showNotification.
                                    showNotification(context, message, deeplinkURL, bitmap, categoryTitle, priority, calltoActionTxt, schedule_time, stopBln, channel, 112);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                    showNotification(context, message, deeplinkURL, null, categoryTitle, priority, calltoActionTxt, schedule_time, stopBln, channel, 112);
                                }
                            }
                            else{
                                showNotification(context, message, deeplinkURL, null, categoryTitle, priority, calltoActionTxt, schedule_time, stopBln, channel, 112);
                            }
                        }
                        else{
                            showNotification(context, message, deeplinkURL, null, categoryTitle, priority, calltoActionTxt, schedule_time, stopBln, channel, 112);
                        }
                    } else if(mdata.containsKey("chat")){
                        Log.i("GCMIntentService", "Received chat push");
                        // Notifies user of a new message.
                        String message = mdata.get("price").toString();
                        // Chat pushes read their text from the price key and open a fixed feedback
                        // deep link with no title.
                        showNotification(context, message, "recipehub.example/feedback", null,  "", "1", null, schedule_time, stopBln, channel, 112);
                    } else {
                        Log.i("GCMIntentService", "Received old push");
                        String message;
                        if (mdata.containsKey("price")) {
                            message = mdata.get("price").toString();
                        } else {
                            message = "";
                        }

                        if (mdata.containsKey("pushtype")) {
                            try {
                                Integer.parseInt(mdata.get("pushtype").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        String cat_msg;
                        try {
                            if (mdata.containsKey("category")) {
                                cat_msg = mdata.get("category").toString();
                            } else {
                                cat_msg = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            cat_msg = "";
                        }

                        try {
                            // Legacy pushes reset priority explicitly, defaulting to 1 when the
                            // key is absent or unreadable.
                            if (mdata.containsKey("priority")) {
                                priority = mdata.get("priority").toString();
                            } else {
                                priority = "1";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            priority = "1";
                        }

                        if (mdata.containsKey("img")) {
                            try {
                                mdata.get("img").toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            if (mdata.containsKey("category_display")) {
                                category_title = mdata.get("category_display").toString();
                            } else {
                                category_title = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            category_title = "";
                        }

                        CommonUtilities.displayMessage(context, "");

                        // Notifies user of a new message.
                        if (cat_msg != null && !cat_msg.isEmpty()) {
                            // The category key becomes the tail of a recipe-category deep link. A
                            // legacy push without a category reaches no showNotification call and
                            // shows nothing.
                            String deeplinkURL = "recipehub.example/recipecategory/" + cat_msg;
                            showNotification(context, message, deeplinkURL, null, category_title, priority, null, schedule_time, stopBln, channel, 112);
                        }
                    }
                }
            }
            try {
                // Requested after whichever branch ran, including for version-blocked messages, so
                // ad settings refresh on each push that gets this far.
                fetchAdConfig(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // This check runs regardless of the version test. An updatehomepage message on an
                // outdated build therefore still refreshes the home page.
                if (mdata.containsKey("updatehomepage")) {
                    try {
                        prefetch(context, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by Firebase when the registration token changes. The token is only stored locally
     * here; nothing in this class sends it to a server.
     */
    @Override
    public void onNewToken(String token) {
        try{
            Log.i("Token refresh", "gcm Device registered: regId = " + token);
            storeFcmToken(token);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }


}
