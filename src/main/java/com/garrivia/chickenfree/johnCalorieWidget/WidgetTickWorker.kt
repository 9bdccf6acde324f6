/*
 * Refreshes the home-screen widgets of Widget2Provider from a remote API as a self-rescheduling
 * WorkManager job. doWork reads settings from the package-named shared preferences and decides
 * whether this is a first fill. Outside a first fill, a configured clock window can make it skip
 * the network call. Otherwise it fetches JSON, downloads one image with Glide, then for each
 * widget id compares and stores the per-id keys img_url_, title_, badge_ and img_path_, redrawing
 * only widgets whose content changed. Every path except the no-widgets one enqueues the next run
 * under the unique name W2_LOOP via scheduleNext2, while startNow2 runs it at once under W2_NOW.
 */
package com.garrivia.chickenfree.johnCalorieWidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.widget.RemoteViews

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.garrivia.chickenfree.Activities.MainActivity
import com.garrivia.dietrecipes.R

import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WidgetTickWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    /**
     * Returns true when the moment falls inside a one-hour window, start inclusive and end
     * exclusive, that begins at setClock today or at setClock yesterday. For example, with
     * "06:00", 06:30 is inside and 07:10 is outside.
     */
    private fun isWithinRefreshWindow(
        setClock: String,
        nowMillis: Long = System.currentTimeMillis()
    ): Boolean {
        // setClock is like "06:00"
        val parts = setClock.split(":")
        // A value such as "6" or "06:00:00" fails here, and a false result makes doWork skip the
        // API call.
        if (parts.size != 2) return false

        val sh = parts[0].toIntOrNull() ?: return false
        val sm = parts[1].toIntOrNull() ?: return false
        // Out-of-range values such as "24:00" or "07:75" are rejected rather than letting Calendar
        // roll them into the next hour or day.
        if (sh !in 0..23 || sm !in 0..59) return false

        val tz = TimeZone.getDefault()
        val now = Calendar.getInstance(tz).apply { timeInMillis = nowMillis }

        val todayStart = Calendar.getInstance(tz).apply {
            set(Calendar.HOUR_OF_DAY, sh)
            set(Calendar.MINUTE, sm)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val todayEnd = (todayStart.clone() as Calendar).apply {
            // Adding one hour gives the exclusive end, so with "06:00" the window is 06:00 up to
            // but not including 07:00.
            add(Calendar.HOUR_OF_DAY, 1)
        }

        // Check today window [todayStart, todayEnd)
        if (now.timeInMillis >= todayStart.timeInMillis &&
            now.timeInMillis <  todayEnd.timeInMillis
        ) return true

        // Check yesterday window [todayStart-1day, todayStart-1day+1h)
        val yStart = (todayStart.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
        // The yesterday window catches windows that cross midnight. With "23:30" and now at 00:15,
        // today's window starts later tonight, but yesterday's window, 23:30 to 00:30, contains
        // now.
        val yEnd   = (yStart.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, 1) }
        if (now.timeInMillis >= yStart.timeInMillis &&
            now.timeInMillis <  yEnd.timeInMillis
        ) return true

        return false
    }

    /**
     * Every early exit first calls scheduleNext2, except when no widgets exist, so the W2_LOOP
     * chain keeps running as long as at least one widget is placed.
     */
    override suspend fun doWork(): Result {
        Log.d("CalorieWidget", "Worker.doWork() start id=$id runAttemptCount=$runAttemptCount")

        val mgr = AppWidgetManager.getInstance(applicationContext)
        val ids = mgr.getAppWidgetIds(ComponentName(applicationContext, Widget2Provider::class.java))
        // Returns without rescheduling, so the chain stops here until something enqueues the
        // worker again.
        if (ids.isEmpty()) { Log.d("CalorieWidget", "no widgets present; success"); return Result.success() }

        // This is the same preferences file that scheduleNext2 reads refresh_mins from.
        val sp = applicationContext.getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE)

        val KeyUserId   = "user_id"
        val KeyRefresh  = "refresh_mins"

        // A missing or blank stored id falls back to "demouser".
        val userId = sp.getString(KeyUserId, null)?.takeIf { it.isNotBlank() } ?: "demouser"
        // The interval is clamped to 1 to 120 minutes, so a stored 0 becomes 1 and 500 becomes
        // 120. The default is 5.
        val refreshMins = sp.getInt(KeyRefresh, 5).coerceIn(1, 120)
        Log.d("CalorieWidget", "settings → userId=$userId, refresh=${refreshMins}m")
        // ---------- Decide if this run is a "bootstrap" (first fill) ----------
        val needsBootstrap = ids.any { id ->
            val hasUrl = !sp.getString("img_url_$id", null).isNullOrBlank()
            val hasTitle = !sp.getString("title_$id", null).isNullOrBlank()
            // A widget needs a first fill only when neither its URL nor its title is stored. One
            // such widget forces the API call for all of them.
            !hasUrl && !hasTitle
        }
        Log.d("CalorieWidget", "bootstrap=$needsBootstrap")
        // ---------- Time-window gate (ALWAYS bypass if bootstrap) ----------
        if (!needsBootstrap) {
            // A missing or blank clock disables the window gate, so every run calls the API.
            val setClock = sp.getString("refresh_clock_time", null)
            if (!setClock.isNullOrBlank()) {
                if (!isWithinRefreshWindow(setClock = setClock)) {
                    Log.d("CalorieWidget", "outside refresh window (${setClock} ±1h) → skip API, just reschedule")
                    // Failure paths use KEEP, so an already queued W2_LOOP request stays
                    // in place. This skip path and paths that refresh the widgets use REPLACE.
                    scheduleNext2(applicationContext, minutes = refreshMins, replace = true)
                    return Result.success()
                } else {
                    Log.d("CalorieWidget", "insde refresh window (${setClock} ±1h) → will call API")
                }
            } else {
                Log.d("CalorieWidget", "no KEY_CLOCK set -> no window gating on refresh")
            }
        } else {
            Log.d("CalorieWidget", "first-time bootstrap -> bypass window gate and call API now")
        }

        // ---------- Call API ----------
        val api = NetworkCallRetrofit.create()
        Log.d("CalorieWidget", "calling API…")
        Log.e("CalorieWidget",  "userId-> $userId" )

        // Any exception from the call reschedules with KEEP and returns retry. WorkManager then
        // reruns this request with its backoff, and any W2_LOOP run already queued stays
        // untouched.
        val res = try {
            api.awaitMainAPIData(userId = userId, appname = "cook-ai")
        } catch (t: Throwable) {
            Log.w("CalorieWidget", "API throw: ${t.message}", t)
            scheduleNext2(applicationContext, minutes = refreshMins, replace = false)
            return Result.retry()
        }
        if (res.isFailure) {
            Log.w("CalorieWidget", "API failure → ${res.exceptionOrNull()?.message}")
            scheduleNext2(applicationContext, minutes = refreshMins, replace = false)
            return Result.retry()
        }

        // Only a String body is parsed. Any other result type is treated like a failure and
        // retried.
        val bodyStr = (res.getOrNull() as? String) ?: run {
            Log.w("CalorieWidget", "API body not String (was=${res.getOrNull()?.javaClass?.simpleName})")
            scheduleNext2(applicationContext, minutes = refreshMins, replace = false)
            return Result.retry()
        }

        val root = try {
            // Malformed JSON, a non-object root, or an empty body, which Gson turns into null, all
            // throw a RuntimeException that is caught below.
            Gson().fromJson(bodyStr, JsonElement::class.java).asJsonObject
        } catch (e: RuntimeException) {
            Log.w("CalorieWidget", "Bad JSON: ${e.message}")
            scheduleNext2(applicationContext, minutes = refreshMins, replace = false)
            return Result.retry()
        }

        // If cookAiData is absent or not an object, both the title and the image URL come out
        // empty.
        val cook  = root.get("cookAiData")?.takeIf { it.isJsonObject }?.asJsonObject
        val newTitle = cook?.get("title")?.takeIf { !it.isJsonNull }?.asString?.trim().orEmpty()
        val newImg   = cook?.get("imageUrl")?.takeIf { !it.isJsonNull }?.asString?.trim().orEmpty()
        // A missing field gives 0. A non-numeric value makes asInt throw, and runCatching turns
        // that into 0.
        val streak   = runCatching { root.get("currentStreak")?.asInt ?: 0 }.getOrDefault(0)
        // A negative streak is shown as "0", so -3 becomes "0" and 7 becomes "7".
        val newBadge = if (streak > 0) streak.toString() else "0"
        Log.d("CalorieWidget", "parsed → title='$newTitle', badge='$newBadge', imageUrl='$newImg'")

        // With no image nothing is drawn or stored, and the run counts as a success on the normal
        // schedule.
        if (newImg.isBlank()) {
            Log.d("CalorieWidget", "no imageUrl → skip widget update")
            scheduleNext2(applicationContext, minutes = refreshMins, replace = true)
            return Result.success()
        }

        // ---------- Download bitmap ----------
        val bitmap = withContext(Dispatchers.IO) {
            try {
                // The submit(400, 400).get() call blocks until the load ends, which is why it runs
                // on the IO dispatcher.
                Glide.with(applicationContext)
                    .asBitmap()
                    .load(newImg)
                    .submit(400, 400)
                    .get() as Bitmap
            } catch (e: Throwable) {
                Log.w("CalorieWidget", "Glide failed: ${e.message}")
                null
            }
        }
        if (bitmap == null) {
            scheduleNext2(applicationContext, minutes = refreshMins, replace = true)
            return Result.success()
        }

        // Prepare the widget bitmap once
        val clipped = scaleBitmapToFit(bitmap)

        // ---------- Per widget (changed detection) ----------
        ids.forEach { id ->
            val prevUrl   = sp.getString("img_url_$id", null)
            val prevTitle = sp.getString("title_$id", null)
            // Only the URL and title are compared. If both match and only the streak moved, for
            // example from 3 to 4, the new badge is stored but the widget is not redrawn.
            val contentChanged = !(newImg == prevUrl && newTitle == prevTitle)

            // Always save the bitmap to cache
            val path = saveBitmapToCache(applicationContext, clipped, id)

            // Unchanged widgets still get their keys and cached image path rewritten, so the
            // stored state always matches the latest response.
            if (!contentChanged) {
                // The commit call writes synchronously and returns whether the write succeeded,
                // which is logged.
                val ok = sp.edit()
                    .putString("img_url_$id", newImg)
                    .putString("title_$id", newTitle)
                    .putString("badge_$id", newBadge)
                    .putString("img_path_$id", path)
                    .commit()
                Log.d("CalorieWidget", "id=$id unchanged → cache refreshed (commit=$ok), skip apply")
                return@forEach
            }

            // Build RemoteViews only when changed
            val views = RemoteViews(applicationContext.packageName, R.layout.widget2_layout)
            // A blank title or badge leaves whatever text the layout already shows.
            if (newTitle.isNotBlank()) views.setTextViewText(R.id.widget2MainText, newTitle)
            if (newBadge.isNotBlank()) views.setTextViewText(R.id.widget2BadgeText, newBadge)
            views.setImageViewBitmap(R.id.widget2Image, clipped)

            val intent = Intent(applicationContext, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            // Using the widget id as the request code gives each widget its own PendingIntent
            // instead of all of them sharing one. Android 12 and later require either
            // FLAG_IMMUTABLE or FLAG_MUTABLE.
            val pi = PendingIntent.getActivity(
                applicationContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget2Root, pi)
            views.setOnClickPendingIntent(R.id.widget2Image, pi)

            // State is persisted before updateAppWidget, so the cache is written even if the
            // update below throws.
            val ok = sp.edit()
                .putString("img_url_$id", newImg)
                .putString("title_$id", newTitle)
                .putString("badge_$id", newBadge)
                .putString("img_path_$id", path)
                .commit()
            Log.d("CalorieWidget", "persist(id=$id) commit=$ok path=$path")

            // A failing update is logged and the loop continues with the remaining widgets.
            try {
                mgr.updateAppWidget(id, views)
                Log.d("CalorieWidget", "updated id=$id (changed fields applied)")
            } catch (e: Exception) {
                Log.e("CalorieWidget", "updateAppWidget failed id=$id", e)
            }
        }

        // ---------- Reschedule ----------
        scheduleNext2(applicationContext, minutes = refreshMins, replace = true)
        return Result.success()
    }

    companion object {
        /**
         * Two unique names keep the recurring chain and the immediate run apart, so startNow2
         * never displaces the queued loop.
         */
        private const val W2_LOOP = "W2_LOOP"
        private const val W2_NOW  = "W2_NOW"
        /**
         * Runs as soon as a network connection is available. Because of KEEP, a call while an
         * unfinished W2_NOW request exists is ignored.
         */
        fun startNow2(context: Context) {
            val req = OneTimeWorkRequestBuilder<WidgetTickWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED).build()
                )
                .build()
            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(W2_NOW, ExistingWorkPolicy.KEEP, req)
            Log.d("CalorieWidget", "startNow(KEEP)")
        }
        /**
         * Cancels both the recurring chain and any pending immediate run.
         */
        fun cancelAll(context: Context) {
            val wm = WorkManager.getInstance(context)
            wm.cancelUniqueWork(W2_LOOP)
            wm.cancelUniqueWork(W2_NOW)
        }

        /**
         * When minutes is null, the interval comes from refresh_mins, clamped to 1 to 120 like in
         * doWork.
         */
        fun scheduleNext2(context: Context, minutes: Int? = null, replace: Boolean = false) {
            val sp = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            val mins = (minutes ?: sp.getInt("refresh_mins", 5)).coerceIn(1, 120)

            // The 30-second exponential backoff applies when a run returns Result.retry.
            val req = OneTimeWorkRequestBuilder<WidgetTickWorker>()
                .setInitialDelay(mins.toLong(), TimeUnit.MINUTES)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED).build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30L, TimeUnit.SECONDS)
                .build()

            // REPLACE swaps out any unfinished W2_LOOP request and restarts the delay. KEEP leaves
            // an existing one untouched and only enqueues when none is pending.
            val policy = if (replace) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP
            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(W2_LOOP, policy, req)

            Log.d("CalorieWidget", "scheduleNext() in $mins min")
        }

    }
}
