/*
 * Loads every FoodC row from the local database into the activity's listFoodC and, when any exist,
 * attaches a FoodCSearchAdapter to the search view on the main thread before calling showHeroes.
 */
package com.garvatia.activities

import android.util.Log
import com.garvatia.R
import com.garvatia.adapters.FoodCSearchAdapter
import com.garvatia.dbRoom.dao.FoodCDao
import com.garvatia.models.FoodC
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
Initialize the Search Prediction for the Auto Text View
 */
internal suspend fun SearchFoodXActivity.initializeSearchPredictionsTask() {
    val foodCDao: FoodCDao = appDb.foodCatDao()
    try {
        listFoodC = foodCDao.getFoodCFAll() as ArrayList<FoodC>
        // On an empty table the search view keeps its current adapter and showHeroes is skipped.
        if (listFoodC.size > 0) {
            // Adapter and view updates are switched to the main dispatcher.
            withContext(Dispatchers.Main) {
                //adapter is configured for the search view
                val adapter: FoodCSearchAdapter =
                    com.garvatia.adapters.FoodCSearchAdapter(
                        context, R.id.foodName, listFoodC
                    )
                binding.etSearchView.setAdapter(adapter)
                Log.e("searchlog", "top here")
                showHeroes()
            }
        }
    } catch (e: Exception) {
        Log.e("searchlog", "exception")
        e.printStackTrace()
    }
}
