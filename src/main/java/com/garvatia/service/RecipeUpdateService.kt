/*
 * Runs a foreground data-sync service that downloads the home feed, flattens its categories,
 * banner groups and banners into FoodC rows, and stores them in Room while showing a progress
 * notification. onStartCommand raises the foreground notification and calls getAllFoodData, whose
 * RxJava request delivers to responseApiRequestResponse or handleError on the main thread. A
 * successful parse passes the list to saveFoodCListIntoRoom, which broadcasts CATEGORIES_UPDATED,
 * inserts rows on the IO dispatcher while refreshing notification 1101, then broadcasts
 * PREDICTIONS_UPDATED and stops the service. The failure paths shown end in stopSelf, and
 * onDestroy disposes the pending request.
 */
package com.garvatia.service

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.garvatia.R
import com.garvatia.dbRoom.AppDatabase
import com.garvatia.models.FoodC
import com.garvatia.models.HeroesSlide
import com.garvatia.utils.AppPref
import com.garvatia.utils.AppUtils
import com.garvatia.web_service.APIExecutor
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class RecipeUpdateService : Service() {
    /**
     * Returned by onBind so that bound clients in the same process get this service instance
     * through LocalBinder.service.
     */
    private val mBinder: IBinder = LocalBinder()
    lateinit var requestInterface: Observable<Response<JsonObject>>
    /**
     * Holds the single in-flight feed request; it is replaced on every getAllFoodData call and
     * disposed in onDestroy.
     */
    private var myCompositeDisposable: CompositeDisposable? = null
    lateinit var appPref: AppPref
    var gson: Gson = Gson()

    lateinit var appUtils: AppUtils
    lateinit var appDb: AppDatabase

    override fun onCreate() {
        super.onCreate()
        try {
            appPref = AppPref(applicationContext)
            appUtils = AppUtils(applicationContext)
            // If getAppDataBase returns null, the !! throws, the catch below stops the service,
            // and appDb stays uninitialized.
            appDb = AppDatabase.getAppDataBase(applicationContext)!!

        } catch (e: Exception) {
            e.printStackTrace()
            stopSelf()
        }
    }

    /**
     * Each start re-shows the foreground notification and issues a new request, cancelling any
     * request still pending from an earlier start.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Started with startForegroundService: the progress notification makes it a foreground service.
        ServiceCompat.startForeground(this, NOTIFICATION_ID, createNotification(UpdateProgress(0, 0, true)), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        try {
            getAllFoodData()
        } catch (e: Exception) {
        }

        // If the process is killed before stopSelf, the system restarts the service and redelivers
        // the last intent, which repeats the download.
        return START_REDELIVER_INTENT
    }


    /**
     * Builds a fresh notification for each progress step; the caller decides whether it is shown
     * through startForeground or through notify.
     */
    private fun createNotification(progress: UpdateProgress): Notification {

        val progresNow =
            progress.progress.toFloat() / progress.max.toFloat()

        // Percent of work done, for example progress 41 of max 50 gives 82, which is above 80 and
        // selects "Almost Done".
        val progres = progresNow * 100

        val id = "CookBookRecipes"
        val name: CharSequence = "General"
        val notificationView =
            RemoteViews(packageName, R.layout.notification_01)

        if (progres > 80) {
            notificationView.setTextViewText(R.id.tvTitle, "Almost Done")
        } else {
            notificationView.setTextViewText(R.id.tvTitle, "Updating Food Database")
        }

        // The interm flag maps to the indeterminate argument, so the bar ignores max and progress
        // while it is true.
        notificationView.setProgressBar(
            R.id.progressBar,
            progress.max,
            progress.progress, progress.interm
        )


        val mBuilder = NotificationCompat.Builder(this, id)

        val interrupt = R.drawable.ic_notification_01
        val titleIcon = BitmapFactory.decodeResource(
            this.resources,
            interrupt
        )

        val smallIcon = R.drawable.ic_notification_01

        mBuilder.setContentTitle("FoodUpdate")
            .setContentText("")
            .setLargeIcon(titleIcon)
            .setSmallIcon(smallIcon)
            .setAutoCancel(false).setCustomBigContentView(notificationView)
            .setOngoing(true)

        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O; re-registering the same id does not add a second
        // channel, so calling this on every update is tolerated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val notificationChannel =
                NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW)
            mNotificationManager.createNotificationChannel(notificationChannel)
            mBuilder.setChannelId(id)
        }

        return mBuilder.build()
    }


    /**
     * Chooses one of four endpoints: a stored appParameters string is appended to the grid URL,
     * otherwise the language and package name are sent as query fields.
     */
    private fun getAllFoodData() {

        var language = appPref.getData("lang")

        // Disposing first means a repeated start drops the older response instead of saving two
        // overlapping lists.
        myCompositeDisposable?.dispose()
        myCompositeDisposable = CompositeDisposable()

        var path = appPref.getData("appParameters")
        if (path.isNotEmpty()) {
            // Premium users get the extra "&data=1&datanew=1" flags on the same URL.
            if (appPref.isUserPremium()) {
                requestInterface =
                    APIExecutor.getApiService(
                        applicationContext.cacheDir,
                        0
                    )
                        .getMainHomeData(
                            "https://api.example/RIA//grid.php?page=home&type=home" + path + "&data=1&datanew=1"
                        )
            } else {
                requestInterface =
                    APIExecutor.getApiService(
                        applicationContext.cacheDir,
                        0
                    )
                        .getMainHomeData(
                            "https://api.example/RIA//grid.php?page=home&type=home" + path
                        )


            }


        } else {

            if (appPref.isUserPremium()) {

                requestInterface =
                    APIExecutor.getApiService(
                        applicationContext.cacheDir,
                        0
                    )
                        .getFoodDataPremium(
                            "home",
                            "home",
                            language, packageName,
                            "1", "1", "", ""
                        )


            } else {
                Log.e("saJKHKSASDSD", "NORMAL")
                requestInterface =
                    APIExecutor.getApiService(
                        applicationContext.cacheDir,
                        0
                    )
                        .getFoodData("home", "home", language, packageName, "", "")
            }


        }


        if (myCompositeDisposable != null) {

            // The request runs on the io scheduler and results are delivered on the main thread,
            // so both callbacks touch preferences and start coroutines from the main thread.
            myCompositeDisposable!!.add(

                requestInterface.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                    }
                    .doOnTerminate {
                    }

                    .subscribe(
                        { responseApiRequestResponse(it) },
                        {
                            handleError(it)

                        })
            )
        }
    }

    /**
     * Inserts rows one by one on the IO dispatcher; with an empty list the loop never runs, so
     * neither the final broadcast nor stopSelf happens here.
     */
    private fun saveFoodCListIntoRoom(searchModelList: ArrayList<FoodC>) {

        MainScope().launch {

            withContext(Dispatchers.IO)
            {


                val count = searchModelList.size
                // Categories are announced before any row is inserted, as the preferences were
                // already updated by responseApiRequestResponse.
                updateCategories()
                val foodDao = appDb.foodCatDao()

                for (i in 0 until count) {
                    // Each notification update hops to Main before the insert; for count 200,
                    // index 170 gives 85 percent and the "Almost Done" title, and the bar never
                    // shows full because the last index is count - 1.
                    withContext(Dispatchers.Main) {

                        updateNotification(UpdateProgress(count, i, false))


                    }

                    foodDao.insertFoodC(searchModelList[i])


                    // Only the final row triggers the completion broadcast and stops the service,
                    // after all earlier inserts have finished.
                    if (i == searchModelList.size - 1) {
                        updateUI()
                        stopSelf()
                    }

                }

            }


        }

    }

    /**
     * Carries max, current progress and the indeterminate flag into createNotification.
     */
    data class UpdateProgress(var max: Int, var progress: Int, var interm: Boolean)

    /**
     * Posts under id 1101, the same value as NOTIFICATION_ID, so each update replaces the
     * foreground notification instead of adding a new one.
     */
    internal fun updateNotification(progress: UpdateProgress) {
        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.notify(
            1101,
            createNotification(progress)
        )
    }


    /**
     * Called for network or stream errors; a null message makes the !! throw, which is swallowed
     * so stopSelf still runs.
     */
    fun handleError(error: Throwable?) {
        if (error != null) {
            try {

                Log.e("api_request", error.message!!)

            } catch (e: Exception) {

            }

        }
        stopSelf()
    }


    inner class LocalBinder : Binder() {
        val service: RecipeUpdateService
            get() = this@RecipeUpdateService
    }

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    /**
     * Disposing here stops a late response from saving or broadcasting after the service is gone.
     */
    override fun onDestroy() {
        myCompositeDisposable?.dispose()
        super.onDestroy()
    }


    /**
     * Non-successful responses stop the service at once; successful ones are parsed, and any
     * exception in the parse also ends in stopSelf.
     */
    fun responseApiRequestResponse(response: Response<JsonObject>) {

        Log.e("saJKHKSAD", "RES=> ${response.body()}")
        Log.e("saJKHKSASDSD", "URL=> ${response.raw().request.url}")

        if (response.isSuccessful) {

            Log.e("abcdsvs", "isSuccessful")
            try {

                MainScope().launch {
                    withContext(Dispatchers.IO)
                    {
                    }
                }

                // The cast throws when the body or its "home" entry is missing or not an object,
                // which lands in the outer catch.
                var mainObj = response.body()?.get("home") as JsonObject
                var categoryList: JsonArray? = mainObj.get("categoryList")?.asJsonArray
                var banners: JsonArray? = mainObj.get("banners")?.asJsonArray
                var heroesList: JsonArray? = mainObj.get("sheroes")?.asJsonArray
                var foodcArr: ArrayList<FoodC> = ArrayList<FoodC>()
                var saved = false
                // The raw category JSON is kept in preferences even when later parsing fails,
                // because this block runs first and its errors are swallowed.
                try {
                    appPref.setCategoryList(Gson().toJsonTree(categoryList).toString())
                } catch (e: Exception) {

                }


                // A missing "sheroes" array or a malformed hero is ignored here, so category
                // parsing still continues.
                try {
                    var heroArr: ArrayList<HeroesSlide> = ArrayList<HeroesSlide>()
                    for (c in heroesList!!) {
                        var data =
                            gson.fromJson(c, HeroesSlide::class.java)


                        heroArr.add(data)

                    }
                    appPref.putHeroesBanner(heroArr)

                } catch (e: Exception) {

                }


                // Each child of each category becomes a FoodC tagged with its parent name; a null
                // categoryList throws and stops the service.
                for (k in 0 until categoryList!!.size()) {
                    val catName: String =
                        (categoryList.get(k) as JsonObject).get("name").asString

                    var subCatList = (categoryList.get(k) as JsonObject).get("children").asJsonArray
                    for (j in 0 until subCatList.size()) {

                        var data =
                            gson.fromJson(
                                subCatList.get(j),
                                FoodC::class.java
                            )

                        data.setCategoryName(catName)

                        // The search tag combines item and category name, for example "Pancakes
                        // Breakfast".
                        data.setSearchTag("${data.getName()} ${data.getCategoryName()}")

                        foodcArr.add(data)

                    }


                    // After the last category, the banner lists are added too before saving.
                    if (categoryList.size() - 1 == k) {

                        // Banner groups are read only once, inside the last category pass, and
                        // their children are flattened the same way as categories.
                        var bannerList = mainObj.get("bannerList")?.asJsonArray



                        for (i in 0 until bannerList!!.size()) {
                            val catName: String =
                                (bannerList.get(i) as JsonObject).get("name").asString


                            var subCatList = (bannerList.get(i) as JsonObject).get("children").asJsonArray
                            for (j in 0 until subCatList.size()) {

                                var data =
                                    gson.fromJson(
                                        subCatList.get(j),
                                        FoodC::class.java
                                    )

                                data.setCategoryName(catName)

                                data.setSearchTag("${data.getName()} ${data.getCategoryName()}")

                                foodcArr.add(data)

                            }


                            if (i == bannerList.size() - 1) {

                                // Top-level banners are read once, inside the last banner group
                                // pass; each takes its "img" field, and its search tag is the name
                                // alone.
                                var images = banners!!

                                for (c in 0 until banners.size()) {
                                    var data =
                                        gson.fromJson(
                                            banners.get(c),
                                            FoodC::class.java
                                        )

                                    var img =
                                        images.get(c).asJsonObject.get("img").asString
                                    data.setImages(img)
                                    data.setSearchTag("${data.getName()}")

                                    foodcArr.add(data)



                                    if (c == banners.size() - 1) {
                                        // Saving runs only once, on the last banner of the last
                                        // banner group of the last category. If categoryList,
                                        // bannerList or banners is empty, nothing is stored and
                                        // the service stops without saving.
                                        saved = true
                                        saveFoodCListIntoRoom(foodcArr)
                                    }
                                }


                            }


                        }



                    }


                }

                // Reached when an empty categoryList, bannerList or banners array meant saving
                // never started, so the service must stop itself.
                if (!saved) {
                    stopSelf()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                stopSelf()
            }

        } else {
            stopSelf()
        }


    }

    /**
     * Tells receivers that category data in preferences has been refreshed.
     */
    fun updateCategories() {
        var mIntent = Intent(ACTION_CATEOGORIES_FETCHED)

        sendBroadcast(mIntent)
    }


    /**
     * Sent after the last row is stored, so receivers can reload from Room.
     */
    fun updateUI() {
        Log.e("thisisbrodcast", "updateUI()");
        var mIntent = Intent(ACTION_PREDICTION_UPDATE)

        sendBroadcast(mIntent)
    }

    /**
     * The action strings are public so receivers can register for the broadcasts sent by
     * updateCategories and updateUI.
     */
    companion object {
        private const val TAG = "FoodModule"
        val ACTION_PREDICTION_UPDATE = "PREDICTIONS_UPDATED"
        val ACTION_CATEOGORIES_FETCHED = "CATEGORIES_UPDATED"
        private const val CHANNEL_ID = "CookBookRecipes"
        private val CHANNEL_NAME: CharSequence = "General"
        private const val NOTIFICATION_ID = 1101
    }
}
