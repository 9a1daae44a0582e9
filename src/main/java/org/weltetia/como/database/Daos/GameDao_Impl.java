/*
 * Implements GameDao on top of a RoomDatabase. The constructor builds three statement adapters
 * that bind a Game's fields to INSERT, DELETE and UPDATE statements. Each write method runs its
 * adapter in its own transaction. The two LiveData queries bind their arguments once and give a
 * Callable to the invalidation tracker, which reruns it whenever game_table changes. The blocking
 * query runs once on the calling thread, and all three reads turn each cursor row into a Game the
 * same way.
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.weltetia.como.database.models.Game;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GameDao_Impl implements GameDao {
  // Every read and write goes through this database; the adapters below are built against it.
  private final RoomDatabase __db;

  // Created once in the constructor and reused by every insertGame call.
  private final EntityInsertionAdapter<Game> __insertionAdapterOfGame;

  private final EntityDeletionOrUpdateAdapter<Game> __deletionAdapterOfGame;

  private final EntityDeletionOrUpdateAdapter<Game> __updateAdapterOfGame;

  public GameDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Positions 1 to 6 in bind must follow the column list in the INSERT text. OR ABORT makes a
    // conflicting row, such as a duplicate game_id, raise an exception instead of being skipped.
    this.__insertionAdapterOfGame = new EntityInsertionAdapter<Game>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `game_table` (`game_id`,`content`,`lemma_lang`,`sense_lang`,`performance`,`transferred`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Game value) {
        // A null field is bound as SQL NULL rather than left out, so the positions after it stay
        // aligned with the columns.
        if (value.game_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.game_id);
        }
        if (value.content == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.content);
        }
        if (value.lemma_lang == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lemma_lang);
        }
        if (value.sense_lang == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sense_lang);
        }
        if (value.performance == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.performance);
        }
        // The boolean is stored as an integer, true as 1 and false as 0. The read side treats any
        // nonzero value as true.
        final int _tmp;
        _tmp = value.transferred ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    // Matches on game_id alone, so the other fields of the passed Game play no part in which row
    // is removed.
    this.__deletionAdapterOfGame = new EntityDeletionOrUpdateAdapter<Game>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `game_table` WHERE `game_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Game value) {
        if (value.game_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.game_id);
        }
      }
    };
    // Writes all six columns, including game_id, and then finds the row through parameter 7.
    // Because position 7 is bound to the same game_id as position 1, the row keeps its key.
    this.__updateAdapterOfGame = new EntityDeletionOrUpdateAdapter<Game>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `game_table` SET `game_id` = ?,`content` = ?,`lemma_lang` = ?,`sense_lang` = ?,`performance` = ?,`transferred` = ? WHERE `game_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Game value) {
        if (value.game_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.game_id);
        }
        if (value.content == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.content);
        }
        if (value.lemma_lang == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lemma_lang);
        }
        if (value.sense_lang == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sense_lang);
        }
        if (value.performance == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.performance);
        }
        final int _tmp;
        _tmp = value.transferred ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // This seventh binding is the WHERE key and must repeat position 1. If a Game with id 5
        // were bound here with another value, the wrong row would be changed.
        if (value.game_id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.game_id);
        }
      }
    };
  }

  @Override
  public void insertGame(final Game game) {
    // setTransactionSuccessful is reached only if the adapter returns normally. If the insert
    // throws, for example on an ABORT conflict, endTransaction in the finally block rolls the
    // insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGame.insert(game);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Game game) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, and that count is dropped. A Game whose
      // game_id matches no row therefore deletes nothing and raises no error.
      __deletionAdapterOfGame.handle(game);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateGame(final Game game) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an id that matches no row changes zero rows without an error.
      __updateAdapterOfGame.handle(game);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Game>> getAll() {
    final String _sql = "SELECT * FROM game_table";
    // The pooled statement is not released here. The LiveData may rerun it many times, so it is
    // released only in the Callable's finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Listing game_table makes any write to that table rerun the Callable and post a fresh list.
    // The false argument means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"game_table"}, false, new Callable<List<Game>>() {
      @Override
      public List<Game> call() throws Exception {
        // The cursor is not copied and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name on each run, so the order of SELECT * does not matter. A
          // missing column throws instead of reading the wrong field.
          final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfLemmaLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lemma_lang");
          final int _cursorIndexOfSenseLang = CursorUtil.getColumnIndexOrThrow(_cursor, "sense_lang");
          final int _cursorIndexOfPerformance = CursorUtil.getColumnIndexOrThrow(_cursor, "performance");
          final int _cursorIndexOfTransferred = CursorUtil.getColumnIndexOrThrow(_cursor, "transferred");
          // An empty table gives an empty list, never null.
          final List<Game> _result = new ArrayList<Game>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Game _item;
            final Integer _tmpGame_id;
            // game_id is read into a nullable Integer, so a NULL in the database becomes null and
            // not 0.
            if (_cursor.isNull(_cursorIndexOfGameId)) {
              _tmpGame_id = null;
            } else {
              _tmpGame_id = _cursor.getInt(_cursorIndexOfGameId);
            }
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpLemma_lang;
            _tmpLemma_lang = _cursor.getString(_cursorIndexOfLemmaLang);
            final String _tmpSense_lang;
            _tmpSense_lang = _cursor.getString(_cursorIndexOfSenseLang);
            // The constructor takes only four fields, so performance and transferred are set on
            // the object after it is built.
            _item = new Game(_tmpGame_id,_tmpContent,_tmpLemma_lang,_tmpSense_lang);
            final String _tmpPerformance;
            _tmpPerformance = _cursor.getString(_cursorIndexOfPerformance);
            _item.performance = _tmpPerformance;
            final boolean _tmpTransferred;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTransferred);
            // A stored 1 gives true and a stored 0 gives false.
            _tmpTransferred = _tmp != 0;
            _item.transferred = _tmpTransferred;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement goes back to the pool only when this Callable is garbage-collected, after
      // the LiveData no longer holds it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Game>> getAllUnplayedGames(final String lemmaLang, final String senseLang) {
    final String _sql = "SELECT * FROM game_table WHERE performance ISNULL AND lemma_lang = ? AND sense_lang = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument is bound as NULL. In SQL, lemma_lang = NULL is never true, so a null
    // language yields an empty list.
    if (lemmaLang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lemmaLang);
    }
    _argIndex = 2;
    if (senseLang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senseLang);
    }
    // A game leaves this list as soon as a write to game_table gives it a non-null performance.
    return __db.getInvalidationTracker().createLiveData(new String[]{"game_table"}, false, new Callable<List<Game>>() {
      @Override
      public List<Game> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfLemmaLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lemma_lang");
          final int _cursorIndexOfSenseLang = CursorUtil.getColumnIndexOrThrow(_cursor, "sense_lang");
          final int _cursorIndexOfPerformance = CursorUtil.getColumnIndexOrThrow(_cursor, "performance");
          final int _cursorIndexOfTransferred = CursorUtil.getColumnIndexOrThrow(_cursor, "transferred");
          final List<Game> _result = new ArrayList<Game>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Game _item;
            final Integer _tmpGame_id;
            if (_cursor.isNull(_cursorIndexOfGameId)) {
              _tmpGame_id = null;
            } else {
              _tmpGame_id = _cursor.getInt(_cursorIndexOfGameId);
            }
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpLemma_lang;
            _tmpLemma_lang = _cursor.getString(_cursorIndexOfLemmaLang);
            final String _tmpSense_lang;
            _tmpSense_lang = _cursor.getString(_cursorIndexOfSenseLang);
            _item = new Game(_tmpGame_id,_tmpContent,_tmpLemma_lang,_tmpSense_lang);
            final String _tmpPerformance;
            _tmpPerformance = _cursor.getString(_cursorIndexOfPerformance);
            _item.performance = _tmpPerformance;
            final boolean _tmpTransferred;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTransferred);
            _tmpTransferred = _tmp != 0;
            _item.transferred = _tmpTransferred;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Game> getAllPlayedNoTransferred() {
    // A row is returned only if performance is not NULL and transferred is stored as 0.
    final String _sql = "SELECT * FROM game_table WHERE (NOT performance ISNULL) AND (NOT transferred)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocks the calling thread until the rows are read. No LiveData or change tracking is
    // involved.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfLemmaLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lemma_lang");
      final int _cursorIndexOfSenseLang = CursorUtil.getColumnIndexOrThrow(_cursor, "sense_lang");
      final int _cursorIndexOfPerformance = CursorUtil.getColumnIndexOrThrow(_cursor, "performance");
      final int _cursorIndexOfTransferred = CursorUtil.getColumnIndexOrThrow(_cursor, "transferred");
      // An empty result gives an empty list, built by the same row mapping as the LiveData
      // queries.
      final List<Game> _result = new ArrayList<Game>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Game _item;
        final Integer _tmpGame_id;
        if (_cursor.isNull(_cursorIndexOfGameId)) {
          _tmpGame_id = null;
        } else {
          _tmpGame_id = _cursor.getInt(_cursorIndexOfGameId);
        }
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final String _tmpLemma_lang;
        _tmpLemma_lang = _cursor.getString(_cursorIndexOfLemmaLang);
        final String _tmpSense_lang;
        _tmpSense_lang = _cursor.getString(_cursorIndexOfSenseLang);
        _item = new Game(_tmpGame_id,_tmpContent,_tmpLemma_lang,_tmpSense_lang);
        final String _tmpPerformance;
        _tmpPerformance = _cursor.getString(_cursorIndexOfPerformance);
        _item.performance = _tmpPerformance;
        final boolean _tmpTransferred;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTransferred);
        _tmpTransferred = _tmp != 0;
        _item.transferred = _tmpTransferred;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Because this query runs only once, the statement goes back to the pool right after the
      // cursor closes. The finally block runs this even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
