/*
 * Builds and opens the SQLite database behind AppDatabase for Room. createOpenHelper supplies the
 * table SQL and open callbacks, createInvalidationTracker watches the messages table, and
 * messageDao lazily makes the single MessageDao_Impl that runs queries on it. clearAllTables
 * empties messages and compacts the file. Room calls these overrides itself when the database is
 * built; other code reaches the data through messageDao.
 */
package com.selreria.cssdk.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation Room looks up for AppDatabase (its generated form), holding the one
 * `messages` table that MessageDao_Impl reads and writes.
 */
@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile, so a DAO assigned under the lock in messageDao is fully visible to threads that read
   * it without locking.
   */
  private volatile MessageDao _messageDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The argument 1 is the schema version. Room stores the identity string given below in the
    // database and compares it on each open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only content, service_id, timestamp and type reject NULL; an id inserted as NULL gets a
        // new key from SQLite.
        db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`visiter_id` TEXT, `business_id` TEXT, `content` TEXT NOT NULL, `avatar` TEXT, `service_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `create_time` TEXT, `cid` INTEGER, `direction` TEXT, `type` INTEGER NOT NULL, `progress` INTEGER, `local_state` INTEGER, `state` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `messages`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Keeps the opened handle for the base class and starts change tracking, so observers hear
        // of writes to messages.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "chatsdk_db_1", "chatsdk_db_1");
    // The file name is the one set on the configuration passed to Room's builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no shadow or view tables, only direct writes to messages count as changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete, checkpoint and VACUUM can block for a long
    // time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `messages`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves write-ahead log pages into the main file, so the VACUUM that follows
      // can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while this connection still
      // has one open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // MessageDao needs no type converters.
    _typeConvertersMap.put(MessageDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Version 1 has no auto migrations.
    return new ArrayList<Migration>();
  }

  @Override
  public MessageDao messageDao() {
    // Double-checked locking: later calls take the unlocked fast path, and the second check under
    // the lock stops two threads from each creating a DAO.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }
}
