package com.garvatia.activities

import com.garvatia.models.RecentTag
import com.garvatia.utils.getRecentDefaultList
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SearchFoodXActivity.updateRecentSearch(recentTag: RecentTag) {
    // Move the tag to the most recent position by replacing any older entry with the same name
    getAppDb().recentTagsDao().apply {
        deleteRecentByName(recentTag.name)
        insertRecentTag(recentTag)
    }
    // Read after the insert so the new tag is included; the query runs before switching to Main.
    val recentList = getAppDb().recentTagsDao().getRecentTagLast10() as ArrayList
    withContext(Dispatchers.Main) {
        // Too few stored tags: show the default list instead
        if (recentList.size > 3) {
            showRecentTags(recentList)
        } else
            showRecentTags(getRecentDefaultList(context!!))
    }
}
