package com.garvatia.dbRoom.dao;

import C0.k_2;

import H0.d_2;

import androidx.room.F_2;
import androidx.room.g_2;
import androidx.room.i_2;

import com.garvatia.models.FoodC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs every statement against ALL_FOOD_CATEGORY. Each query builds a new FoodC per row and maps
 * SQL NULL text columns to null.
 */
public final class FoodCDao_Impl implements FoodCDao {
  private final F_2 __db;

  private final i_2<FoodC> __insertAdapterOfFoodC;

  private final g_2<FoodC> __deleteAdapterOfFoodC;

  private final g_2<FoodC> __updateAdapterOfFoodC;

  public FoodCDao_Impl(final F_2 __db) {
    this.__db = __db;
    this.__insertAdapterOfFoodC = new i_2<FoodC>() {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id.
        // Any other id is kept, and OR REPLACE overwrites the existing row with that id instead of
        // failing. Example: inserting id 0 into a table whose highest id is 12 gives row 13.
        // Inserting id 7 when row 7 exists replaces row 7.
        return "INSERT OR REPLACE INTO `ALL_FOOD_CATEGORY` (`id`,`category`,`displayflag`,`images`,`name`,`premiumflag`,`recipeCount`,`type`,`categoryName`,`searchTag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder positions 1 to 10 follow the column order in createQuery; changing one means
      // changing the other. The id is bound with no null branch, unlike the text columns.
      @Override
      protected void bind(final d_2 statement, final FoodC entity) {
        statement.m(1, entity.getId());
        // Each text column tests for null first, so a null field never reaches the string-binding
        // call. The read side turns SQL NULL back into null.
        if (entity.getCategory() == null) {
          statement.n(2);
        } else {
          statement.P(2, entity.getCategory());
        }
        if (entity.getDisplayflag() == null) {
          statement.n(3);
        } else {
          statement.P(3, entity.getDisplayflag());
        }
        if (entity.getImages() == null) {
          statement.n(4);
        } else {
          statement.P(4, entity.getImages());
        }
        if (entity.getName() == null) {
          statement.n(5);
        } else {
          statement.P(5, entity.getName());
        }
        if (entity.getPremiumflag() == null) {
          statement.n(6);
        } else {
          statement.P(6, entity.getPremiumflag());
        }
        if (entity.getRecipeCount() == null) {
          statement.n(7);
        } else {
          statement.P(7, entity.getRecipeCount());
        }
        if (entity.getType() == null) {
          statement.n(8);
        } else {
          statement.P(8, entity.getType());
        }
        if (entity.getCategoryName() == null) {
          statement.n(9);
        } else {
          statement.P(9, entity.getCategoryName());
        }
        if (entity.getSearchTag() == null) {
          statement.n(10);
        } else {
          statement.P(10, entity.getSearchTag());
        }
      }
    };
    this.__deleteAdapterOfFoodC = new g_2<FoodC>() {
      @Override
      protected String createQuery() {
        // Matches on id alone; the other fields are ignored. An entity whose id matches no row
        // deletes nothing.
        return "DELETE FROM `ALL_FOOD_CATEGORY` WHERE `id` = ?";
      }

      @Override
      protected void bind(final d_2 statement, final FoodC entity) {
        statement.m(1, entity.getId());
      }
    };
    this.__updateAdapterOfFoodC = new g_2<FoodC>() {
      @Override
      protected String createQuery() {
        // Parameter 1 sets id and parameter 11 selects the row, and both come from getId, so the
        // id never changes here. A missing row updates nothing, and a constraint violation aborts
        // the statement.
        return "UPDATE OR ABORT `ALL_FOOD_CATEGORY` SET `id` = ?,`category` = ?,`displayflag` = ?,`images` = ?,`name` = ?,`premiumflag` = ?,`recipeCount` = ?,`type` = ?,`categoryName` = ?,`searchTag` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final d_2 statement, final FoodC entity) {
        statement.m(1, entity.getId());
        if (entity.getCategory() == null) {
          statement.n(2);
        } else {
          statement.P(2, entity.getCategory());
        }
        if (entity.getDisplayflag() == null) {
          statement.n(3);
        } else {
          statement.P(3, entity.getDisplayflag());
        }
        if (entity.getImages() == null) {
          statement.n(4);
        } else {
          statement.P(4, entity.getImages());
        }
        if (entity.getName() == null) {
          statement.n(5);
        } else {
          statement.P(5, entity.getName());
        }
        if (entity.getPremiumflag() == null) {
          statement.n(6);
        } else {
          statement.P(6, entity.getPremiumflag());
        }
        if (entity.getRecipeCount() == null) {
          statement.n(7);
        } else {
          statement.P(7, entity.getRecipeCount());
        }
        if (entity.getType() == null) {
          statement.n(8);
        } else {
          statement.P(8, entity.getType());
        }
        if (entity.getCategoryName() == null) {
          statement.n(9);
        } else {
          statement.P(9, entity.getCategoryName());
        }
        if (entity.getSearchTag() == null) {
          statement.n(10);
        } else {
          statement.P(10, entity.getSearchTag());
        }
        // The eleventh placeholder is the WHERE key; dropping it leaves the statement with an
        // unbound parameter.
        statement.m(11, entity.getId());
      }
    };
  }

