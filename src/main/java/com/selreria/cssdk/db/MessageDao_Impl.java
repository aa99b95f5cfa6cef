/*
 * Reads and writes rows of the `messages` table through Room for callers using Kotlin coroutines.
 * Each DAO method wraps its SQL work in a Callable and hands it to CoroutinesRoom.execute, which
 * suspends the caller's Continuation until the result is ready. The constructor builds every
 * statement object once against the shared RoomDatabase, and the write methods reuse the ones they
 * need. Entity fields map to columns by fixed positions, and this mapping is repeated in the
 * insert binder, the update binder and the cursor reader of findMessages, so a change to one must
 * be matched in the others. Writes run inside explicit transactions that commit only when no
 * exception escapes.
 */
package com.selreria.cssdk.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selreria.cssdk.message.MessageEntity;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
public final class MessageDao_Impl implements MessageDao {
  /**
   * Shared database handle; every statement below is compiled against it, and every transaction
   * begins and ends on it.
   */
  private final RoomDatabase database;

  /**
   * Builds the upsert used by insertAll and insertArray; its conflict rule is set in createQuery.
   */
  private final EntityInsertionAdapter<MessageEntity> insertAdapter;

  /**
   * Deletes one row matched by id alone; the entity's other fields are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<MessageEntity> deleteAdapter;

  /**
   * Rewrites every column of the row whose id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<MessageEntity> updateAdapter;

  /**
   * Reusable statement behind deleteAll; it takes no arguments.
   */
  private final SharedSQLiteStatement resetStatement;

  /**
   * Reusable statement behind deleteMessage; its single argument is the cid.
   */
  private final SharedSQLiteStatement deleteByCidStatement;

