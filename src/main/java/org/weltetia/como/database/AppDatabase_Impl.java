/*
 * Concrete Room database behind AppDatabase. It holds the SQL for the three tables, checks an
 * opened file's schema against the expected columns and hands out one DAO of each kind.
 * createOpenHelper sets up a RoomOpenHelper whose delegate creates, drops and validates tables.
 * The delegate also forwards lifecycle events to the callbacks registered on the builder, which
 * include AppDatabase's roomCallback. createInvalidationTracker names the tables whose changes are
 * tracked. The DAO getters use double-checked locking on volatile fields.
 */
package org.weltetia.como.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.weltetia.como.database.Daos.GameDao;
import org.weltetia.como.database.Daos.GameDao_Impl;
import org.weltetia.como.database.Daos.SenseCreationDao;
import org.weltetia.como.database.Daos.SenseCreationDao_Impl;
import org.weltetia.como.database.Daos.UserDao;
import org.weltetia.como.database.Daos.UserDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Volatile so a DAO published by one thread is seen fully built by the unsynchronized check in
    // other threads.
    private volatile UserDao _userDao;

    private volatile GameDao _gameDao;

    private volatile SenseCreationDao _senseCreationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 9; RoomOpenHelper compares this version and the identity hash kept in
        // room_master_table with the opened file to decide whether to create, migrate, or, with
        // fallbackToDestructiveMigration, drop and recreate the tables.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // uid is autoincremented; stats and prefs hold JSON text that UserActivity, Get
                // and Post parse.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_table` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `stats` TEXT, `prefs` TEXT)");
                // game_id is not autoincremented, so each row keeps the id given at insert, which
                // Get takes from the server; transferred starts false, so new rows count as
                // unsent.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `game_table` (`game_id` INTEGER, `content` TEXT, `lemma_lang` TEXT, `sense_lang` TEXT, `performance` TEXT DEFAULT NULL, `transferred` INTEGER NOT NULL DEFAULT FALSE, PRIMARY KEY(`game_id`))");
                // creation_id is likewise supplied at insert; skipped and transferred both start
                // false.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sense_creation_table` (`creation_id` INTEGER, `suggestion_content` TEXT, `player_input` TEXT DEFAULT NULL, `sense_lang` TEXT, `skipped` INTEGER DEFAULT FALSE, `transferred` INTEGER NOT NULL DEFAULT FALSE, `lemma_lang` TEXT, PRIMARY KEY(`creation_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the identity hash that later opens compare against to detect a schema
                // change.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8498957fce5b8f1ffb80e84da36f9e55')");
            }

            // Drops only the three entity tables, then tells every registered callback that a
            // destructive migration happened.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `user_table`");
                _db.execSQL("DROP TABLE IF EXISTS `game_table`");
                _db.execSQL("DROP TABLE IF EXISTS `sense_creation_table`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Forwards first creation to the registered callbacks, which is how AppDatabase's
            // roomCallback is reached.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keeps the opened database and sets up invalidation tracking before forwarding
                // onOpen to the callbacks.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops full-text-search sync triggers before migrating.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Reads each table from the file and compares name, type, not-null flag, primary-key
            // position and default of every column. The first mismatch returns a failure naming
            // the table with the expected and found info, and opening then fails; all three tables
            // must match for success.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsUserTable = new HashMap<String, TableInfo.Column>(4);
                _columnsUserTable.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTable.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTable.put("stats", new TableInfo.Column("stats", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTable.put("prefs", new TableInfo.Column("prefs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserTable = new TableInfo("user_table", _columnsUserTable, _foreignKeysUserTable, _indicesUserTable);
                final TableInfo _existingUserTable = TableInfo.read(_db, "user_table");
                if (!_infoUserTable.equals(_existingUserTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_table(org.weltetia.como.database.models.User).\n"
                            + " Expected:\n" + _infoUserTable + "\n"
                            + " Found:\n" + _existingUserTable);
                }
                final HashMap<String, TableInfo.Column> _columnsGameTable = new HashMap<String, TableInfo.Column>(6);
                // Nullable with primary-key position 1, matching the DDL, where game_id INTEGER
                // has no NOT NULL.
                _columnsGameTable.put("game_id", new TableInfo.Column("game_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGameTable.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGameTable.put("lemma_lang", new TableInfo.Column("lemma_lang", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGameTable.put("sense_lang", new TableInfo.Column("sense_lang", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Default values must equal the DDL text, so "NULL" and "FALSE" here mirror the
                // DEFAULT clauses above; changing one without the other fails validation.
                _columnsGameTable.put("performance", new TableInfo.Column("performance", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
                _columnsGameTable.put("transferred", new TableInfo.Column("transferred", "INTEGER", true, 0, "FALSE", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGameTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGameTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGameTable = new TableInfo("game_table", _columnsGameTable, _foreignKeysGameTable, _indicesGameTable);
                final TableInfo _existingGameTable = TableInfo.read(_db, "game_table");
                if (!_infoGameTable.equals(_existingGameTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "game_table(org.weltetia.como.database.models.Game).\n"
                            + " Expected:\n" + _infoGameTable + "\n"
                            + " Found:\n" + _existingGameTable);
                }
                final HashMap<String, TableInfo.Column> _columnsSenseCreationTable = new HashMap<String, TableInfo.Column>(7);
                _columnsSenseCreationTable.put("creation_id", new TableInfo.Column("creation_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSenseCreationTable.put("suggestion_content", new TableInfo.Column("suggestion_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSenseCreationTable.put("player_input", new TableInfo.Column("player_input", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
                _columnsSenseCreationTable.put("sense_lang", new TableInfo.Column("sense_lang", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSenseCreationTable.put("skipped", new TableInfo.Column("skipped", "INTEGER", false, 0, "FALSE", TableInfo.CREATED_FROM_ENTITY));
                _columnsSenseCreationTable.put("transferred", new TableInfo.Column("transferred", "INTEGER", true, 0, "FALSE", TableInfo.CREATED_FROM_ENTITY));
                _columnsSenseCreationTable.put("lemma_lang", new TableInfo.Column("lemma_lang", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSenseCreationTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSenseCreationTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSenseCreationTable = new TableInfo("sense_creation_table", _columnsSenseCreationTable, _foreignKeysSenseCreationTable, _indicesSenseCreationTable);
                final TableInfo _existingSenseCreationTable = TableInfo.read(_db, "sense_creation_table");
                if (!_infoSenseCreationTable.equals(_existingSenseCreationTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "sense_creation_table(org.weltetia.como.database.models.SenseCreation).\n"
                            + " Expected:\n" + _infoSenseCreationTable + "\n"
                            + " Found:\n" + _existingSenseCreationTable);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8498957fce5b8f1ffb80e84da36f9e55", "1993ec369c1e361ee73d98b3a7db2cd2");
        // Builds the SQLite helper for the configured file name with the callback above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only these three tables are tracked; writes to them notify observers registered on them.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_table","game_table","sense_creation_table");
    }

    @Override
    public void clearAllTables() {
        // Deletes all rows of the three tables in one transaction and refuses to run on the main
        // thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `user_table`");
            _db.execSQL("DELETE FROM `game_table`");
            _db.execSQL("DELETE FROM `sense_creation_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint and, if no outer transaction is
            // open, VACUUM shrink the file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    // Creates the DAO on the first call; once the field is set, later calls return it without
    // taking the lock.
    @Override
    public UserDao userDao() {
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized(this) {
                if(_userDao == null) {
                    _userDao = new UserDao_Impl(this);
                }
                return _userDao;
            }
        }
    }

    @Override
    public GameDao gameDao() {
        if (_gameDao != null) {
            return _gameDao;
        } else {
            synchronized(this) {
                if(_gameDao == null) {
                    _gameDao = new GameDao_Impl(this);
                }
                return _gameDao;
            }
        }
    }

    @Override
    public SenseCreationDao senseCreationDao() {
        if (_senseCreationDao != null) {
            return _senseCreationDao;
        } else {
            synchronized(this) {
                if(_senseCreationDao == null) {
                    _senseCreationDao = new SenseCreationDao_Impl(this);
                }
                return _senseCreationDao;
            }
        }
    }
}
