/*
 * Reads recent tags from the database on the caller's dispatcher, then switches to the main thread
 * to show them, or shows default tags when three or fewer exist.
 */
package com.garvatia.activities

import com.garvatia.utils.getRecentDefaultList
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SearchFoodXActivity.updateRecentSearchesTask() {
    val recentList = appDb.recentTagsDao().getRecentTagLast10() as ArrayList
    withContext(Dispatchers.Main) {
        // Too few stored tags: show the default list instead
        if (recentList.size > 3) showRecentTags(recentList)
        else showRecentTags(getRecentDefaultList(context!!))
    }
}
