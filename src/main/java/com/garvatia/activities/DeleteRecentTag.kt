/*
 * Removes a single recent-search tag via the recent tags DAO.
 */
package com.garvatia.activities

import com.garvatia.models.RecentTag

/*
Delete recentSearch Tag
 */
internal suspend fun SearchFoodXActivity.deleteRecentTagTask(recentTag: RecentTag) {
    appDb.recentTagsDao().deleteRecentTag(recentTag)
}
