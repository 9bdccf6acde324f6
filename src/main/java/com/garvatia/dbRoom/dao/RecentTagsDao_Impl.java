/*
 * Implements RecentTagsDao on a Room database, with each method running its statement through
 * DBUtil.performBlocking, which blocks the calling thread. The constructor builds the insert and
 * delete adapters once, and they bind an entity's id, and for inserts its name. deleteRecentByName
 * and getRecentTagLast10 prepare their SQL on each call and close the statement in finally. Writes
 * run inside a transaction; reads run read-only.
 */
package com.garvatia.dbRoom.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.garvatia.models.RecentTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs every statement against RECENT_SEARCHES, in the form Room generates for RecentTagsDao.
 */
public final class RecentTagsDao_Impl implements RecentTagsDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<RecentTag> __insertAdapterOfRecentTag;

  private final EntityDeleteOrUpdateAdapter<RecentTag> __deleteAdapterOfRecentTag;

  public RecentTagsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfRecentTag = new EntityInsertAdapter<RecentTag>() {
      @Override
      protected String createQuery() {
        // A null id is bound as NULL, so SQLite assigns the next AUTOINCREMENT id.
        return "INSERT OR REPLACE INTO `RECENT_SEARCHES` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final RecentTag entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindText(2, entity.getName());
      }
    };
    this.__deleteAdapterOfRecentTag = new EntityDeleteOrUpdateAdapter<RecentTag>() {
      @Override
      protected String createQuery() {
        // Matches by id only. A RecentTag with a null id binds NULL, and id = NULL matches no row,
        // so nothing is deleted.
        return "DELETE FROM `RECENT_SEARCHES` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SQLiteStatement statement, final RecentTag entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
  }

  @Override
  public void insertRecentTag(final RecentTag recentTag) {
    // A write: not read-only and run inside a transaction.
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      __insertAdapterOfRecentTag.insert(connection, recentTag);
      return null;
    });
  }

  @Override
  public void deleteRecentTag(final RecentTag recentTag) {
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      __deleteAdapterOfRecentTag.handle(connection, recentTag);
      return null;
    });
  }

  @Override
  public void deleteRecentByName(final String name) {
    // The same SQL as the DAO annotation, with the name as a bound parameter. A null name binds
    // NULL, which = never matches.
    final String _sql = "DELETE FROM RECENT_SEARCHES WHERE name = ?";
    DBUtil.performBlocking(__db, false, true, (connection) -> {
      final SQLiteStatement _stmt = connection.prepare(_sql);
      try {
        if (name == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, name);
        }
        // One step runs the delete. finally closes the statement even when binding or stepping
        // throws.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<RecentTag> getRecentTagLast10() {
    final String _sql = "SELECT * FROM RECENT_SEARCHES ORDER BY id DESC LIMIT 10";
    // A read: read-only and outside a transaction.
    return DBUtil.performBlocking(__db, true, false, (connection) -> {
      final SQLiteStatement _stmt = connection.prepare(_sql);
      try {
        // Columns are found by name, so the table's column order does not matter; a missing column
        // throws.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final List<RecentTag> _result = new ArrayList<RecentTag>();
        // Each step yields one row, highest id first, up to ten rows.
        while (_stmt.step()) {
          final Integer _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            // The column's 64-bit value is narrowed to int, so an id above Integer.MAX_VALUE would
            // wrap.
            _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          }
          final String _tmpName = _stmt.getText(_columnIndexOfName);
          _result.add(new RecentTag(_tmpId, _tmpName));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * The entity maps only an Integer id and a String name, so no type converters are listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
