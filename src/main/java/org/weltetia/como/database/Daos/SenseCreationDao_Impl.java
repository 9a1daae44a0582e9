/*
 * Implements the SenseCreationDao operations on sense_creation_table through Room. Three statement
 * adapters, built once in the constructor, turn a SenseCreation into bound SQL parameters for an
 * insert, a delete by key and an update by key. Each write method runs its adapter call inside its
 * own transaction. Reads go the other way and map every cursor row back into a SenseCreation by
 * looking up columns by name. Three reads return LiveData that Room re-queries whenever
 * sense_creation_table changes, while getAllCreatedNotTransferred queries once on the calling
 * thread and returns a plain list.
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

import org.weltetia.como.database.models.SenseCreation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SenseCreationDao_Impl implements SenseCreationDao {
  // Every adapter and query uses this database for its transactions, cursors and change tracking.
  private final RoomDatabase __db;

  // Holds one compiled INSERT statement that is reused for every row; bind fills its seven
  // parameters from a SenseCreation in the order of the column list.
  private final EntityInsertionAdapter<SenseCreation> __insertionAdapterOfSenseCreation;

  private final EntityDeletionOrUpdateAdapter<SenseCreation> __deletionAdapterOfSenseCreation;

  private final EntityDeletionOrUpdateAdapter<SenseCreation> __updateAdapterOfSenseCreation;

  public SenseCreationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSenseCreation = new EntityInsertionAdapter<SenseCreation>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash fail the statement with an exception, rather than
        // replacing or ignoring the row already there.
        return "INSERT OR ABORT INTO `sense_creation_table` (`creation_id`,`suggestion_content`,`player_input`,`sense_lang`,`skipped`,`transferred`,`lemma_lang`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SenseCreation value) {
        // Parameter numbers follow the column list above, so 1 is creation_id; each nullable field
        // binds SQL NULL when it is unset.
        if (value.creation_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.creation_id);
        }
        if (value.suggestion_content == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.suggestion_content);
        }
        if (value.player_input == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.player_input);
        }
        if (value.sense_lang == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sense_lang);
        }
        // skipped is a nullable Boolean stored as an integer with three states: true binds 1,
        // false binds 0 and null binds NULL. The readers below map these back the same way.
        final Integer _tmp;
        if (value.skipped == null) {
          _tmp = null;
        } else {
          _tmp = value.skipped ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // transferred is a primitive boolean, so it is always bound as 1 or 0 and never as NULL.
        final int _tmp_1;
        _tmp_1 = value.transferred ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.lemma_lang == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.lemma_lang);
        }
      }
    };
    this.__deletionAdapterOfSenseCreation = new EntityDeletionOrUpdateAdapter<SenseCreation>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so the other fields of the passed object play no part. A null
        // creation_id binds NULL, and since = NULL is never true in SQL, no row is deleted.
        return "DELETE FROM `sense_creation_table` WHERE `creation_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SenseCreation value) {
        if (value.creation_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.creation_id);
        }
      }
    };
    this.__updateAdapterOfSenseCreation = new EntityDeletionOrUpdateAdapter<SenseCreation>(__db) {
      @Override
      public String createQuery() {
        // The key appears twice: parameters 1 to 7 set the new values and parameter 8 selects the
        // row, and both take their id from creation_id. An update can therefore change the other
        // columns but never move a row to a different id, and a null id matches no row.
        return "UPDATE OR ABORT `sense_creation_table` SET `creation_id` = ?,`suggestion_content` = ?,`player_input` = ?,`sense_lang` = ?,`skipped` = ?,`transferred` = ?,`lemma_lang` = ? WHERE `creation_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SenseCreation value) {
        if (value.creation_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.creation_id);
        }
        if (value.suggestion_content == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.suggestion_content);
        }
        if (value.player_input == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.player_input);
        }
        if (value.sense_lang == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sense_lang);
        }
        final Integer _tmp;
        if (value.skipped == null) {
          _tmp = null;
        } else {
          _tmp = value.skipped ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.transferred ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.lemma_lang == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.lemma_lang);
        }
        // Parameter 8 feeds the WHERE clause with the same id that was bound to parameter 1.
        if (value.creation_id == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.creation_id);
        }
      }
    };
  }

  @Override
  public void insertAll(SenseCreation... sentences) {
    // Refuses to run inside a suspending transaction before it opens a blocking transaction of its
    // own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element runs through the same insert statement. If any element aborts, the exception
      // skips setTransactionSuccessful and endTransaction rolls back every row this call inserted.
      // Example: with three items and a clash on the second, none of the three remain.
      __insertionAdapterOfSenseCreation.insert(sentences);
      __db.setTransactionSuccessful();
    } finally {
      // Always runs, and commits only when setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(SenseCreation sentence) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSenseCreation.insert(sentence);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SenseCreation sentence) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which is discarded here, so deleting an absent
      // row passes silently.
      __deletionAdapterOfSenseCreation.handle(sentence);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SenseCreation sentence) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An update that matches no row likewise completes without error or any signal to the
      // caller.
      __updateAdapterOfSenseCreation.handle(sentence);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<SenseCreation>> getAll() {
    final String _sql = "SELECT * FROM sense_creation_table";
    // Acquired once and held for the life of the LiveData, because the same statement is re-run
    // every time the table changes; it is returned to the pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching sense_creation_table means any write to that table through this database triggers
    // call again, and a fresh list is emitted. The false argument means the query is not wrapped
    // in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sense_creation_table"}, false, new Callable<List<SenseCreation>>() {
      @Override
      public List<SenseCreation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name once per run, so the order of the table's columns does
          // not matter, but a missing column throws.
          final int _cursorIndexOfCreationId = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_id");
          final int _cursorIndexOfSuggestionContent = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion_content");
          final int _cursorIndexOfPlayerInput = CursorUtil.getColumnIndexOrThrow(_cursor, "player_input");
          final int _cursorIndexOfSenseLang = CursorUtil.getColumnIndexOrThrow(_cursor, "sense_lang");
          final int _cursorIndexOfSkipped = CursorUtil.getColumnIndexOrThrow(_cursor, "skipped");
          final int _cursorIndexOfTransferred = CursorUtil.getColumnIndexOrThrow(_cursor, "transferred");
          final int _cursorIndexOfLemmaLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lemma_lang");
          // Sized from the row count; an empty table yields an empty list, not null.
          final List<SenseCreation> _result = new ArrayList<SenseCreation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SenseCreation _item;
            final Integer _tmpCreation_id;
            if (_cursor.isNull(_cursorIndexOfCreationId)) {
              _tmpCreation_id = null;
            } else {
              _tmpCreation_id = _cursor.getInt(_cursorIndexOfCreationId);
            }
            final String _tmpSuggestion_content;
            _tmpSuggestion_content = _cursor.getString(_cursorIndexOfSuggestionContent);
            final String _tmpLemma_lang;
            _tmpLemma_lang = _cursor.getString(_cursorIndexOfLemmaLang);
            // The constructor takes the id, suggestion_content and lemma_lang. The remaining
            // fields are assigned afterwards, so all seven columns reach the object.
            _item = new SenseCreation(_tmpCreation_id,_tmpSuggestion_content,_tmpLemma_lang);
            final String _tmpPlayer_input;
            _tmpPlayer_input = _cursor.getString(_cursorIndexOfPlayerInput);
            _item.player_input = _tmpPlayer_input;
            final String _tmpSense_lang;
            _tmpSense_lang = _cursor.getString(_cursorIndexOfSenseLang);
            _item.sense_lang = _tmpSense_lang;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSkipped)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSkipped);
            }
            // A NULL column stays null, 0 becomes false and any other number becomes true; for
            // example, a stored 2 reads as true.
            _item.skipped = _tmp == null ? null : _tmp != 0;
            final boolean _tmpTransferred;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfTransferred);
            _tmpTransferred = _tmp_1 != 0;
            _item.transferred = _tmpTransferred;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on every path, including when a column lookup throws, while the statement
          // itself stays acquired for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement once the callable is garbage collected, because the
        // LiveData keeps re-running it until then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<SenseCreation>> getAllUnedited() {
    // ISNULL keeps only rows with no player_input; it is the same test as IS NULL.
    final String _sql = "SELECT * FROM sense_creation_table WHERE player_input ISNULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"sense_creation_table"}, false, new Callable<List<SenseCreation>>() {
      @Override
      public List<SenseCreation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The row mapping is the same as in getAll; only the WHERE clause differs.
          final int _cursorIndexOfCreationId = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_id");
          final int _cursorIndexOfSuggestionContent = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion_content");
          final int _cursorIndexOfPlayerInput = CursorUtil.getColumnIndexOrThrow(_cursor, "player_input");
          final int _cursorIndexOfSenseLang = CursorUtil.getColumnIndexOrThrow(_cursor, "sense_lang");
          final int _cursorIndexOfSkipped = CursorUtil.getColumnIndexOrThrow(_cursor, "skipped");
          final int _cursorIndexOfTransferred = CursorUtil.getColumnIndexOrThrow(_cursor, "transferred");
          final int _cursorIndexOfLemmaLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lemma_lang");
          final List<SenseCreation> _result = new ArrayList<SenseCreation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SenseCreation _item;
            final Integer _tmpCreation_id;
            if (_cursor.isNull(_cursorIndexOfCreationId)) {
              _tmpCreation_id = null;
            } else {
              _tmpCreation_id = _cursor.getInt(_cursorIndexOfCreationId);
            }
            final String _tmpSuggestion_content;
            _tmpSuggestion_content = _cursor.getString(_cursorIndexOfSuggestionContent);
            final String _tmpLemma_lang;
            _tmpLemma_lang = _cursor.getString(_cursorIndexOfLemmaLang);
            _item = new SenseCreation(_tmpCreation_id,_tmpSuggestion_content,_tmpLemma_lang);
            final String _tmpPlayer_input;
            _tmpPlayer_input = _cursor.getString(_cursorIndexOfPlayerInput);
            _item.player_input = _tmpPlayer_input;
            final String _tmpSense_lang;
            _tmpSense_lang = _cursor.getString(_cursorIndexOfSenseLang);
            _item.sense_lang = _tmpSense_lang;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSkipped)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSkipped);
            }
            _item.skipped = _tmp == null ? null : _tmp != 0;
            final boolean _tmpTransferred;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfTransferred);
            _tmpTransferred = _tmp_1 != 0;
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
  public LiveData<List<SenseCreation>> getAllUneditedInLanguage(String lemma_lang) {
    // Both conditions must hold: a row needs no player_input and a lemma_lang equal to the
    // argument.
    final String _sql = "SELECT * FROM sense_creation_table WHERE player_input ISNULL AND lemma_lang = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and lemma_lang = NULL is never true, so for null the list stays
    // empty.
    if (lemma_lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lemma_lang);
    }
    // The bound language is fixed for this LiveData, so observing another language needs a new
    // call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sense_creation_table"}, false, new Callable<List<SenseCreation>>() {
      @Override
      public List<SenseCreation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreationId = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_id");
          final int _cursorIndexOfSuggestionContent = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion_content");
          final int _cursorIndexOfPlayerInput = CursorUtil.getColumnIndexOrThrow(_cursor, "player_input");
          final int _cursorIndexOfSenseLang = CursorUtil.getColumnIndexOrThrow(_cursor, "sense_lang");
          final int _cursorIndexOfSkipped = CursorUtil.getColumnIndexOrThrow(_cursor, "skipped");
          final int _cursorIndexOfTransferred = CursorUtil.getColumnIndexOrThrow(_cursor, "transferred");
          final int _cursorIndexOfLemmaLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lemma_lang");
          final List<SenseCreation> _result = new ArrayList<SenseCreation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SenseCreation _item;
            final Integer _tmpCreation_id;
            if (_cursor.isNull(_cursorIndexOfCreationId)) {
              _tmpCreation_id = null;
            } else {
              _tmpCreation_id = _cursor.getInt(_cursorIndexOfCreationId);
            }
            final String _tmpSuggestion_content;
            _tmpSuggestion_content = _cursor.getString(_cursorIndexOfSuggestionContent);
            final String _tmpLemma_lang;
            _tmpLemma_lang = _cursor.getString(_cursorIndexOfLemmaLang);
            _item = new SenseCreation(_tmpCreation_id,_tmpSuggestion_content,_tmpLemma_lang);
            final String _tmpPlayer_input;
            _tmpPlayer_input = _cursor.getString(_cursorIndexOfPlayerInput);
            _item.player_input = _tmpPlayer_input;
            final String _tmpSense_lang;
            _tmpSense_lang = _cursor.getString(_cursorIndexOfSenseLang);
            _item.sense_lang = _tmpSense_lang;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSkipped)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSkipped);
            }
            _item.skipped = _tmp == null ? null : _tmp != 0;
            final boolean _tmpTransferred;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfTransferred);
            _tmpTransferred = _tmp_1 != 0;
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
  public List<SenseCreation> getAllCreatedNotTransferred() {
    // NOT transferred is true only for a stored 0, and NOT player_input ISNULL keeps rows that
    // have input. lemma_lang = lemma_lang holds for any non-NULL lemma_lang, so rows whose
    // lemma_lang is NULL are left out. Example: a row with input 'x', transferred 0 and a NULL
    // lemma_lang is not returned.
    final String _sql = "SELECT * FROM sense_creation_table WHERE (NOT player_input ISNULL) AND (NOT transferred) AND lemma_lang = lemma_lang";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs synchronously on the calling thread, so it must not be called from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreationId = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_id");
      final int _cursorIndexOfSuggestionContent = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestion_content");
      final int _cursorIndexOfPlayerInput = CursorUtil.getColumnIndexOrThrow(_cursor, "player_input");
      final int _cursorIndexOfSenseLang = CursorUtil.getColumnIndexOrThrow(_cursor, "sense_lang");
      final int _cursorIndexOfSkipped = CursorUtil.getColumnIndexOrThrow(_cursor, "skipped");
      final int _cursorIndexOfTransferred = CursorUtil.getColumnIndexOrThrow(_cursor, "transferred");
      final int _cursorIndexOfLemmaLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lemma_lang");
      final List<SenseCreation> _result = new ArrayList<SenseCreation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SenseCreation _item;
        final Integer _tmpCreation_id;
        if (_cursor.isNull(_cursorIndexOfCreationId)) {
          _tmpCreation_id = null;
        } else {
          _tmpCreation_id = _cursor.getInt(_cursorIndexOfCreationId);
        }
        final String _tmpSuggestion_content;
        _tmpSuggestion_content = _cursor.getString(_cursorIndexOfSuggestionContent);
        final String _tmpLemma_lang;
        _tmpLemma_lang = _cursor.getString(_cursorIndexOfLemmaLang);
        _item = new SenseCreation(_tmpCreation_id,_tmpSuggestion_content,_tmpLemma_lang);
        final String _tmpPlayer_input;
        _tmpPlayer_input = _cursor.getString(_cursorIndexOfPlayerInput);
        _item.player_input = _tmpPlayer_input;
        final String _tmpSense_lang;
        _tmpSense_lang = _cursor.getString(_cursorIndexOfSenseLang);
        _item.sense_lang = _tmpSense_lang;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSkipped)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSkipped);
        }
        _item.skipped = _tmp == null ? null : _tmp != 0;
        final boolean _tmpTransferred;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTransferred);
        _tmpTransferred = _tmp_1 != 0;
        _item.transferred = _tmpTransferred;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData reads, this statement is used only once, so it is released as soon as
      // the cursor closes.
      _statement.release();
    }
  }
}
