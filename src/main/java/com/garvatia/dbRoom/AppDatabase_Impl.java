/*
 * Room's implementation of AppDatabase for two tables, ALL_FOOD_CATEGORY and RECENT_SEARCHES, at
 * schema version 1. The open delegate creates, drops and validates these tables when Room opens
 * the database. The invalidation tracker and clearAllTables name the same two tables, so a schema
 * change has to be reflected in every one of these places. The two DAO getters build each DAO on
 * first use and hand out the same instance afterwards.
 */
package com.garvatia.dbRoom;

import androidx.room.util.TableInfo;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;

import com.garvatia.dbRoom.dao.FoodCDao;
import com.garvatia.dbRoom.dao.FoodCDao_Impl;
import com.garvatia.dbRoom.dao.RecentTagsDao;
import com.garvatia.dbRoom.dao.RecentTagsDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO assigned under the lock is seen fully built by threads that read it on
   * the unlocked fast path. The same holds for _recentTagsDao.
   */
  private volatile FoodCDao _foodCDao;

  private volatile RecentTagsDao _recentTagsDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // Version 1 is the schema version. The first string is the same value that createAllTables
    // writes into room_master_table, so the two must be changed together.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "91c71044b83188a1587488baea1006e9", "350b8cf683bdccc0faf051e0f22d0fde") {
      @Override
      public void createAllTables(final androidx.sqlite.SQLiteConnection connection) {
        // id is the only NOT NULL column. The other nine, recipeCount included, are nullable TEXT,
        // which is why the DAO reads each of them with a null check.
        androidx.sqlite.SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `ALL_FOOD_CATEGORY` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category` TEXT, `displayflag` TEXT, `images` TEXT, `name` TEXT, `premiumflag` TEXT, `recipeCount` TEXT, `type` TEXT, `categoryName` TEXT, `searchTag` TEXT)");
        // Unlike in ALL_FOOD_CATEGORY, id here is not declared NOT NULL, while name is.
        // onValidateSchema expects exactly this shape.
        androidx.sqlite.SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `RECENT_SEARCHES` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL)");
        androidx.sqlite.SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key 42 keeps room_master_table at a single row however
        // often this runs.
        androidx.sqlite.SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '91c71044b83188a1587488baea1006e9')");
      }

      @Override
      public void dropAllTables(final androidx.sqlite.SQLiteConnection connection) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        androidx.sqlite.SQLite.execSQL(connection, "DROP TABLE IF EXISTS `ALL_FOOD_CATEGORY`");
        androidx.sqlite.SQLite.execSQL(connection, "DROP TABLE IF EXISTS `RECENT_SEARCHES`");
      }

      @Override
      public void onCreate(final androidx.sqlite.SQLiteConnection connection) {
      }

      @Override
      public void onOpen(final androidx.sqlite.SQLiteConnection connection) {
        // Runs on every open so the invalidation tracker is set up on this connection before
        // changes to the two tables can be observed.
        AppDatabase_Impl.this.internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(final androidx.sqlite.SQLiteConnection connection) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(final androidx.sqlite.SQLiteConnection connection) {
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          final androidx.sqlite.SQLiteConnection connection) {
        // Each Column lists its name, SQL type, whether it is NOT NULL, and its primary-key
        // position. That position is 1 for id and 0 for every other column.
        final Map<String, TableInfo.Column> _columnsALLFOODCATEGORY = new HashMap<String, TableInfo.Column>(10);
        _columnsALLFOODCATEGORY.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsALLFOODCATEGORY.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("displayflag", new TableInfo.Column("displayflag", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("premiumflag", new TableInfo.Column("premiumflag", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("recipeCount", new TableInfo.Column("recipeCount", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("searchTag", new TableInfo.Column("searchTag", "TEXT", false, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysALLFOODCATEGORY = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesALLFOODCATEGORY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoALLFOODCATEGORY = new TableInfo("ALL_FOOD_CATEGORY", _columnsALLFOODCATEGORY, _foreignKeysALLFOODCATEGORY, _indicesALLFOODCATEGORY);
        // Reads the live table description. Any difference from the expected columns, foreign keys
        // or indices fails validation, with both descriptions in the message.
        final TableInfo _existingALLFOODCATEGORY = TableInfo.read(connection, "ALL_FOOD_CATEGORY");
        if (!_infoALLFOODCATEGORY.equals(_existingALLFOODCATEGORY)) {
          return new RoomOpenDelegate.ValidationResult(false, "ALL_FOOD_CATEGORY(com.garvatia.models.FoodC).\n"
                  + " Expected:\n" + _infoALLFOODCATEGORY + "\n"
                  + " Found:\n" + _existingALLFOODCATEGORY);
        }
        final Map<String, TableInfo.Column> _columnsRECENTSEARCHES = new HashMap<String, TableInfo.Column>(2);
        // notNull is false for id, matching the CREATE statement above. Changing only one of the
        // two makes validation fail.
        _columnsRECENTSEARCHES.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsRECENTSEARCHES.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysRECENTSEARCHES = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesRECENTSEARCHES = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRECENTSEARCHES = new TableInfo("RECENT_SEARCHES", _columnsRECENTSEARCHES, _foreignKeysRECENTSEARCHES, _indicesRECENTSEARCHES);
        final TableInfo _existingRECENTSEARCHES = TableInfo.read(connection, "RECENT_SEARCHES");
        if (!_infoRECENTSEARCHES.equals(_existingRECENTSEARCHES)) {
          return new RoomOpenDelegate.ValidationResult(false, "RECENT_SEARCHES(com.garvatia.models.RecentTag).\n"
                  + " Expected:\n" + _infoRECENTSEARCHES + "\n"
                  + " Found:\n" + _existingRECENTSEARCHES);
        }
        // Reached only when both tables matched.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no shadow tables and no views depend on the tracked tables.
    final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "ALL_FOOD_CATEGORY", "RECENT_SEARCHES");
  }

  @Override
  public void clearAllTables() {
    // false says there are no foreign keys to handle, which matches the empty foreign-key sets
    // used in validation.
    super.performClear(false, "ALL_FOOD_CATEGORY", "RECENT_SEARCHES");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> map = new HashMap<Class<?>, List<Class<?>>>();
    // FoodCDao_Impl returns an empty list, so it needs no converters.
    map.put(FoodCDao.class, FoodCDao_Impl.getRequiredConverters());
    map.put(RecentTagsDao.class, RecentTagsDao_Impl.getRequiredConverters());
    return map;
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    // Empty, because no auto-migration specs are declared; getAutoMigrations likewise returns an
    // empty list.
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    final List<androidx.room.migration.Migration> _autoMigrations = new ArrayList<androidx.room.migration.Migration>();
    return _autoMigrations;
  }

  @Override
  public FoodCDao foodCatDao() {
    // Fast path: once the DAO is built, it is returned without taking the lock.
    if (_foodCDao != null) {
      return _foodCDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two threads which both saw null create only one
        // instance.
        if(_foodCDao == null) {
          _foodCDao = new FoodCDao_Impl(this);
        }
        return _foodCDao;
      }
    }
  }

  @Override
  public RecentTagsDao recentTagsDao() {
    if (_recentTagsDao != null) {
      return _recentTagsDao;
    } else {
      synchronized(this) {
        if(_recentTagsDao == null) {
          _recentTagsDao = new RecentTagsDao_Impl(this);
        }
        return _recentTagsDao;
      }
    }
  }
}
