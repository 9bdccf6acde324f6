package com.garvatia.dbRoom;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.garvatia.dbRoom.dao.FoodCDao;
import com.garvatia.dbRoom.dao.RecentTagsDao;
import com.garvatia.models.FoodC;
import com.garvatia.models.RecentTag;

/**
 * The search module's database: the searchable categories and the recent searches. Its Room
 * implementation is the checked-in AppDatabase_Impl.
 */
@Database(entities = {FoodC.class, RecentTag.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;

    public abstract FoodCDao foodCatDao();

    public abstract RecentTagsDao recentTagsDao();

    /**
     * One instance per process, built from the application context on first use.
     */
    @Nullable
    public static AppDatabase getAppDataBase(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "search_food.db").build();
                }
            }
        }
        return instance;
    }
}
