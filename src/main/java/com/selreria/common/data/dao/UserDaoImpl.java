/*
 * Reads and writes User rows in the Users table for Kotlin coroutine callers. The constructor
 * prepares an insert adapter that replaces clashing rows and a delete adapter keyed on show_id.
 * insertUsers and deleteUser each run one of these inside an explicit transaction. getUser runs a
 * one-row SELECT and copies each column back into a new User through its setters. Every public
 * method hands a Callable to CoroutinesRoom.execute and returns what that call returns, which is
 * how a Kotlin suspend function looks when implemented in Java, with the Continuation carrying the
 * result back to the caller.
 */
package com.selreria.common.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selreria.common.data.entitys.user.User;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
public final class UserDaoImpl implements UserDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insertUsers on every call.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  /**
   * This deletion adapter is what deleteUser runs.
   */
  private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

  public UserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter compiles its statement from createQuery and calls bind once per entity
    // before executing it.
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // There are 25 placeholders, one per column in this order, and bind below must fill them
        // in the same order. OR REPLACE makes a user whose unique key already exists overwrite the
        // stored row instead of failing.
        return "INSERT OR REPLACE INTO `Users` (`show_id`,`token_type`,`expires_in`,`access_token`,`nickname`,`avatar`,`avatar_border`,`real_name`,`wechat`,`qq`,`vip`,`vip_icon`,`vip_name`,`sex`,`username`,`email`,`type`,`status`,`balance`,`nickname_changed_times`,`phone_is_binded`,`email_is_binded`,`is_register`,`is_withdraw_password`,`first_enter_room`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getShow_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getShow_id());
        }
        if (value.getToken_type() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken_type());
        }
        if (value.getExpires_in() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExpires_in());
        }
        if (value.getAccess_token() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccess_token());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNickname());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAvatar());
        }
        if (value.getAvatar_border() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatar_border());
        }
        if (value.getReal_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReal_name());
        }
        if (value.getWechat() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWechat());
        }
        if (value.getQq() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getQq());
        }
        if (value.getVip() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVip());
        }
        if (value.getVip_icon() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getVip_icon());
        }
        if (value.getVip_name() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVip_name());
        }
        // sex, type, status and the four flag-like fields that follow are nullable Integers. Each
        // is stored with bindLong when present and as NULL otherwise.
        if (value.getSex() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getSex());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUsername());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getEmail());
        }
        if (value.getType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getType());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getStatus());
        }
        // balance and nickname_changed_times are primitives, so they are bound directly with no
        // null branch. For example, a balance of 12.5 goes into placeholder 19 as a double.
        stmt.bindDouble(19, value.getBalance());
        stmt.bindLong(20, value.getNickname_changed_times());
        if (value.getPhone_is_binded() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getPhone_is_binded());
        }
        if (value.getEmail_is_binded() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getEmail_is_binded());
        }
        if (value.getUser_is_register() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getUser_is_register());
        }
        if (value.getWithdraw_pwd_set() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getWithdraw_pwd_set());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0; getUser reverses this by treating any nonzero value as
        // true.
        _tmp = value.isFirstEnterRoom() ? 1 : 0;
        stmt.bindLong(25, _tmp);
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Users` WHERE `show_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // A null show_id binds NULL, and show_id = NULL never matches, so deleting such a user
        // removes no row.
        if (value.getShow_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getShow_id());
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

  /**
   * Deletes the row whose show_id matches the given user's; the user's other fields play no part
   * in choosing the row.
   */
  @Override
  public Object deleteUser(final User user, Continuation<? super Unit> continuation) {
    // The true flag tells Room the work is transactional. The body still opens its own transaction
    // so that it commits or rolls back itself.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfUser.handle(user);
          // This line is reached only when handle returns normally. If handle throws,
          // endTransaction in finally rolls the delete back and the exception propagates to the
          // caller.
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the value a Kotlin function with no result yields.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Looks up one user by show_id and resumes the caller with that User, or with null when none is
   * stored.
   */
  @Override
  public Object getUser(String show_id, Continuation<? super User> continuation) {
    // SQLite matches table names regardless of case, so users is the same Users table the adapters
    // write. LIMIT 1 keeps at most one row even if several share a show_id.
    final String _sql = "SELECT * FROM users WHERE show_id =? LIMIT 1";
    // acquire takes a pooled query with one argument slot; it is released in the finally block
    // once the cursor has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the lookup ends with a null result.
    if (show_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, show_id);
    }
    // The signal lets cancellation of the calling coroutine cancel the pending query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before any row is read.
          // getColumnIndexOrThrow throws if a column is absent, which stops the read rather than
          // filling the User with values from the wrong column.
          final int _cursorIndexOfShowId = CursorUtil.getColumnIndexOrThrow(_cursor, "show_id");
          final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "token_type");
          final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_in");
          final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfAvatarBorder = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_border");
          final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "real_name");
          final int _cursorIndexOfWechat = CursorUtil.getColumnIndexOrThrow(_cursor, "wechat");
          final int _cursorIndexOfQq = CursorUtil.getColumnIndexOrThrow(_cursor, "qq");
          final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
          final int _cursorIndexOfVipIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vip_icon");
          final int _cursorIndexOfVipName = CursorUtil.getColumnIndexOrThrow(_cursor, "vip_name");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
          final int _cursorIndexOfNicknameChangedTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname_changed_times");
          final int _cursorIndexOfPhoneIsBinded = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_is_binded");
          final int _cursorIndexOfEmailIsBinded = CursorUtil.getColumnIndexOrThrow(_cursor, "email_is_binded");
          final int _cursorIndexOfUserIsRegister = CursorUtil.getColumnIndexOrThrow(_cursor, "is_register");
          final int _cursorIndexOfWithdrawPwdSet = CursorUtil.getColumnIndexOrThrow(_cursor, "is_withdraw_password");
          final int _cursorIndexOfIsFirstEnterRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "first_enter_room");
          // _result is final and assigned exactly once in either branch, so every path returns a
          // defined value.
          final User _result;
          // moveToFirst is false when no row matched; the method then returns null rather than an
          // empty User.
          if(_cursor.moveToFirst()) {
            _result = new User();
            final String _tmpShow_id;
            // Each nullable column is checked with isNull first, so that SQL NULL becomes a Java
            // null instead of a default value such as the 0 that getInt would give.
            if (_cursor.isNull(_cursorIndexOfShowId)) {
              _tmpShow_id = null;
            } else {
              _tmpShow_id = _cursor.getString(_cursorIndexOfShowId);
            }
            _result.setShow_id(_tmpShow_id);
            final String _tmpToken_type;
            if (_cursor.isNull(_cursorIndexOfTokenType)) {
              _tmpToken_type = null;
            } else {
              _tmpToken_type = _cursor.getString(_cursorIndexOfTokenType);
            }
            _result.setToken_type(_tmpToken_type);
            final String _tmpExpires_in;
            if (_cursor.isNull(_cursorIndexOfExpiresIn)) {
              _tmpExpires_in = null;
            } else {
              _tmpExpires_in = _cursor.getString(_cursorIndexOfExpiresIn);
            }
            _result.setExpires_in(_tmpExpires_in);
            final String _tmpAccess_token;
            if (_cursor.isNull(_cursorIndexOfAccessToken)) {
              _tmpAccess_token = null;
            } else {
              _tmpAccess_token = _cursor.getString(_cursorIndexOfAccessToken);
            }
            _result.setAccess_token(_tmpAccess_token);
            final String _tmpNickname;
            if (_cursor.isNull(_cursorIndexOfNickname)) {
              _tmpNickname = null;
            } else {
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            }
            _result.setNickname(_tmpNickname);
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            _result.setAvatar(_tmpAvatar);
            final String _tmpAvatar_border;
            if (_cursor.isNull(_cursorIndexOfAvatarBorder)) {
              _tmpAvatar_border = null;
            } else {
              _tmpAvatar_border = _cursor.getString(_cursorIndexOfAvatarBorder);
            }
            _result.setAvatar_border(_tmpAvatar_border);
            final String _tmpReal_name;
            if (_cursor.isNull(_cursorIndexOfRealName)) {
              _tmpReal_name = null;
            } else {
              _tmpReal_name = _cursor.getString(_cursorIndexOfRealName);
            }
            _result.setReal_name(_tmpReal_name);
            final String _tmpWechat;
            if (_cursor.isNull(_cursorIndexOfWechat)) {
              _tmpWechat = null;
            } else {
              _tmpWechat = _cursor.getString(_cursorIndexOfWechat);
            }
            _result.setWechat(_tmpWechat);
            final String _tmpQq;
            if (_cursor.isNull(_cursorIndexOfQq)) {
              _tmpQq = null;
            } else {
              _tmpQq = _cursor.getString(_cursorIndexOfQq);
            }
            _result.setQq(_tmpQq);
            final String _tmpVip;
            if (_cursor.isNull(_cursorIndexOfVip)) {
              _tmpVip = null;
            } else {
              _tmpVip = _cursor.getString(_cursorIndexOfVip);
            }
            _result.setVip(_tmpVip);
            final String _tmpVip_icon;
            if (_cursor.isNull(_cursorIndexOfVipIcon)) {
              _tmpVip_icon = null;
            } else {
              _tmpVip_icon = _cursor.getString(_cursorIndexOfVipIcon);
            }
            _result.setVip_icon(_tmpVip_icon);
            final String _tmpVip_name;
            if (_cursor.isNull(_cursorIndexOfVipName)) {
              _tmpVip_name = null;
            } else {
              _tmpVip_name = _cursor.getString(_cursorIndexOfVipName);
            }
            _result.setVip_name(_tmpVip_name);
            final Integer _tmpSex;
            if (_cursor.isNull(_cursorIndexOfSex)) {
              _tmpSex = null;
            } else {
              _tmpSex = _cursor.getInt(_cursorIndexOfSex);
            }
            _result.setSex(_tmpSex);
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            _result.setUsername(_tmpUsername);
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            _result.setEmail(_tmpEmail);
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            _result.setType(_tmpType);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _result.setStatus(_tmpStatus);
            final double _tmpBalance;
            // There is no null check here because balance and nickname_changed_times map to
            // primitive fields, matching the unconditional binds in the insert adapter.
            _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
            _result.setBalance(_tmpBalance);
            final int _tmpNickname_changed_times;
            _tmpNickname_changed_times = _cursor.getInt(_cursorIndexOfNicknameChangedTimes);
            _result.setNickname_changed_times(_tmpNickname_changed_times);
            final Integer _tmpPhone_is_binded;
            if (_cursor.isNull(_cursorIndexOfPhoneIsBinded)) {
              _tmpPhone_is_binded = null;
            } else {
              _tmpPhone_is_binded = _cursor.getInt(_cursorIndexOfPhoneIsBinded);
            }
            _result.setPhone_is_binded(_tmpPhone_is_binded);
            final Integer _tmpEmail_is_binded;
            if (_cursor.isNull(_cursorIndexOfEmailIsBinded)) {
              _tmpEmail_is_binded = null;
            } else {
              _tmpEmail_is_binded = _cursor.getInt(_cursorIndexOfEmailIsBinded);
            }
            _result.setEmail_is_binded(_tmpEmail_is_binded);
            final Integer _tmpUser_is_register;
            if (_cursor.isNull(_cursorIndexOfUserIsRegister)) {
              _tmpUser_is_register = null;
            } else {
              _tmpUser_is_register = _cursor.getInt(_cursorIndexOfUserIsRegister);
            }
            _result.setUser_is_register(_tmpUser_is_register);
            final Integer _tmpWithdraw_pwd_set;
            if (_cursor.isNull(_cursorIndexOfWithdrawPwdSet)) {
              _tmpWithdraw_pwd_set = null;
            } else {
              _tmpWithdraw_pwd_set = _cursor.getInt(_cursorIndexOfWithdrawPwdSet);
            }
            _result.setWithdraw_pwd_set(_tmpWithdraw_pwd_set);
            final boolean _tmpIsFirstEnterRoom;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFirstEnterRoom);
            // Any nonzero value counts as true: 1 gives true and 0 gives false, matching the 1 or
            // 0 written by the insert adapter.
            _tmpIsFirstEnterRoom = _tmp != 0;
            _result.setFirstEnterRoom(_tmpIsFirstEnterRoom);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the statement happen on every path, including an
          // exception thrown while reading. After release the statement must not be used again.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Writes all given users in one transaction, so either the whole array is stored or, if one
   * insert throws, none of it is.
   */
  @Override
  public Object insertUsers(final User[] users, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each element is inserted with the same prepared statement. An empty array inserts
          // nothing, and the transaction still commits.
          __insertionAdapterOfUser.insert(users);
          // This line is skipped when an insert throws, so endTransaction then rolls back every
          // row already inserted in this call.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
