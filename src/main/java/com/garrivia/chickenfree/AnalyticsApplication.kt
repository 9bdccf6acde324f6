/*
 * Sets up process-wide state when the app starts: it fills the companion's static preference,
 * utility and Room database holders, registers the "Others" notification channel on Android O and
 * later, and starts ads SDK setup on a background thread. Other code reads appPref, appUtils and
 * appDatabase from the companion. Those lateinit fields throw UninitializedPropertyAccessException
 * if read before onCreate runs. WorkManager's configuration is built on request, and one analytics
 * Tracker is created lazily on first access.
 */
package com.garrivia.chickenfree

import android.annotation.SuppressLint
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

import androidx.work.Configuration
import com.garvatia.dbRoom.AppDatabase
import com.garvatia.utils.AppPref
import com.garvatia.utils.AppUtils
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.gson.Gson
import com.garrivia.dietrecipes.R

 class AnalyticsApplication : Application(), Configuration.Provider {
    // WorkManager starts on demand from here (no manifest merging brings its initializer).
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    var tracker: Tracker? = null
        /**
         * The getter is synchronized, so threads that race on the first access still create a
         * single Tracker. Later calls return the cached one.
         */
        @Synchronized get() {
            if (field == null) {
                var analytics: GoogleAnalytics? = null
                analytics = GoogleAnalytics.getInstance(this)
                field = analytics!!.newTracker(R.xml.app_tracker)
            }
            return field!!
        }

    override fun onCreate() {
        super.onCreate()

        appPref = AppPref(applicationContext)
        appUtils = AppUtils(applicationContext)
        // The !! makes startup fail with a NullPointerException if getAppDataBase returns null,
        // rather than leaving a null database behind.
        appDatabase = AppDatabase.getAppDataBase(applicationContext)!!
        // GCMIntentService posts to the default channel "Others", which must be registered first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) getSystemService(NotificationManager::class.java)!!
            .createNotificationChannel(NotificationChannel("Others", "Others", NotificationManager.IMPORTANCE_DEFAULT))
        // Ads setup runs on its own thread so onCreate does not block on it. Any exception it
        // throws is only printed, and the app keeps starting.
        Thread(Runnable {
            try {
                MobileAds.initialize(this) { }


            } catch (e: Exception) {
                e.printStackTrace()
            }

        }).start()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var appPref: AppPref

        @SuppressLint("StaticFieldLeak")
        lateinit var appUtils: AppUtils

        /**
         * One shared Gson instance, declared var so it can be swapped.
         */
        var gson = Gson()
        lateinit var appDatabase: AppDatabase
    }
}
