package com.garvatia.activities

import com.garvatia.models.RecentTag
import com.garvatia.utils.getRecentDefaultList
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
Update Recent Searches Tag
 */
internal suspend fun SearchFoodXActivity.updateRecentSearchTask(listRecent: ArrayList<RecentTag>) {

    // Tags are shown only when there are more than three. Three or fewer leave the view as it was.
    if (listRecent.size > 3) {
        showRecentTags(listRecent)
    }

}

suspend fun SearchFoodXActivity.updateRecentSearchTask(recentTag: RecentTag) {
    // Move the tag to the most recent position by replacing any older entry with the same name
    appDb.recentTagsDao().apply {
        deleteRecentByName(recentTag.name)
        insertRecentTag(recentTag)
    }
    // Read after the insert so the new tag is included; the query runs before switching to Main.
    val recentList = appDb.recentTagsDao().getRecentTagLast10() as ArrayList
    withContext(Dispatchers.Main) {
        // Too few stored tags: show the default list instead
        if (recentList.size > 3) {
            showRecentTags(recentList)
        } else
            showRecentTags(getRecentDefaultList(context!!))
    }
}
