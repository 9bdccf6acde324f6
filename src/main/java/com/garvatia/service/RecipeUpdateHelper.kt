/*
 * Downloads the home-grid JSON, flattens its categories, banner lists and banners into one list of
 * FoodC rows, and stores that list in Room. initRecipeDataSync builds the request URL from AppPref
 * and calls getFoodDataFromJson, whose Retrofit callback hands the response back to the parser.
 * The parser also writes the raw category JSON and the hero slides into AppPref.
 * saveFoodCListIntoRoom then runs on the IO dispatcher: it sends ACTION_CATEOGORIES_FETCHED before
 * the first insert and ACTION_PREDICTION_UPDATE after the last one.
 */
package com.garvatia.service

import android.content.Context
import android.content.Intent
import android.util.Log
import com.garvatia.dbRoom.AppDatabase
import com.garvatia.models.FoodC
import com.garvatia.models.HeroesSlide
import com.garvatia.utils.AppPref
import com.garvatia.web_service.APIExecutor
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecipeUpdateHelper(val applicationContext: Context) {

    val TAG = "RecipeUpdateHelper"

    /**
     * The !! makes construction throw if getAppDataBase returns null, so a helper instance always
     * holds a database.
     */
    val appDb = AppDatabase.getAppDataBase(applicationContext)!!

    val gson = Gson()

    var appPref: AppPref = AppPref(applicationContext)


    /**
     * Action strings for the broadcasts that updateCategories and updateUI send, so receivers can
     * register for them.
     */
    companion object{
        val ACTION_PREDICTION_UPDATE = "PREDICTIONS_UPDATED"

        val ACTION_CATEOGORIES_FETCHED = "CATEGORIES_UPDATED"
    }

    /**
     * Passes null to the callback only on a network failure. Any HTTP response, including an error
     * status, is passed through, and its body() may then be null.
     */
    fun getFoodDataFromJson(
        url: String = "",
        callback: (Response<JsonObject>?) -> Unit
    ) {
        Log.e(TAG, "Food APi called")
        APIExecutor.getApiService(applicationContext.cacheDir, 0)
            .getDataFromUrl(url)
            .enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Log.e(TAG, t.message.toString())
                    Log.e(TAG, "Recipes Updating failed")
                    callback(null)
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    Log.e(TAG, "Recipes Response Got")
                    Log.e(TAG, response.body().toString())
                    Log.e(TAG, response.errorBody().toString())
                    callback(response)
                }
            })
    }


    fun initRecipeDataSync() {
        // The URL is chosen from four cases: saved appParameters with or without premium, or, with
        // no appParameters, the saved lang with premium flags or without them.
        val lang = appPref.getData("lang")
        val appParameters = appPref.getData("appParameters")
        var url_type_addon: String = ""
        if (appParameters.length > 0) {
            if (appPref.isUserPremium()) {
                url_type_addon =
                    "https://api.example/RIA//grid.php?page=home&type=home" + appParameters + "&data=1&datanew=1"
            } else {
                url_type_addon = "https://api.example/RIA//grid.php?page=home&type=home" + appParameters
            }
        } else if (appPref.isUserPremium()) {
            url_type_addon =
                "https://api.example/RIA//grid.php?page=home&type=home" + "&lang=" + lang + "&data=1&datanew=1&android&2021"
        } else {
            Log.e("saJKHKSASDSD","NORMAL")
            url_type_addon =
                "https://api.example/RIA//grid.php?page=home&type=home" + "&lang=" + lang + "&android&2021"
        }
        getFoodDataFromJson(url_type_addon) {
            // A non-null response with an empty or non-object "home" falls through without
            // parsing, so nothing is saved and no broadcast is sent.
            if (it != null) {

                try {
                    val root: JsonObject? = it?.body()
                    var home: JsonObject? = root?.get("home") as? JsonObject

                    if (home != null) {
                        val categoryList = home.get("categoryList")?.asJsonArray
                        val banners = home.get("banners")?.asJsonArray
                        val sheroes = home.get("sheroes")?.asJsonArray
                        val foodcLists = ArrayList<FoodC>()
                        try {
                            // The category JSON is stored before parsing, so a failure later in
                            // this callback still leaves it saved.
                            appPref.setCategoryList(com.google.gson.Gson().toJson(categoryList).toString())
                        } catch (e: Exception) {

                        }
                        try {
                            val heroesArrayList = ArrayList<HeroesSlide>()
                            // If "sheroes" is missing, the !! throws inside this inner try, which
                            // skips only the hero slides and lets parsing continue.
                            for (json in sheroes!!) {
                                val heroes =
                                    gson.fromJson(json, HeroesSlide::class.java)
                                heroesArrayList.add(heroes)
                            }
                            appPref.putHeroesBanner(heroesArrayList)
                        } catch (e: Exception) {

                        }
                        // parse the category list, then the banner lists and banners
                        for (i in 0 until categoryList!!.size()) {
                            val name = (categoryList.get(i) as JsonObject).get("name").asString
                            val children =
                                (categoryList.get(i) as JsonObject).get("children").asJsonArray
                            for (j in 0 until children.size()) {
                                val foodc = gson.fromJson(children.get(j), FoodC::class.java)
                                foodc.categoryName = name
                                // For example, an item named "Soup" under category "Dinner" gets
                                // the search tag "Soup Dinner".
                                foodc.searchTag = foodc.name + " " + foodc.categoryName
                                foodcLists.add(foodc)
                            }


                            // The banner lists are parsed only on the last category pass. If
                            // categoryList is empty, this block is never reached and nothing is
                            // saved.
                            if (i == categoryList.size() - 1) {
                                val bannerList = home.get("bannerList")?.asJsonArray
                                for (k in 0 until bannerList!!.size()) {
                                    val bName =
                                        (bannerList.get(k) as JsonObject).get("name").asString
                                    val bchildren =
                                        (bannerList.get(k) as JsonObject).get("children").asJsonArray
                                    for (l in 0 until bchildren.size()) {
                                        val foodc =
                                            gson.fromJson(bchildren.get(l), FoodC::class.java)
                                        foodc.categoryName = bName
                                        foodc.searchTag = foodc.name + " " + foodc.categoryName
                                        foodcLists.add(foodc)
                                    }


                                    // Likewise, the top-level banners are read only after the last
                                    // banner list. An empty bannerList or banners array means
                                    // saveFoodCListIntoRoom is never called.
                                    if (k == bannerList.size() - 1) {
                                        for (m in 0 until banners!!.size()) {
                                            val foodc =
                                                gson.fromJson(banners.get(m), FoodC::class.java)
                                            // Banner rows take their image from the "img" field,
                                            // and their search tag is the bare name with no
                                            // category part.
                                            foodc.images =
                                                banners.get(m).asJsonObject.get("img").asString
                                            foodc.searchTag = foodc.name.toString()
                                            foodcLists.add(foodc)

                                            // Saving happens once, after the final banner is
                                            // added. The list is therefore never empty when it
                                            // reaches Room.
                                            if (m == banners.size() - 1) {
                                                saveFoodCListIntoRoom(foodcLists)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (e: Exception) {
                    // Any parse or cast error here stops the whole sync, so the earlier AppPref
                    // writes may stand while Room is left unchanged.
                    e.printStackTrace()
                }
            }
        }
    }


    fun updateCategories() {
        val localBrodIntent =
            Intent(RecipeUpdateHelper.ACTION_CATEOGORIES_FETCHED)
        applicationContext.sendBroadcast(localBrodIntent)
    }

    fun updateUI() {
        val localBrodIntent =
            Intent(RecipeUpdateHelper.ACTION_PREDICTION_UPDATE)
        applicationContext.sendBroadcast(localBrodIntent)
    }

    private fun saveFoodCListIntoRoom(list: ArrayList<FoodC>) {
        // Launched on the main scope but immediately moved to IO, so the inserts run off the main
        // thread.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                // The category broadcast goes out before any row is inserted, so receivers can run
                // before the new rows exist.
                updateCategories()
                val appDataBase = appDb.foodCatDao()
                for (i in 0 until list.size) {
                    // switches to the main dispatcher once before each insert
                    withContext(Dispatchers.Main) {
                    }
                    // Rows are inserted one at a time, and the DAO decides how each insert
                    // behaves.
                    appDataBase.insertFoodC(list[i])

                    // The update broadcast is sent only after the last row is inserted, which
                    // signals that the list has been written.
                    if (i == list.size - 1) {
                        updateUI()
                    }
                }
            }
        }
    }
}
