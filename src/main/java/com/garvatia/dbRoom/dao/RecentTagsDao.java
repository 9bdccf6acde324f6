/*
 * Room access to the RECENT_SEARCHES table. Inserts replace a row with a conflicting key, deletes
 * go by id or by name, and reads return the ten rows with the highest ids.
 */
package com.garvatia.dbRoom.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.garvatia.models.RecentTag;

import java.util.List;

/**
 * Blocking calls: run them off the main thread.
 */
@Dao
public interface RecentTagsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRecentTag(RecentTag recentTag);

    @Delete
    void deleteRecentTag(RecentTag recentTag);

    /**
     * Deletes every row with exactly this name, so repeated entries of one search all go.
     */
    @Query("DELETE FROM RECENT_SEARCHES WHERE name = :name")
    void deleteRecentByName(String name);

    @Query("SELECT * FROM RECENT_SEARCHES ORDER BY id DESC LIMIT 10")
    List<RecentTag> getRecentTagLast10();
}
