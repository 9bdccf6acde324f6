/*
 * Room access to the ALL_FOOD_CATEGORY table. Inserts replace a row with a conflicting key, and
 * updates and deletes match rows by the entity's primary key.
 */
package com.garvatia.dbRoom.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.garvatia.models.FoodC;

import java.util.List;

/**
 * Blocking calls: run them off the main thread.
 */
@Dao
public interface FoodCDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFoodC(FoodC foodC);

    @Delete
    void deleteFoodC(FoodC foodC);

    @Update
    void updateFoodC(FoodC foodC);

    /**
     * Returns at most ten rows, in no order the query sets.
     */
    @Query("SELECT * FROM ALL_FOOD_CATEGORY LIMIT 10")
    List<FoodC> getFoodCFirst10();

    @Query("SELECT * FROM ALL_FOOD_CATEGORY")
    List<FoodC> getFoodCFAll();

    /**
     * searchString is a LIKE pattern used as given, so callers supply the wildcards; for example,
     * %egg% matches names containing egg. SQLite's LIKE ignores ASCII case. Results sort by
     * lowercased name, at most 100.
     */
    @Query("SELECT * FROM ALL_FOOD_CATEGORY WHERE name LIKE :searchString ORDER BY LOWER(name) LIMIT 100 OFFSET 0")
    List<FoodC> getFoodCByName(String searchString);

    /**
     * Runs the same SQL as getFoodCByName.
     */
    @Query("SELECT * FROM ALL_FOOD_CATEGORY WHERE name LIKE :searchString ORDER BY LOWER(name) LIMIT 100 OFFSET 0")
    List<FoodC> getFoodCByName2(String searchString);
}