  @Override
  public void insertFoodC(final FoodC foodC) {
    C0.b_2.d(__db, false, true, (connection) -> {
      __insertAdapterOfFoodC.insert(connection, foodC);
      return null;
    });
  }

  @Override
  public void deleteFoodC(final FoodC foodC) {
    C0.b_2.d(__db, false, true, (connection) -> {
      __deleteAdapterOfFoodC.handle(connection, foodC);
      return null;
    });
  }

  @Override
  public void updateFoodC(final FoodC foodC) {
    C0.b_2.d(__db, false, true, (connection) -> {
      __updateAdapterOfFoodC.handle(connection, foodC);
      return null;
    });
  }

  @Override
  public List<FoodC> getFoodCFirst10() {
    // LIMIT 10 without ORDER BY does not fix which ten rows come back or in what order.
    final String _sql = "SELECT * FROM ALL_FOOD_CATEGORY LIMIT 10";;
    return C0.b_2.d(__db, true, false, (connection) -> {
      final d_2 _stmt = connection.b2(_sql);;
      try {
        // Column positions are resolved once by name before the loop, so the order SELECT *
        // returns columns in does not matter.
        final int _columnIndexOfId = k_2.c(_stmt, "id");
        final int _columnIndexOfCategory = k_2.c(_stmt, "category");
        final int _columnIndexOfDisplayflag = k_2.c(_stmt, "displayflag");
        final int _columnIndexOfImages = k_2.c(_stmt, "images");
        final int _columnIndexOfName = k_2.c(_stmt, "name");
        final int _columnIndexOfPremiumflag = k_2.c(_stmt, "premiumflag");
        final int _columnIndexOfRecipeCount = k_2.c(_stmt, "recipeCount");
        final int _columnIndexOfType = k_2.c(_stmt, "type");
        final int _columnIndexOfCategoryName = k_2.c(_stmt, "categoryName");
        final int _columnIndexOfSearchTag = k_2.c(_stmt, "searchTag");
        final List<FoodC> _result = new ArrayList<FoodC>();
        while (_stmt.W1()) {
          final FoodC _item;
          final int _tmpId;
          // The id is read as a long and narrowed to int. A value past the int range wraps, e.g.
          // 2147483648 becomes -2147483648.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.z1(_columnIndexOfCategory);
          }
          final String _tmpDisplayflag;
          if (_stmt.isNull(_columnIndexOfDisplayflag)) {
            _tmpDisplayflag = null;
          } else {
            _tmpDisplayflag = _stmt.z1(_columnIndexOfDisplayflag);
          }
          final String _tmpImages;
          if (_stmt.isNull(_columnIndexOfImages)) {
            _tmpImages = null;
          } else {
            _tmpImages = _stmt.z1(_columnIndexOfImages);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.z1(_columnIndexOfName);
          }
          final String _tmpPremiumflag;
          if (_stmt.isNull(_columnIndexOfPremiumflag)) {
            _tmpPremiumflag = null;
          } else {
            _tmpPremiumflag = _stmt.z1(_columnIndexOfPremiumflag);
          }
          final String _tmpRecipeCount;
          if (_stmt.isNull(_columnIndexOfRecipeCount)) {
            _tmpRecipeCount = null;
          } else {
            _tmpRecipeCount = _stmt.z1(_columnIndexOfRecipeCount);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.z1(_columnIndexOfType);
          }
          final String _tmpCategoryName;
          if (_stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null;
          } else {
            _tmpCategoryName = _stmt.z1(_columnIndexOfCategoryName);
          }
          final String _tmpSearchTag;
          if (_stmt.isNull(_columnIndexOfSearchTag)) {
            _tmpSearchTag = null;
          } else {
            _tmpSearchTag = _stmt.z1(_columnIndexOfSearchTag);
          }
          _item = new FoodC(_tmpId,_tmpCategory,_tmpDisplayflag,_tmpImages,_tmpName,_tmpPremiumflag,_tmpRecipeCount,_tmpType,_tmpCategoryName,_tmpSearchTag);
          _result.add(_item);
        }
        // An empty table gives an empty list, not null.
        return _result;
      } finally {
        // Runs even when a read or the FoodC constructor throws, so the statement is closed on
        // every path.
        _stmt.close();
      }
    });
  }

  @Override
  public List<FoodC> getFoodCFAll() {
    // No limit, so the whole table is loaded into memory at once.
    final String _sql = "SELECT * FROM ALL_FOOD_CATEGORY";;
    return C0.b_2.d(__db, true, false, (connection) -> {
      final d_2 _stmt = connection.b2(_sql);;
      try {
        final int _columnIndexOfId = k_2.c(_stmt, "id");
        final int _columnIndexOfCategory = k_2.c(_stmt, "category");
        final int _columnIndexOfDisplayflag = k_2.c(_stmt, "displayflag");
        final int _columnIndexOfImages = k_2.c(_stmt, "images");
        final int _columnIndexOfName = k_2.c(_stmt, "name");
        final int _columnIndexOfPremiumflag = k_2.c(_stmt, "premiumflag");
        final int _columnIndexOfRecipeCount = k_2.c(_stmt, "recipeCount");
        final int _columnIndexOfType = k_2.c(_stmt, "type");
        final int _columnIndexOfCategoryName = k_2.c(_stmt, "categoryName");
        final int _columnIndexOfSearchTag = k_2.c(_stmt, "searchTag");
        final List<FoodC> _result = new ArrayList<FoodC>();
        while (_stmt.W1()) {
          final FoodC _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.z1(_columnIndexOfCategory);
          }
          final String _tmpDisplayflag;
          if (_stmt.isNull(_columnIndexOfDisplayflag)) {
            _tmpDisplayflag = null;
          } else {
            _tmpDisplayflag = _stmt.z1(_columnIndexOfDisplayflag);
          }
          final String _tmpImages;
          if (_stmt.isNull(_columnIndexOfImages)) {
            _tmpImages = null;
          } else {
            _tmpImages = _stmt.z1(_columnIndexOfImages);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.z1(_columnIndexOfName);
          }
          final String _tmpPremiumflag;
          if (_stmt.isNull(_columnIndexOfPremiumflag)) {
            _tmpPremiumflag = null;
          } else {
            _tmpPremiumflag = _stmt.z1(_columnIndexOfPremiumflag);
          }
          final String _tmpRecipeCount;
          if (_stmt.isNull(_columnIndexOfRecipeCount)) {
            _tmpRecipeCount = null;
          } else {
            _tmpRecipeCount = _stmt.z1(_columnIndexOfRecipeCount);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.z1(_columnIndexOfType);
          }
          final String _tmpCategoryName;
          if (_stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null;
          } else {
            _tmpCategoryName = _stmt.z1(_columnIndexOfCategoryName);
          }
          final String _tmpSearchTag;
          if (_stmt.isNull(_columnIndexOfSearchTag)) {
            _tmpSearchTag = null;
          } else {
            _tmpSearchTag = _stmt.z1(_columnIndexOfSearchTag);
          }
          _item = new FoodC(_tmpId,_tmpCategory,_tmpDisplayflag,_tmpImages,_tmpName,_tmpPremiumflag,_tmpRecipeCount,_tmpType,_tmpCategoryName,_tmpSearchTag);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<FoodC> getFoodCByName(final String searchString) {
    // searchString is used as the LIKE pattern exactly as given, so callers add wildcards
    // themselves, e.g. "%egg%" for a substring. Without them only whole names match,
    // case-insensitively for ASCII letters. Rows with a NULL name never match. Sorting by
    // LOWER(name) ignores case, and at most 100 rows come back.
    final String _sql = "SELECT * FROM ALL_FOOD_CATEGORY WHERE name LIKE ? ORDER BY LOWER(name) LIMIT 100 OFFSET 0";;
    return C0.b_2.d(__db, true, false, (connection) -> {
      final d_2 _stmt = connection.b2(_sql);;
      try {
        int _argIndex = 1;
        // A null search string makes the condition name LIKE NULL, which matches no row, so the
        // result is empty.
        if (searchString == null) {
          _stmt.n(_argIndex);
        } else {
          _stmt.P(_argIndex, searchString);
        }
        final int _columnIndexOfId = k_2.c(_stmt, "id");
        final int _columnIndexOfCategory = k_2.c(_stmt, "category");
        final int _columnIndexOfDisplayflag = k_2.c(_stmt, "displayflag");
        final int _columnIndexOfImages = k_2.c(_stmt, "images");
        final int _columnIndexOfName = k_2.c(_stmt, "name");
        final int _columnIndexOfPremiumflag = k_2.c(_stmt, "premiumflag");
        final int _columnIndexOfRecipeCount = k_2.c(_stmt, "recipeCount");
        final int _columnIndexOfType = k_2.c(_stmt, "type");
        final int _columnIndexOfCategoryName = k_2.c(_stmt, "categoryName");
        final int _columnIndexOfSearchTag = k_2.c(_stmt, "searchTag");
        final List<FoodC> _result = new ArrayList<FoodC>();
        while (_stmt.W1()) {
          final FoodC _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.z1(_columnIndexOfCategory);
          }
          final String _tmpDisplayflag;
          if (_stmt.isNull(_columnIndexOfDisplayflag)) {
            _tmpDisplayflag = null;
          } else {
            _tmpDisplayflag = _stmt.z1(_columnIndexOfDisplayflag);
          }
          final String _tmpImages;
          if (_stmt.isNull(_columnIndexOfImages)) {
            _tmpImages = null;
          } else {
            _tmpImages = _stmt.z1(_columnIndexOfImages);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.z1(_columnIndexOfName);
          }
          final String _tmpPremiumflag;
          if (_stmt.isNull(_columnIndexOfPremiumflag)) {
            _tmpPremiumflag = null;
          } else {
            _tmpPremiumflag = _stmt.z1(_columnIndexOfPremiumflag);
          }
          final String _tmpRecipeCount;
          if (_stmt.isNull(_columnIndexOfRecipeCount)) {
            _tmpRecipeCount = null;
          } else {
            _tmpRecipeCount = _stmt.z1(_columnIndexOfRecipeCount);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.z1(_columnIndexOfType);
          }
          final String _tmpCategoryName;
          if (_stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null;
          } else {
            _tmpCategoryName = _stmt.z1(_columnIndexOfCategoryName);
          }
          final String _tmpSearchTag;
          if (_stmt.isNull(_columnIndexOfSearchTag)) {
            _tmpSearchTag = null;
          } else {
            _tmpSearchTag = _stmt.z1(_columnIndexOfSearchTag);
          }
          _item = new FoodC(_tmpId,_tmpCategory,_tmpDisplayflag,_tmpImages,_tmpName,_tmpPremiumflag,_tmpRecipeCount,_tmpType,_tmpCategoryName,_tmpSearchTag);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<FoodC> getFoodCByName2(final String searchString) {
    // Runs the same SQL and mapping as getFoodCByName, so both return the same rows for the same
    // input.
    final String _sql = "SELECT * FROM ALL_FOOD_CATEGORY WHERE name LIKE ? ORDER BY LOWER(name) LIMIT 100 OFFSET 0";;
    return C0.b_2.d(__db, true, false, (connection) -> {
      final d_2 _stmt = connection.b2(_sql);;
      try {
        int _argIndex = 1;
        if (searchString == null) {
          _stmt.n(_argIndex);
        } else {
          _stmt.P(_argIndex, searchString);
        }
        final int _columnIndexOfId = k_2.c(_stmt, "id");
        final int _columnIndexOfCategory = k_2.c(_stmt, "category");
        final int _columnIndexOfDisplayflag = k_2.c(_stmt, "displayflag");
        final int _columnIndexOfImages = k_2.c(_stmt, "images");
        final int _columnIndexOfName = k_2.c(_stmt, "name");
        final int _columnIndexOfPremiumflag = k_2.c(_stmt, "premiumflag");
        final int _columnIndexOfRecipeCount = k_2.c(_stmt, "recipeCount");
        final int _columnIndexOfType = k_2.c(_stmt, "type");
        final int _columnIndexOfCategoryName = k_2.c(_stmt, "categoryName");
        final int _columnIndexOfSearchTag = k_2.c(_stmt, "searchTag");
        final List<FoodC> _result = new ArrayList<FoodC>();
        while (_stmt.W1()) {
          final FoodC _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.z1(_columnIndexOfCategory);
          }
          final String _tmpDisplayflag;
          if (_stmt.isNull(_columnIndexOfDisplayflag)) {
            _tmpDisplayflag = null;
          } else {
            _tmpDisplayflag = _stmt.z1(_columnIndexOfDisplayflag);
          }
          final String _tmpImages;
          if (_stmt.isNull(_columnIndexOfImages)) {
            _tmpImages = null;
          } else {
            _tmpImages = _stmt.z1(_columnIndexOfImages);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.z1(_columnIndexOfName);
          }
          final String _tmpPremiumflag;
          if (_stmt.isNull(_columnIndexOfPremiumflag)) {
            _tmpPremiumflag = null;
          } else {
            _tmpPremiumflag = _stmt.z1(_columnIndexOfPremiumflag);
          }
          final String _tmpRecipeCount;
          if (_stmt.isNull(_columnIndexOfRecipeCount)) {
            _tmpRecipeCount = null;
          } else {
            _tmpRecipeCount = _stmt.z1(_columnIndexOfRecipeCount);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.z1(_columnIndexOfType);
          }
          final String _tmpCategoryName;
          if (_stmt.isNull(_columnIndexOfCategoryName)) {
            _tmpCategoryName = null;
          } else {
            _tmpCategoryName = _stmt.z1(_columnIndexOfCategoryName);
          }
          final String _tmpSearchTag;
          if (_stmt.isNull(_columnIndexOfSearchTag)) {
            _tmpSearchTag = null;
          } else {
            _tmpSearchTag = _stmt.z1(_columnIndexOfSearchTag);
          }
          _item = new FoodC(_tmpId,_tmpCategory,_tmpDisplayflag,_tmpImages,_tmpName,_tmpPremiumflag,_tmpRecipeCount,_tmpType,_tmpCategoryName,_tmpSearchTag);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * No type converters are needed: every column maps straight to an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