  public MessageDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<MessageEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides on a key is replaced rather than failing the batch.
        // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is written with a NULL
        // id instead of the literal 0, while any other id, for example 7, passes through
        // unchanged.
        return "INSERT OR REPLACE INTO `messages` (`visiter_id`,`business_id`,`content`,`avatar`,`service_id`,`timestamp`,`create_time`,`cid`,`direction`,`type`,`progress`,`local_state`,`state`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
        // Placeholders 1 to 13 follow the column list in createQuery: sender goes to visiter_id,
        // recipient to business_id, extra to avatar, sortOrder to service_id, messageType to cid,
        // thumbUrl to direction, status to local_state and mark to state. Nullable values bind
        // NULL when absent.
        if (value.getSender() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSender());
        }
        if (value.getRecipient() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecipient());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtra());
        }
        if (value.getSortOrder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSortOrder());
        }
        // Timestamp has no null branch and is written as it is.
        stmt.bindLong(6, value.getTimestamp());
        if (value.getCreateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreateTime());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMessageType());
        }
        if (value.getThumbUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThumbUrl());
        }
        stmt.bindLong(10, value.getContentType());
        if (value.getProgress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getProgress());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getStatus());
        }
        if (value.getMark() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMark());
        }
        // Id goes last to match the nullif placeholder at the end of VALUES.
        stmt.bindLong(14, value.getId());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MessageEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `messages` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<MessageEntity>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an exception instead of
        // replacing rows. The id appears in both SET and WHERE, so placeholder 14 rewrites id with
        // the same value and placeholder 15 selects the row.
        return "UPDATE OR ABORT `messages` SET `visiter_id` = ?,`business_id` = ?,`content` = ?,`avatar` = ?,`service_id` = ?,`timestamp` = ?,`create_time` = ?,`cid` = ?,`direction` = ?,`type` = ?,`progress` = ?,`local_state` = ?,`state` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
        // Placeholders 1 to 13 use the same field-to-column mapping as the insert binder; keep the
        // two in step.
        if (value.getSender() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSender());
        }
        if (value.getRecipient() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecipient());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtra());
        }
        if (value.getSortOrder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSortOrder());
        }
        stmt.bindLong(6, value.getTimestamp());
        if (value.getCreateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreateTime());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getMessageType());
        }
        if (value.getThumbUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThumbUrl());
        }
        stmt.bindLong(10, value.getContentType());
        if (value.getProgress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getProgress());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getStatus());
        }
        if (value.getMark() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMark());
        }
        // Both binds use the same id; if no row has that id, the update changes nothing.
        stmt.bindLong(14, value.getId());
        stmt.bindLong(15, value.getId());
      }
    };
    this.resetStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Rows with any other local_state, including NULL, are left as they are.
        return "UPDATE messages SET local_state = 2 WHERE local_state = 1";
      }
    };
    this.deleteByCidStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Every row with the given cid is removed, whether that is zero, one or several.
        return "DELETE FROM messages WHERE cid = ?";
      }
    };
  }

  @Override
  public Object insertAll(final List<MessageEntity> messages, Continuation<? super Unit> continuation) {
    // Passing true runs the work on Room's transaction path; the Callable also opens its own
    // transaction so the whole batch commits together.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If setTransactionSuccessful is never reached, endTransaction rolls back, so a failure
        // partway through leaves none of the list inserted.
        database.beginTransaction();
        try {
          insertAdapter.insert(messages);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  // Moves every message with local_state 1 to local_state 2; no rows are deleted.
  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back for reuse even when the update throws.
        final SupportSQLiteStatement _stmt = resetStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          resetStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteMessage(final int cid, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByCidStatement.acquire();
        // The cid is bound before the transaction begins and stays on the acquired statement until
        // it is released.
        _stmt.bindLong(1, cid);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteByCidStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  // Loads one page of ten messages for the visitor, highest cid first; pages start at 1.
  @Override
  public Object findMessages(int page, String vid, Continuation<? super List<MessageEntity>> continuation) {
    // The second placeholder is the page: page 1 gives OFFSET 0, and page 3 gives OFFSET 20, which
    // returns rows 21 to 30 by descending cid. Page 0 or below gives a negative offset, which
    // SQLite treats as 0.
    final String _sql = "SELECT `messages`.`visiter_id` AS `visiter_id`, `messages`.`business_id` AS `business_id`, `messages`.`content` AS `content`, `messages`.`avatar` AS `avatar`, `messages`.`service_id` AS `service_id`, `messages`.`timestamp` AS `timestamp`, `messages`.`create_time` AS `create_time`, `messages`.`cid` AS `cid`, `messages`.`direction` AS `direction`, `messages`.`type` AS `type`, `messages`.`progress` AS `progress`, `messages`.`local_state` AS `local_state`, `messages`.`state` AS `state`, `messages`.`id` AS `id` FROM messages where visiter_id=? ORDER BY cid DESC LIMIT 10 OFFSET 10*(? -1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null vid binds NULL, and visiter_id = NULL is never true in SQL, so the result is then an
    // empty list.
    if (vid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, page);
    // Passing false runs a read-only query that is not wrapped in a transaction. The query object
    // is released in the finally block after the cursor closes, so it cannot be used again once
    // this call completes.
    return CoroutinesRoom.execute(database, false, new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfVisiterId = CursorUtil.getColumnIndexOrThrow(_cursor, "visiter_id");
          final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "business_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "service_id");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfLocalState = CursorUtil.getColumnIndexOrThrow(_cursor, "local_state");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The list is sized to the row count; an empty page returns an empty list, never null.
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            // The entity is created from its id, then filled by setters that reverse the insert
            // mapping, such as cid into messageType and local_state into status.
            _item = new MessageEntity(_tmpId);
            final String _tmpVisiterId;
            _tmpVisiterId = _cursor.getString(_cursorIndexOfVisiterId);
            _item.setSender(_tmpVisiterId);
            final String _tmpBusinessId;
            _tmpBusinessId = _cursor.getString(_cursorIndexOfBusinessId);
            _item.setRecipient(_tmpBusinessId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmpContent);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _item.setExtra(_tmpAvatar);
            final String _tmpServiceId;
            _tmpServiceId = _cursor.getString(_cursorIndexOfServiceId);
            _item.setSortOrder(_tmpServiceId);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpCreateTime;
            _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final Integer _tmpCid;
            // Nullable integer columns are checked with isNull first, because getInt would turn
            // NULL into 0; string columns need no check since getString returns null for NULL.
            if (_cursor.isNull(_cursorIndexOfCid)) {
              _tmpCid = null;
            } else {
              _tmpCid = _cursor.getInt(_cursorIndexOfCid);
            }
            _item.setMessageType(_tmpCid);
            final String _tmpDirection;
            _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
            _item.setThumbUrl(_tmpDirection);
            final int _tmpType;
            // type is read as a plain int, so a NULL stored here comes back as 0.
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setContentType(_tmpType);
            final Integer _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            }
            _item.setProgress(_tmpProgress);
            final Integer _tmpLocalState;
            if (_cursor.isNull(_cursorIndexOfLocalState)) {
              _tmpLocalState = null;
            } else {
              _tmpLocalState = _cursor.getInt(_cursorIndexOfLocalState);
            }
            _item.setStatus(_tmpLocalState);
            final String _tmpState;
            _tmpState = _cursor.getString(_cursorIndexOfState);
            _item.setMark(_tmpState);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released, and both happen even when mapping a
          // row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertArray(final MessageEntity[] messages, Continuation<? super Unit> continuation) {
    // Same transaction handling as insertAll, for an array instead of a list.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertAdapter.insert(messages);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }
}
