package com.miravio.push.core.room;

import androidx.room.b0;
import androidx.room.h0;
import androidx.room.r0;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Must stay in step with the FeedBack entity. g compares the live feed_back table against the
 * expected columns.
 */
public final class FeedBackDatabase_Impl extends FeedBackDatabase {
  /**
   * volatile, so the double-checked creation in getDao hands other threads a fully built instance.
   */
  private volatile FeedBackDao feedBackDao;

  @Override
  protected f.r.a.c f(b0 configuration) {
    final r0 _openCallback = new r0(configuration, new r0.a_2(1) {
      @Override
      public void a(f.r.a.b db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `feed_back` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msg` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash string is repeated in the constructor arguments below. Both copies must stay
        // equal.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '14446bf2a793c392cb2105ea85be63fa')");
      }

      @Override
      public void b(f.r.a.b db) {
        // Only feed_back is dropped, then every entry in h gets b(db).
        db.execSQL("DROP TABLE IF EXISTS `feed_back`");
        if (FeedBackDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = FeedBackDatabase_Impl.this.h.size(); _i < _size; _i++) {
            FeedBackDatabase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      protected void c(f.r.a.b db) {
        if (FeedBackDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = FeedBackDatabase_Impl.this.h.size(); _i < _size; _i++) {
            FeedBackDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(f.r.a.b db) {
        // Stored before r(db) and the h callbacks run, so code they call sees this handle.
        FeedBackDatabase_Impl.this.a = db;
        FeedBackDatabase_Impl.this.r(db);
        if (FeedBackDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = FeedBackDatabase_Impl.this.h.size(); _i < _size; _i++) {
            FeedBackDatabase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void f(f.r.a.b db) {
        androidx.room.z0.c.b(db);
      }

      @Override
      protected r0.b g(f.r.a.b db) {
        // Expected shape: id as a non-null INTEGER primary key, msg as nullable TEXT, with no
        // foreign keys or indices. Any difference from the table read from db returns false, and
        // the message carries both descriptions.
        final HashMap<String, androidx.room.z0.f_2.a_2> _columnsFeedBack = new HashMap<String, androidx.room.z0.f_2.a_2>(2);
        _columnsFeedBack.put("id", new androidx.room.z0.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsFeedBack.put("msg", new androidx.room.z0.f_2.a_2("msg", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.z0.f_2.b> _foreignKeysFeedBack = new HashSet<androidx.room.z0.f_2.b>(0);
        final HashSet<androidx.room.z0.f_2.d_2> _indicesFeedBack = new HashSet<androidx.room.z0.f_2.d_2>(0);
        final androidx.room.z0.f_2 _infoFeedBack = new androidx.room.z0.f_2("feed_back", _columnsFeedBack, _foreignKeysFeedBack, _indicesFeedBack);
        final androidx.room.z0.f_2 _existingFeedBack = androidx.room.z0.f_2.a(db, "feed_back");
        if (! _infoFeedBack.equals(_existingFeedBack)) {
          return new r0.b(false, "feed_back(com.miravio.push.core.room.FeedBack).\n"
                  + " Expected:\n" + _infoFeedBack + "\n"
                  + " Found:\n" + _existingFeedBack);
        }
        return new r0.b(true, null);
      }

      @Override
      public void e(f.r.a.b db) {
      }
    }, "14446bf2a793c392cb2105ea85be63fa", "50b29aac8abc533bc90d8b7fc5b0d258");
    final f.r.a.c.b.a_2 _builder = f.r.a.c.b.a(configuration.b);
    _builder.c(configuration.c);
    _builder.b(_openCallback);
    return configuration.a.a(_builder.a());
  }

  @Override
  protected h0 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only feed_back is listed; there are no shadow tables or views.
    return new h0(this, _shadowTablesMap, _viewTables, "feed_back");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> l() {
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<Class<?>, List<Class<?>>>();
    _result.put(FeedBackDao.class, FeedBackDao_Impl.getRequiredConverters());
    return _result;
  }

  @Override
  public FeedBackDao getDao() {
    // The unlocked read avoids the lock once the DAO exists. The second check under the lock stops
    // two threads from each creating one.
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
