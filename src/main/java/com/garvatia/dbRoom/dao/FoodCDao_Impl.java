/*
 * Maps FoodC objects to rows of ALL_FOOD_CATEGORY and back. The constructor builds three adapters,
 * for insert, delete and update; each pairs an SQL statement with a bind method that fills its
 * placeholders from a FoodC. The write methods run these adapters on a write connection inside a
 * transaction. Each query method prepares a SELECT, resolves column positions by name, then steps
 * through the rows building one FoodC per row, with SQL NULL mapped to null. It closes the
 * statement in a finally block so the statement is released even when reading fails.
 */
package com.garvatia.dbRoom.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.garvatia.models.FoodC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FoodCDao_Impl implements FoodCDao {
  /**
   * Every method runs its statement against this database through DBUtil.performBlocking, which
   * blocks the calling thread until the work finishes.
   */
  private final RoomDatabase __db;

  /**
   * The three adapters are built once in the constructor and reused on every call; only the FoodC
   * bound to them changes.
   */
  private final EntityInsertAdapter<FoodC> __insertAdapterOfFoodC;

  private final EntityDeleteOrUpdateAdapter<FoodC> __deleteAdapterOfFoodC;

  private final EntityDeleteOrUpdateAdapter<FoodC> __updateAdapterOfFoodC;

  public FoodCDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter's bind must fill exactly the ten placeholders of its query, in the same
    // order as its column list.
    this.__insertAdapterOfFoodC = new EntityInsertAdapter<FoodC>() {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id.
        // Any other id is kept, and OR REPLACE then overwrites an existing row with that id. For
        // example, a FoodC with id 0 gets a new row, while one with id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `ALL_FOOD_CATEGORY` (`id`,`category`,`displayflag`,`images`,`name`,`premiumflag`,`recipeCount`,`type`,`categoryName`,`searchTag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final FoodC entity) {
        // Placeholders are numbered from 1 in the column order of the INSERT. id always goes in as
        // a number, so the check for 0 happens in SQL, not here.
        statement.bindLong(1, entity.getId());
        // Every text field gets the same treatment: a null value is bound as SQL NULL instead of
        // text. All nine columns accept NULL because none of them is NOT NULL.
        if (entity.getCategory() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getCategory());
        }
        if (entity.getDisplayflag() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDisplayflag());
        }
        if (entity.getImages() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getImages());
        }
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getName());
        }
        if (entity.getPremiumflag() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getPremiumflag());
        }
        if (entity.getRecipeCount() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getRecipeCount());
        }
        if (entity.getType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getType());
        }
        if (entity.getCategoryName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getCategoryName());
        }
        if (entity.getSearchTag() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getSearchTag());
        }
      }
    };
    // The delete adapter's query has a single placeholder, which bind fills with the id.
    this.__deleteAdapterOfFoodC = new EntityDeleteOrUpdateAdapter<FoodC>() {
      @Override
      protected String createQuery() {
        // Only the id is used, so the other fields of the FoodC passed in do not matter. An id
        // that matches no row deletes nothing.
        return "DELETE FROM `ALL_FOOD_CATEGORY` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final FoodC entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // The update adapter binds eleven placeholders: the ten column values, then the id again for
    // the WHERE clause.
    this.__updateAdapterOfFoodC = new EntityDeleteOrUpdateAdapter<FoodC>() {
      @Override
      protected String createQuery() {
        // Sets every column, id included, on the row whose id matches placeholder 11. OR ABORT
        // makes a constraint violation abort this statement with an error.
        return "UPDATE OR ABORT `ALL_FOOD_CATEGORY` SET `id` = ?,`category` = ?,`displayflag` = ?,`images` = ?,`name` = ?,`premiumflag` = ?,`recipeCount` = ?,`type` = ?,`categoryName` = ?,`searchTag` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final FoodC entity) {
        // Placeholders 1 to 10 follow the same order and null handling as the insert adapter.
        statement.bindLong(1, entity.getId());
        if (entity.getCategory() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getCategory());
        }
        if (entity.getDisplayflag() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDisplayflag());
        }
        if (entity.getImages() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getImages());
        }
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getName());
        }
        if (entity.getPremiumflag() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getPremiumflag());
        }
        if (entity.getRecipeCount() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getRecipeCount());
        }
        if (entity.getType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getType());
        }
        if (entity.getCategoryName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getCategoryName());
        }
        if (entity.getSearchTag() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getSearchTag());
        }
        // Placeholder 11 is the WHERE id, and binding the same id as placeholder 1 keeps the row's
        // key unchanged. A FoodC whose id has no row updates nothing.
        statement.bindLong(11, entity.getId());
      }
    };
  }

  @Override
  public void insertFoodC(final FoodC foodC) {
    // false, true asks for a writable connection inside a transaction, so the insert is committed
    // as a whole or rolled back. The lambda returns null only because the block must return a
    // value.
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      __insertAdapterOfFoodC.insert(connection, foodC);
      return null;
    });
  }

  @Override
  public void deleteFoodC(final FoodC foodC) {
    // Same connection mode as insertFoodC; here the delete adapter binds only the id.
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      __deleteAdapterOfFoodC.handle(connection, foodC);
      return null;
    });
  }

  @Override
  public void updateFoodC(final FoodC foodC) {
    // Runs the update adapter in its own write transaction, like the other two write methods.
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      __updateAdapterOfFoodC.handle(connection, foodC);
      return null;
    });
  }

  @Override
  public List<FoodC> getFoodCFirst10() {
    // LIMIT 10 without ORDER BY returns at most ten rows, in whatever order SQLite scans them.
    final String _sql = "SELECT * FROM ALL_FOOD_CATEGORY LIMIT 10";;
    // true, false asks for a read-only connection with no transaction around the query.
    return DBUtil.performBlocking(__db, true, false, (connection) -> {
      // The statement is used only inside this block and is closed by the finally below.
      final SQLiteStatement _stmt = connection.prepare(_sql);;
      try {
        // Columns are found by name, so the order in which SELECT * returns them does not matter.
        // A column missing from the result makes this throw rather than read the wrong data.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfDisplayflag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayflag");
        final int _columnIndexOfImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "images");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfPremiumflag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "premiumflag");
        final int _columnIndexOfRecipeCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipeCount");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfCategoryName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryName");
        final int _columnIndexOfSearchTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTag");
        // A fresh list is built per call, so each caller gets its own list of the rows read.
        final List<FoodC> _result = new ArrayList<FoodC>();
        // step returns false after the last row, so an empty table gives an empty list, never
        // null.
        while (_stmt.step()) {
          final FoodC _item;
          final int _tmpId;
          // id has no null check because the column is NOT NULL. The stored long is narrowed to
          // int for the FoodC constructor.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpCategory;
          // getText is called only after isNull says a value is present; every text column below
          // follows this pattern.
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          final String _tmpDisplayflag;
          if (_stmt.isNull(_columnIndexOfDisplayflag)) {
            _tmpDisplayflag = null;
          } else {
            _tmpDisplayflag = _stmt.getText(_columnIndexOfDisplayflag);
          }
          final String _tmpImages;
          if (_stmt.isNull(_columnIndexOfImages)) {
            _tmpImages = null;
          } else {
            _tmpImages = _stmt.getText(_columnIndexOfImages);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpPremiumflag;
          if (_stmt.isNull(_columnIndexOfPremiumflag)) {
            _tmpPremiumflag = null;
          } else {
            _tmpPremiumflag = _stmt.getText(_columnIndexOfPremiumflag);
          }
          final String _tmpRecipeCount;
          if (_stmt.isNull(_columnIndexOfRecipeCount)) {
            _tmpRecipeCount = null;
          } else {
            _tmpRecipeCount = _stmt.getText(_columnIndexOfRecipeCount);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final String _tmpCategoryName;
          if (_stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null;
          } else {
            _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName);
          }
          final String _tmpSearchTag;
          if (_stmt.isNull(_columnIndexOfSearchTag)) {
            _tmpSearchTag = null;
          } else {
            _tmpSearchTag = _stmt.getText(_columnIndexOfSearchTag);
          }
          // Arguments follow the column order of the table, with id first and searchTag last.
          _item = new FoodC(_tmpId,_tmpCategory,_tmpDisplayflag,_tmpImages,_tmpName,_tmpPremiumflag,_tmpRecipeCount,_tmpType,_tmpCategoryName,_tmpSearchTag);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when a column lookup or a read throws.
        _stmt.close();
      }
    });
  }

  @Override
  public List<FoodC> getFoodCFAll() {
    // There is no LIMIT, so every row of the table is read into memory at once.
    final String _sql = "SELECT * FROM ALL_FOOD_CATEGORY";;
    return DBUtil.performBlocking(__db, true, false, (connection) -> {
      // The SQL has no placeholders, so nothing is bound before the column lookups.
      final SQLiteStatement _stmt = connection.prepare(_sql);;
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfDisplayflag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayflag");
        final int _columnIndexOfImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "images");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfPremiumflag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "premiumflag");
        final int _columnIndexOfRecipeCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipeCount");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfCategoryName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryName");
        final int _columnIndexOfSearchTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTag");
        final List<FoodC> _result = new ArrayList<FoodC>();
        while (_stmt.step()) {
          final FoodC _item;
          final int _tmpId;
          // Row mapping from here on is the same as in getFoodCFirst10.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          final String _tmpDisplayflag;
          if (_stmt.isNull(_columnIndexOfDisplayflag)) {
            _tmpDisplayflag = null;
          } else {
            _tmpDisplayflag = _stmt.getText(_columnIndexOfDisplayflag);
          }
          final String _tmpImages;
          if (_stmt.isNull(_columnIndexOfImages)) {
            _tmpImages = null;
          } else {
            _tmpImages = _stmt.getText(_columnIndexOfImages);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpPremiumflag;
          if (_stmt.isNull(_columnIndexOfPremiumflag)) {
            _tmpPremiumflag = null;
          } else {
            _tmpPremiumflag = _stmt.getText(_columnIndexOfPremiumflag);
          }
          final String _tmpRecipeCount;
          if (_stmt.isNull(_columnIndexOfRecipeCount)) {
            _tmpRecipeCount = null;
          } else {
            _tmpRecipeCount = _stmt.getText(_columnIndexOfRecipeCount);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final String _tmpCategoryName;
          if (_stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null;
          } else {
            _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName);
          }
          final String _tmpSearchTag;
          if (_stmt.isNull(_columnIndexOfSearchTag)) {
            _tmpSearchTag = null;
          } else {
            _tmpSearchTag = _stmt.getText(_columnIndexOfSearchTag);
          }
          _item = new FoodC(_tmpId,_tmpCategory,_tmpDisplayflag,_tmpImages,_tmpName,_tmpPremiumflag,_tmpRecipeCount,_tmpType,_tmpCategoryName,_tmpSearchTag);
          _result.add(_item);
        }
        // The list is empty when the table has no rows.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<FoodC> getFoodCByName(final String searchString) {
    // The argument is used as a LIKE pattern, so callers supply their own wildcards. "%rice%"
    // matches any name containing rice, while "rice" matches only that whole name; SQLite's LIKE
    // ignores case for ASCII letters. ORDER BY LOWER(name) sorts without regard to case, and LIMIT
    // 100 OFFSET 0 returns at most the first 100 of those rows.
    final String _sql = "SELECT * FROM ALL_FOOD_CATEGORY WHERE name LIKE ? ORDER BY LOWER(name) LIMIT 100 OFFSET 0";;
    return DBUtil.performBlocking(__db, true, false, (connection) -> {
      final SQLiteStatement _stmt = connection.prepare(_sql);;
      try {
        // The query has a single placeholder, at index 1.
        int _argIndex = 1;
        // A null argument is bound as SQL NULL. name LIKE NULL is never true, so the result is an
        // empty list.
        if (searchString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, searchString);
        }
        // Column lookups happen after binding and before the first step; the statement is already
        // prepared, so its result columns are known.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfDisplayflag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayflag");
        final int _columnIndexOfImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "images");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfPremiumflag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "premiumflag");
        final int _columnIndexOfRecipeCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipeCount");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfCategoryName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryName");
        final int _columnIndexOfSearchTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTag");
        final List<FoodC> _result = new ArrayList<FoodC>();
        // Rows arrive already sorted and capped by the query, and the list keeps that order.
        while (_stmt.step()) {
          final FoodC _item;
          final int _tmpId;
          // Each row is mapped the same way as in the other query methods: id narrowed to int,
          // text columns null-checked.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          final String _tmpDisplayflag;
          if (_stmt.isNull(_columnIndexOfDisplayflag)) {
            _tmpDisplayflag = null;
          } else {
            _tmpDisplayflag = _stmt.getText(_columnIndexOfDisplayflag);
          }
          final String _tmpImages;
          if (_stmt.isNull(_columnIndexOfImages)) {
            _tmpImages = null;
          } else {
            _tmpImages = _stmt.getText(_columnIndexOfImages);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpPremiumflag;
          if (_stmt.isNull(_columnIndexOfPremiumflag)) {
            _tmpPremiumflag = null;
          } else {
            _tmpPremiumflag = _stmt.getText(_columnIndexOfPremiumflag);
          }
          final String _tmpRecipeCount;
          if (_stmt.isNull(_columnIndexOfRecipeCount)) {
            _tmpRecipeCount = null;
          } else {
            _tmpRecipeCount = _stmt.getText(_columnIndexOfRecipeCount);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final String _tmpCategoryName;
          if (_stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null;
          } else {
            _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName);
          }
          final String _tmpSearchTag;
          if (_stmt.isNull(_columnIndexOfSearchTag)) {
            _tmpSearchTag = null;
          } else {
            _tmpSearchTag = _stmt.getText(_columnIndexOfSearchTag);
          }
          _item = new FoodC(_tmpId,_tmpCategory,_tmpDisplayflag,_tmpImages,_tmpName,_tmpPremiumflag,_tmpRecipeCount,_tmpType,_tmpCategoryName,_tmpSearchTag);
          _result.add(_item);
        }
        return _result;
      } finally {
        // The statement is closed even if binding or reading fails.
        _stmt.close();
      }
    });
  }

  @Override
  public List<FoodC> getFoodCByName2(final String searchString) {
    // Same SQL, binding and row mapping as getFoodCByName, so both methods return the same rows
    // for the same argument.
    final String _sql = "SELECT * FROM ALL_FOOD_CATEGORY WHERE name LIKE ? ORDER BY LOWER(name) LIMIT 100 OFFSET 0";;
    return DBUtil.performBlocking(__db, true, false, (connection) -> {
      final SQLiteStatement _stmt = connection.prepare(_sql);;
      try {
        int _argIndex = 1;
        // Null handling matches getFoodCByName: a null argument matches no rows.
        if (searchString == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, searchString);
        }
        // Column positions are resolved by name, as in the other queries.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfDisplayflag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayflag");
        final int _columnIndexOfImages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "images");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfPremiumflag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "premiumflag");
        final int _columnIndexOfRecipeCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipeCount");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfCategoryName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryName");
        final int _columnIndexOfSearchTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "searchTag");
        final List<FoodC> _result = new ArrayList<FoodC>();
        while (_stmt.step()) {
          final FoodC _item;
          final int _tmpId;
          // The (int) cast keeps the low 32 bits of the stored id.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          final String _tmpDisplayflag;
          if (_stmt.isNull(_columnIndexOfDisplayflag)) {
            _tmpDisplayflag = null;
          } else {
            _tmpDisplayflag = _stmt.getText(_columnIndexOfDisplayflag);
          }
          final String _tmpImages;
          if (_stmt.isNull(_columnIndexOfImages)) {
            _tmpImages = null;
          } else {
            _tmpImages = _stmt.getText(_columnIndexOfImages);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpPremiumflag;
          if (_stmt.isNull(_columnIndexOfPremiumflag)) {
            _tmpPremiumflag = null;
          } else {
            _tmpPremiumflag = _stmt.getText(_columnIndexOfPremiumflag);
          }
          final String _tmpRecipeCount;
          if (_stmt.isNull(_columnIndexOfRecipeCount)) {
            _tmpRecipeCount = null;
          } else {
            _tmpRecipeCount = _stmt.getText(_columnIndexOfRecipeCount);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final String _tmpCategoryName;
          if (_stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null;
          } else {
            _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName);
          }
          final String _tmpSearchTag;
          if (_stmt.isNull(_columnIndexOfSearchTag)) {
            _tmpSearchTag = null;
          } else {
            _tmpSearchTag = _stmt.getText(_columnIndexOfSearchTag);
          }
          _item = new FoodC(_tmpId,_tmpCategory,_tmpDisplayflag,_tmpImages,_tmpName,_tmpPremiumflag,_tmpRecipeCount,_tmpType,_tmpCategoryName,_tmpSearchTag);
          // Each row becomes a new FoodC, appended in query order.
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closed whether the loop finishes or throws.
        _stmt.close();
      }
    });
  }

  /**
   * Empty because every column maps straight to int or String. AppDatabase_Impl registers this
   * list for FoodCDao.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
