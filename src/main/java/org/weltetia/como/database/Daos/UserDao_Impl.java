/*
 * Carries out the UserDao operations on user_table through Room. One insert adapter and one update
 * adapter are built in the constructor, and each is run inside its own transaction. Both loads
 * issue the same query for the row with uid 1 and map at most its first result row into a User,
 * returning null when there is none. loadUserData wraps this in LiveData that Room re-runs
 * whenever user_table changes, while loadUserDataNotLive queries once on the calling thread.
 */
package org.weltetia.como.database.Daos;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import org.weltetia.como.database.models.User;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so a User whose uid is still 0 does not store
        // 0; any other uid is stored as given. Example: uid 0 sends NULL, and uid 1 sends 1.
        return "INSERT OR ABORT INTO `user_table` (`uid`,`uuid`,`stats`,`prefs`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // uid is a primitive int, so it is bound directly with no null branch.
        stmt.bindLong(1, value.uid);
        if (value.uuid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uuid);
        }
        if (value.stats == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.stats);
        }
        if (value.prefs == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.prefs);
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // uid fills both the SET parameter and the WHERE parameter. The row is matched by its own
        // uid, and an update never changes the key.
        return "UPDATE OR ABORT `user_table` SET `uid` = ?,`uuid` = ?,`stats` = ?,`prefs` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.uid);
        if (value.uuid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uuid);
        }
        if (value.stats == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.stats);
        }
        if (value.prefs == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.prefs);
        }
        stmt.bindLong(5, value.uid);
      }
    };
  }

  @Override
  public void insertUser(User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An aborted insert skips setTransactionSuccessful, so endTransaction rolls it back and the
      // exception reaches the caller.
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUser(User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of affected rows from handle is discarded, so updating a missing user ends
      // without error.
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<User> loadUserData() {
    final String _sql = "SELECT * FROM user_table WHERE uid IS 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs call whenever user_table changes, so observers get the new User, or null, after each
    // write.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_table"}, false, new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfStats = CursorUtil.getColumnIndexOrThrow(_cursor, "stats");
          final int _cursorIndexOfPrefs = CursorUtil.getColumnIndexOrThrow(_cursor, "prefs");
          final User _result;
          // Only the first row is read. If the query returns no row, the result is null rather
          // than an exception.
          if(_cursor.moveToFirst()) {
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            // The constructor takes only uuid; uid, stats and prefs are set afterwards from their
            // own columns.
            _result = new User(_tmpUuid);
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            _result.uid = _tmpUid;
            final String _tmpStats;
            _tmpStats = _cursor.getString(_cursorIndexOfStats);
            _result.stats = _tmpStats;
            final String _tmpPrefs;
            _tmpPrefs = _cursor.getString(_cursorIndexOfPrefs);
            _result.prefs = _tmpPrefs;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the statement held for repeated runs once the callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public User loadUserDataNotLive() {
    final String _sql = "SELECT * FROM user_table WHERE uid IS 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocks the calling thread and is refused inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfStats = CursorUtil.getColumnIndexOrThrow(_cursor, "stats");
      final int _cursorIndexOfPrefs = CursorUtil.getColumnIndexOrThrow(_cursor, "prefs");
      final User _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _result = new User(_tmpUuid);
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.uid = _tmpUid;
        final String _tmpStats;
        _tmpStats = _cursor.getString(_cursorIndexOfStats);
        _result.stats = _tmpStats;
        final String _tmpPrefs;
        _tmpPrefs = _cursor.getString(_cursorIndexOfPrefs);
        _result.prefs = _tmpPrefs;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here because this statement runs only once, unlike the one held by the LiveData.
      _statement.release();
    }
  }
}
