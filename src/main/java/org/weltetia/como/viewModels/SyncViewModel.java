/*
 * Gives the sync a blocking view of the database. Each method is one DAO call on the shared
 * AppDatabase and returns plain values instead of LiveData. syncData hands this object to a Post
 * and then to a Get, in that order. UserViewModel runs syncData through an Invoker, and tests run
 * it on a thread of their own.
 */
package org.weltetia.como.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import java.util.List;

import org.weltetia.como.client.Get;
import org.weltetia.como.client.Post;
import org.weltetia.como.database.AppDatabase;
import org.weltetia.como.database.models.Game;
import org.weltetia.como.database.models.SenseCreation;
import org.weltetia.como.database.models.User;

/**
 * Every member runs its query on the calling thread, so syncData belongs on a background thread.
 */
public class SyncViewModel extends AndroidViewModel {
    private final AppDatabase db;

    public SyncViewModel(Application application) {
        super(application);
        db = AppDatabase.getInstance(application);
    }

    /**
     * Sends what was played or created first, then fetches new games, suggestions and points.
     */
    public void syncData() {
        // Both Post and Get are given this view model, whose methods below run their queries on
        // whatever thread calls them.
        new Post(this);
        new Get(this);
    }

    public User loadUserDataNotLive() {
        return db.userDao().loadUserDataNotLive();
    }

    public void updateUser(User user) {
        db.userDao().updateUser(user);
    }

    public void insertGame(Game game) {
        db.gameDao().insertGame(game);
    }

    public void updateGame(Game game) {
        db.gameDao().updateGame(game);
    }

    /**
     * This is a plain list, not LiveData, so it holds only the rows present at the moment of the
     * call.
     */
    public List<Game> getPlayedNotTransferredGames() {
        return db.gameDao().getAllPlayedNoTransferred();
    }

    public void insertSenseCreation(SenseCreation senseCreation) {
        db.senseCreationDao().insert(senseCreation);
    }

    public void updateSenseCreation(SenseCreation senseCreation) {
        db.senseCreationDao().update(senseCreation);
    }

    /**
     * Like the games, these are read once, at the moment of the call.
     */
    public List<SenseCreation> getAllCreatedNotTransferred() {
        return db.senseCreationDao().getAllCreatedNotTransferred();
    }
}
