package com.garvatia.activities

internal suspend fun SearchFoodXActivity.initializeTask() { //initialize the Search Text Handler

    // Replaces any earlier item click listener; the listener gets this activity.
    binding.etSearchView.onItemClickListener = SearchItemClickListener(this)
}
