package com.garvatia.activities

import com.garvatia.models.FoodC
import com.garvatia.service.RecipeUpdateHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
Check if local DB has data
 */
internal suspend fun SearchFoodXActivity.checkLocalDbAndUpdateTask() {

    // Read before the tables are cleared below, so the size check still sees the rows that existed
    // before an update.
    val listFoodC = appDb.foodCatDao().getFoodCFirst10() as ArrayList<FoodC>

    // On update, stored data is wiped and then refilled by the sync started further down.
    if (isUpdateRequired()) {
        appDb.clearAllTables()
    }

    if (listFoodC.size > 0) {
        withContext(Dispatchers.Main) {

            // With no update pending, existing rows are enough to build the search predictions.
            if (!isUpdateRequired()) {
                initializeSearchPredictions()
            } else {
                try {
                    if (isOnline(context!!)) {
                        // Process the Server if only internet Connection is enabled
                        val updateHelper = RecipeUpdateHelper(applicationContext) //callApi for the update
                        updateHelper.initRecipeDataSync()
                    } else {
                        //no connection: show dialog to connect to internet
                        withContext(Dispatchers.Main) {
                            try {
                                val call = makeAndShowDialogBox(this@checkLocalDbAndUpdateTask, CLICK_STARTSERVICE)
                                // A null dialog throws here and is swallowed by the catch, so
                                // nothing is shown.
                                call!!.show()
                            } catch (e: Exception) {
                            }
                        }
                    }
                } catch (e: Exception) {
                }

            }
        }
    } else { //no data in db so call server api even if no internet show dialog
        // Empty database: fetch from the server if online, else ask the user to connect.
        if (isOnline(context!!)) {
            // Process the Server if only internet Connection is enabled
            val updateHelper = RecipeUpdateHelper(applicationContext)
            updateHelper.initRecipeDataSync()
        } else {
            withContext(Dispatchers.Main) {
                try {
                    val call = makeAndShowDialogBox(this@checkLocalDbAndUpdateTask, CLICK_STARTSERVICE)
                    call!!.show()
                } catch (e: Exception) {
                }
            }
        }
    }
}
