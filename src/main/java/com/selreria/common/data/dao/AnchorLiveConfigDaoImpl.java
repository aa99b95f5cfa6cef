/*
 * Turns AnchorLiveConfig objects into SQL statements on the AnchorLiveConfigs table. The
 * constructor builds three Room adapters on the one RoomDatabase it receives: an insert that
 * replaces clashing rows, a delete keyed on show_id and an update keyed on show_id. Each adapter
 * supplies its SQL text and a bind step that copies the entity's getters into numbered
 * placeholders. In that step null fields become SQL NULL, the boolean becomes 1 or 0, and relation
 * becomes text through the shared RelationFormatter.
 */
package com.selreria.common.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selreria.common.data.db.RelationFormatter;
import com.selreria.common.data.entitys.live.AnchorLiveConfig;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Collections;
import java.util.List;

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
public final class AnchorLiveConfigDaoImpl implements AnchorLiveConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AnchorLiveConfig> __insertionAdapterOfAnchorLiveConfig;

  private final EntityDeletionOrUpdateAdapter<AnchorLiveConfig> __deletionAdapterOfAnchorLiveConfig;

  private final EntityDeletionOrUpdateAdapter<AnchorLiveConfig> __updateAdapterOfAnchorLiveConfig;

  /**
   * One formatter instance is shared by the insert and update bind steps, so relation is encoded
   * the same way on both paths.
   */
  private final RelationFormatter __relationFormatter = new RelationFormatter();

  public AnchorLiveConfigDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnchorLiveConfig = new EntityInsertionAdapter<AnchorLiveConfig>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes on a unique key is removed and replaced by the new
        // one instead of failing. The eight placeholders are filled by bind below in this same
        // column order.
        return "INSERT OR REPLACE INTO `AnchorLiveConfigs` (`show_id`,`can_locate`,`title`,`cover`,`category_id`,`category_name`,`live_push_type`,`relation`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnchorLiveConfig value) {
        if (value.getShow_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getShow_id());
        }
        final int _tmp;
        // SQLite has no boolean type, so canLocate is stored as an integer: true binds 1 and false
        // binds 0.
        _tmp = value.getCanLocate() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCover());
        }
        if (value.getCategory_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCategory_id());
        }
        if (value.getCategory_name() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategory_name());
        }
        if (value.getLivePushType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getLivePushType());
        }
        final String _tmp_1;
        // relation is turned into a string before binding; when the formatter returns null,
        // placeholder 8 gets NULL instead.
        _tmp_1 = __relationFormatter.formatRelation(value.getRelation());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfAnchorLiveConfig = new EntityDeletionOrUpdateAdapter<AnchorLiveConfig>(__db) {
      @Override
      public String createQuery() {
        // Only show_id is bound, so the row removed is the one whose show_id matches the entity's,
        // whatever its other fields hold. A null show_id binds NULL, and show_id = NULL is never
        // true in SQL, so nothing is deleted in that case.
        return "DELETE FROM `AnchorLiveConfigs` WHERE `show_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnchorLiveConfig value) {
        if (value.getShow_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getShow_id());
        }
      }
    };
    this.__updateAdapterOfAnchorLiveConfig = new EntityDeletionOrUpdateAdapter<AnchorLiveConfig>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure abort this statement with an error. Placeholder 9 is
        // the WHERE key and is bound from the same getter as placeholder 1, so the update rewrites
        // the row's other columns but leaves its show_id as it was.
        return "UPDATE OR ABORT `AnchorLiveConfigs` SET `show_id` = ?,`can_locate` = ?,`title` = ?,`cover` = ?,`category_id` = ?,`category_name` = ?,`live_push_type` = ?,`relation` = ? WHERE `show_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnchorLiveConfig value) {
        if (value.getShow_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getShow_id());
        }
        final int _tmp;
        _tmp = value.getCanLocate() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCover());
        }
        if (value.getCategory_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCategory_id());
        }
        if (value.getCategory_name() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategory_name());
        }
        if (value.getLivePushType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getLivePushType());
        }
        final String _tmp_1;
        _tmp_1 = __relationFormatter.formatRelation(value.getRelation());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        // The key is bound last because it fills the ninth placeholder, which comes after the
        // eight SET values.
        if (value.getShow_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getShow_id());
        }
      }
    };
  }

  /**
   * Returns the type converter classes this DAO requires; there are none.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
