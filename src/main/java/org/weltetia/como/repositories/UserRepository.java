/*
 * Wraps the UserDao for the screens. Reads come back as one LiveData of the user row. Inserts and
 * updates are handed to an Invoker and run off the calling thread.
 */
package org.weltetia.como.repositories;

import android.app.Application;

import androidx.lifecycle.LiveData;

import org.weltetia.como.client.Invoker;
import org.weltetia.como.database.AppDatabase;
import org.weltetia.como.database.Daos.UserDao;
import org.weltetia.como.database.models.User;

/**
 * Writes run on their own thread, because the database refuses queries on the main thread.
 */
public class UserRepository {
    private final UserDao userDao;
    private final LiveData<User> userData;

    public UserRepository(Application application) {
        userDao = AppDatabase.getInstance(application).userDao();
        // The query runs once, here. Every getUserData call returns this same LiveData, so all
        // observers of one repository share it.
        userData = userDao.loadUserData();
    }

    public LiveData<User> getUserData() {
        return userData;
    }

    public void insertUser(final User user) {
        // This returns before the insert has run, so a caller that reads right afterwards may not
        // see the row yet.
        new Invoker().execute(new Runnable() {
            @Override
            public void run() {
                userDao.insertUser(user);
            }
        });
    }

    public void updateUser(final User user) {
        // Like insertUser, this returns at once. The row changes only when the Invoker gets to it.
        new Invoker().execute(new Runnable() {
            @Override
            public void run() {
                userDao.updateUser(user);
            }
        });
    }
}
