/*
 * Implements FeedBackDao over a RoomDatabase. insert runs a prepared INSERT inside a transaction.
 * count runs a one-row query and reads its first column.
 */
package com.miravio.push.core.room;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Written in the form Room's processor gives FeedBackDao; it must stay in step with FeedBack.
 */
public final class FeedBackDao_Impl implements FeedBackDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FeedBack> __insertionAdapterOfFeedBack;

  public FeedBackDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedBack = new EntityInsertionAdapter<FeedBack>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns the default id 0 into NULL, so SQLite generates the key. A non-zero
        // id is stored as given, and a duplicate id aborts the insert.
        return "INSERT OR ABORT INTO `feed_back` (`id`,`msg`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedBack value) {
        stmt.bindLong(1, value.getId());
        if (value.getMsg() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMsg());
        }
      }
    };
  }

  @Override
  public void insert(final FeedBack feedBack) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // transaction back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeedBack.insert(feedBack);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM feed_back", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A cursor with no rows yields 0.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      // The cursor and the pooled statement are released even when reading fails.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
