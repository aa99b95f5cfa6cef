/*
 * Concrete Room database behind AppDatabase. Its open helper works at schema version 1 and
 * creates, drops and accepts the Users and AnchorLiveConfigs tables, and the invalidation tracker
 * watches those same tables. DAO implementations are built once on demand and shared, and
 * clearAllTables empties both tables together before compacting the file.
 */
package com.selreria.common.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.selreria.common.data.dao.AnchorLiveConfigDao;
import com.selreria.common.data.dao.AnchorLiveConfigDaoImpl;
import com.selreria.common.data.dao.UserDao;
import com.selreria.common.data.dao.UserDaoImpl;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation Room looks up for AppDatabase (its generated form), joined to the DAO
 * implementations UserDaoImpl and AnchorLiveConfigDaoImpl.
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
public final class AppDatabase_Impl extends AppDatabase {
  private volatile UserDao _userDao;

  private volatile AnchorLiveConfigDao _anchorLiveConfigDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version; RoomOpenHelper stores the trailing identity string in the file
    // and checks it on later opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Columns follow User: renamed ones use its @ColumnInfo names; primitive fields become NOT
        // NULL, boxed and String ones nullable.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Users` (`show_id` TEXT, `token_type` TEXT, `expires_in` TEXT, `access_token` TEXT, `nickname` TEXT, `avatar` TEXT, `avatar_border` TEXT, `real_name` TEXT, `wechat` TEXT, `qq` TEXT, `vip` TEXT, `vip_icon` TEXT, `vip_name` TEXT, `sex` INTEGER, `username` TEXT, `email` TEXT, `type` INTEGER, `status` INTEGER, `balance` REAL NOT NULL, `nickname_changed_times` INTEGER NOT NULL, `phone_is_binded` INTEGER, `email_is_binded` INTEGER, `is_register` INTEGER, `is_withdraw_password` INTEGER, `first_enter_room` INTEGER NOT NULL, PRIMARY KEY(`show_id`))");
        // Second table, keyed by show_id, which here must not be NULL; can_locate is also
        // required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AnchorLiveConfigs` (`show_id` TEXT NOT NULL, `can_locate` INTEGER NOT NULL, `title` TEXT, `cover` TEXT, `category_id` TEXT, `category_name` TEXT, `live_push_type` INTEGER, `relation` TEXT, PRIMARY KEY(`show_id`))");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Called when Room discards the schema, e.g. under fallbackToDestructiveMigration;
        // createAllTables then rebuilds both tables empty.
        db.execSQL("DROP TABLE IF EXISTS `Users`");
        db.execSQL("DROP TABLE IF EXISTS `AnchorLiveConfigs`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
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
        // Reports every existing schema as valid without comparing its columns to the tables
        // above.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "selreria_app_database_1", "selreria_app_database_1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables and no views exist, so both maps start empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Users", "AnchorLiveConfigs");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since the deletes,
    // checkpoint and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs commit together; setTransactionSuccessful is reached only if neither throws,
      // otherwise endTransaction rolls back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Users`");
      _db.execSQL("DELETE FROM `AnchorLiveConfigs`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a failed delete: a full WAL checkpoint copies the log into the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction on
      // this connection is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO interface is mapped to the converter classes its implementation requires, which
    // Room checks against those given to the builder.
    _typeConvertersMap.put(UserDao.class, UserDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AnchorLiveConfigDao.class, AnchorLiveConfigDaoImpl.getRequiredConverters());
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
    return new ArrayList<Migration>();
  }

  @Override
  public UserDao userDao() {
    // Fast path without locking; the volatile field ensures a reader sees a fully built DAO.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        // Rechecked inside the lock so two threads racing past the fast path create only one
        // implementation.
        if(_userDao == null) {
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public AnchorLiveConfigDao anchorLiveConfigDao() {
    if (_anchorLiveConfigDao != null) {
      return _anchorLiveConfigDao;
    } else {
      synchronized(this) {
        if(_anchorLiveConfigDao == null) {
          _anchorLiveConfigDao = new AnchorLiveConfigDaoImpl(this);
        }
        return _anchorLiveConfigDao;
      }
    }
  }
}
