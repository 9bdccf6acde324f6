package com.garvatia.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One saved search of RECENT_SEARCHES. A null id lets SQLite assign the next one, so the newest
 * search has the highest id.
 */
@Entity(tableName = "RECENT_SEARCHES")
data class RecentTag(
    @PrimaryKey(autoGenerate = true) var id: Int?,
    var name: String
)
