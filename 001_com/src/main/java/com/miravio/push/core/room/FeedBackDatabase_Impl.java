/*
 * Opens and checks a version-1 SQLite database holding the single table feed_back, and hands out
 * its DAO. createOpenHelper gives the configured factory a RoomOpenHelper as its callback. Table
 * creation, schema validation, migration hooks and open events therefore all run through the
 * delegate, which also relays them to registered callbacks. Once the database is open, the
 * invalidation tracker watches feed_back, clearAllTables empties it in a transaction, and getDao
 * lazily builds one FeedBackDao_Impl shared across threads.
 */
package com.miravio.push.core.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Must stay in step with the FeedBack entity. onValidateSchema compares the live feed_back table against the
 * expected columns.
 */
public final class FeedBackDatabase_Impl extends FeedBackDatabase {
  /**
   * Volatile, so a DAO built under the lock in getDao is seen fully by threads that read it
   * without locking.
   */
  private volatile FeedBackDao feedBackDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version. The first string after the delegate is the identity hash, which
    // must equal the value written into room_master_table, and the second is a legacy hash.
    // RoomOpenHelper compares the stored hash with these on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `feed_back` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msg` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same identity hash passed to RoomOpenHelper below. Both must change together
        // whenever the schema changes.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '14446bf2a793c392cb2105ea85be63fa')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only feed_back is dropped, then every callback gets onDestructiveMigration(db).
        db.execSQL("DROP TABLE IF EXISTS `feed_back`");
        if (FeedBackDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = FeedBackDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            FeedBackDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // Runs only right after createAllTables has built a new database.
        if (FeedBackDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = FeedBackDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            FeedBackDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stored before internalInitInvalidationTracker(db) and the callbacks run, so code they call sees this handle.
        FeedBackDatabase_Impl.this.mDatabase = db;
        FeedBackDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (FeedBackDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = FeedBackDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            FeedBackDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drops Room's FTS sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected shape: id is a non-null INTEGER and the first primary-key column, and msg is a
        // nullable TEXT outside the key, with no foreign keys or indices. Any difference from what
        // TableInfo.read finds, such as an extra column, fails validation, and the message shows
        // both forms.
        final HashMap<String, TableInfo.Column> _columnsFeedBack = new HashMap<String, TableInfo.Column>(2);
        _columnsFeedBack.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFeedBack.put("msg", new TableInfo.Column("msg", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedBack = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeedBack = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeedBack = new TableInfo("feed_back", _columnsFeedBack, _foreignKeysFeedBack, _indicesFeedBack);
        final TableInfo _existingFeedBack = TableInfo.read(db, "feed_back");
        if (! _infoFeedBack.equals(_existingFeedBack)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_back(com.miravio.push.core.room.FeedBack).\n"
                  + " Expected:\n" + _infoFeedBack + "\n"
                  + " Found:\n" + _existingFeedBack);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }
    }, "14446bf2a793c392cb2105ea85be63fa", "50b29aac8abc533bc90d8b7fc5b0d258");
    // Gives the factory the configured database name and the RoomOpenHelper as its callback, so
    // each open goes through the delegate above.
    final SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _builder.name(configuration.name);
    _builder.callback(_openCallback);
    return configuration.sqliteOpenHelperFactory.create(_builder.build());
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread. getWritableDatabase opens the database first if needed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `feed_back`");
      // Marked successful only after the delete. If execSQL throws, endTransaction in the finally
      // block rolls back, so rows are removed all or none.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no shadow tables or views, so only changes to
    // feed_back notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "feed_back");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters FeedBackDao_Impl declares, keyed by the DAO class.
    _result.put(FeedBackDao.class, FeedBackDao_Impl.getRequiredConverters());
    return _result;
  }

  @Override
  public FeedBackDao getDao() {
    // Once the DAO exists, this fast path skips the lock. Inside the lock the null check is
    // repeated, so two threads racing on the first call still create only one instance.
    if (feedBackDao != null) {
      return feedBackDao;
    } else {
      synchronized(this) {
        if(feedBackDao == null) {
          feedBackDao = new FeedBackDao_Impl(this);
        }
        return feedBackDao;
      }
    }
  }
}
