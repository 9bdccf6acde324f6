package com.garvatia.dbRoom;

import C0.o_2;

import androidx.room.J_2;
import androidx.room.q_2;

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

/**
 * Backs two tables, ALL_FOOD_CATEGORY and RECENT_SEARCHES. Their names must stay the same across
 * create, drop, validate, the invalidation tracker and clearAllTables.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the unlocked read in foodCatDao sees an instance fully assigned by another thread.
   */
  private volatile FoodCDao _foodCDao;

  private volatile RecentTagsDao _recentTagsDao;

  @Override
  protected J_2 createOpenDelegate() {
    final J_2 _openDelegate = new J_2(1, "91c71044b83188a1587488baea1006e9", "35b34e8c083cc64b8113693b7682859d") {
      @Override
      public void createAllTables(final H0.b_2 connection) {
        // IF NOT EXISTS makes a rerun on an existing file harmless. Only this table declares id
        // NOT NULL, and onValidateSchema mirrors that.
        H0.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `ALL_FOOD_CATEGORY` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category` TEXT, `displayflag` TEXT, `images` TEXT, `name` TEXT, `premiumflag` TEXT, `recipeCount` TEXT, `type` TEXT, `categoryName` TEXT, `searchTag` TEXT)");
        H0.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `RECENT_SEARCHES` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL)");
        H0.a_2.a(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here is the same string as the first hash given to the delegate. Keep
        // the two in step when the schema changes.
        H0.a_2.a(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '91c71044b83188a1587488baea1006e9')");
      }

      @Override
      public void dropAllTables(final H0.b_2 connection) {
        // Only the entity tables are dropped; room_master_table is left in place.
        H0.a_2.a(connection, "DROP TABLE IF EXISTS `ALL_FOOD_CATEGORY`");
        H0.a_2.a(connection, "DROP TABLE IF EXISTS `RECENT_SEARCHES`");
      }

      @Override
      public void onCreate(final H0.b_2 connection) {
      }

      @Override
      public void onOpen(final H0.b_2 connection) {
        // Runs on every open, not just the first create, so change tracking starts for each
        // connection.
        AppDatabase_Impl.this.internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(final H0.b_2 connection) {
        C0.b_2.a(connection);
      }

      @Override
      public void onPostMigrate(final H0.b_2 connection) {
      }

      @Override
      public J_2.a_2 onValidateSchema(
          final H0.b_2 connection) {
        // These entries must agree with the CREATE TABLE text above. The equals check below fails
        // on any difference and reports both descriptions.
        final Map<String, o_2.a_2> _columnsALLFOODCATEGORY = new HashMap<String, o_2.a_2>(10);
        _columnsALLFOODCATEGORY.put("id", new o_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsALLFOODCATEGORY.put("category", new o_2.a_2("category", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("displayflag", new o_2.a_2("displayflag", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("images", new o_2.a_2("images", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("name", new o_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("premiumflag", new o_2.a_2("premiumflag", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("recipeCount", new o_2.a_2("recipeCount", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("type", new o_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("categoryName", new o_2.a_2("categoryName", "TEXT", false, 0, null, 1));
        _columnsALLFOODCATEGORY.put("searchTag", new o_2.a_2("searchTag", "TEXT", false, 0, null, 1));
        final Set<o_2.c_2> _foreignKeysALLFOODCATEGORY = new HashSet<o_2.c_2>(0);
        final Set<o_2.d_2> _indicesALLFOODCATEGORY = new HashSet<o_2.d_2>(0);
        final o_2 _infoALLFOODCATEGORY = new o_2("ALL_FOOD_CATEGORY", _columnsALLFOODCATEGORY, _foreignKeysALLFOODCATEGORY, _indicesALLFOODCATEGORY);
        final o_2 _existingALLFOODCATEGORY = o_2.a(connection, "ALL_FOOD_CATEGORY");
        // The first mismatching table returns at once, so RECENT_SEARCHES is not checked when this
        // one fails.
        if (!_infoALLFOODCATEGORY.equals(_existingALLFOODCATEGORY)) {
          return new J_2.a_2(false, "ALL_FOOD_CATEGORY(com.garvatia.models.FoodC).\n"
                  + " Expected:\n" + _infoALLFOODCATEGORY + "\n"
                  + " Found:\n" + _existingALLFOODCATEGORY);
        }
        final Map<String, o_2.a_2> _columnsRECENTSEARCHES = new HashMap<String, o_2.a_2>(2);
        // This id entry differs from the ALL_FOOD_CATEGORY one in its third argument. That matches
        // RECENT_SEARCHES declaring id without NOT NULL and name with it.
        _columnsRECENTSEARCHES.put("id", new o_2.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsRECENTSEARCHES.put("name", new o_2.a_2("name", "TEXT", true, 0, null, 1));
        final Set<o_2.c_2> _foreignKeysRECENTSEARCHES = new HashSet<o_2.c_2>(0);
        final Set<o_2.d_2> _indicesRECENTSEARCHES = new HashSet<o_2.d_2>(0);
        final o_2 _infoRECENTSEARCHES = new o_2("RECENT_SEARCHES", _columnsRECENTSEARCHES, _foreignKeysRECENTSEARCHES, _indicesRECENTSEARCHES);
        final o_2 _existingRECENTSEARCHES = o_2.a(connection, "RECENT_SEARCHES");
        if (!_infoRECENTSEARCHES.equals(_existingRECENTSEARCHES)) {
          return new J_2.a_2(false, "RECENT_SEARCHES(com.garvatia.models.RecentTag).\n"
                  + " Expected:\n" + _infoRECENTSEARCHES + "\n"
                  + " Found:\n" + _existingRECENTSEARCHES);
        }
        return new J_2.a_2(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  protected q_2 createInvalidationTracker() {
    final Map<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // List the same tables as clearAllTables; a table missing here is left out of change tracking.
    return new q_2(this, shadowTablesMap, viewTables, "ALL_FOOD_CATEGORY", "RECENT_SEARCHES");
  }

  @Override
  public void clearAllTables() {
    super.performClear(false, "ALL_FOOD_CATEGORY", "RECENT_SEARCHES");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> map = new HashMap<Class<?>, List<Class<?>>>();
    map.put(FoodCDao.class, FoodCDao_Impl.getRequiredConverters());
    map.put(RecentTagsDao.class, RecentTagsDao_Impl.getRequiredConverters());
    return map;
  }

  @Override
  public Set<Class<? extends A0.a_2>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends A0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends A0.a_2>>();
    // A new, empty set on each call; this database declares no auto-migrations.
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<A0.b_2> getAutoMigrations(
      final Map<Class<? extends A0.a_2>, A0.a_2> autoMigrationSpecs) {
    final List<A0.b_2> _autoMigrations = new ArrayList<A0.b_2>();
    return _autoMigrations;
  }

  @Override
  public FoodCDao foodCatDao() {
    // Double-checked creation locks on the database itself. The same monitor guards recentTagsDao,
    // so at most one DAO of each kind exists per instance.
    if (_foodCDao != null) {
      return _foodCDao;
    } else {
      synchronized(this) {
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
