/*
 * Provides the single Room database that holds users, games and sense creations. getInstance
 * builds it lazily from the application context under a class lock, so every caller shares one
 * instance. A schema version change without a migration drops and recreates the tables. When the
 * file is first created, a callback starts a background task that only logs.
 */
package org.weltetia.como.database;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.weltetia.como.database.Daos.GameDao;
import org.weltetia.como.database.Daos.SenseCreationDao;
import org.weltetia.como.database.Daos.UserDao;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Shared instance, set once by getInstance and read by the creation callback.
     */
    private static AppDatabase instance;

    public abstract GameDao gameDao();

    public abstract UserDao userDao();

    public abstract SenseCreationDao senseCreationDao();

    private static final String TAG = "DB";

    /**
     * Synchronized so that two threads calling at the same moment cannot build two databases;
     * using the application context keeps an activity from being held by the instance.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "como_database")
                    .fallbackToDestructiveMigration()
                    .addCallback(roomCallback)
                    .build();
        }
        return instance;
    }

    private static final Callback roomCallback = new Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            super.onCreate(db);
            // Runs only when the database file is first created, not on later opens.
            new PopulateDbAsyncTask(instance).execute();
        }
    };

    /**
     * Fetches all three DAOs, but doInBackground only logs, so no rows are inserted.
     */
    private static class PopulateDbAsyncTask extends AsyncTask<Void, Void, Void> {
        private final UserDao userDao;
        private final GameDao gameDao;
        private final SenseCreationDao senseCreationDao;

        private PopulateDbAsyncTask(AppDatabase db) {
            this.userDao = db.userDao();
            this.gameDao = db.gameDao();
            this.senseCreationDao = db.senseCreationDao();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.v(TAG, "PopulateDB");

            return null;
        }
    }

}
