package com.garvatia.activities

import com.garvatia.models.RecentTag

/*
Update Recent Searches Tag
 */
internal suspend fun SearchFoodXActivity.updateRecentSearchTask(listRecent: ArrayList<RecentTag?>) {

    // Tags are shown only when there are more than three. Three or fewer leave the view as it was.
    if (listRecent.size > 3) {
        showRecentTags(listRecent)
    }

}
