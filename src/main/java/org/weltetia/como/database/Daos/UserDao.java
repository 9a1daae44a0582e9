/*
 * Declares Room access to user_table: insert and update a User, and load the row whose uid is 1,
 * either as observable LiveData or as a direct synchronous result.
 */
package org.weltetia.como.database.Daos;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import org.weltetia.como.database.models.User;

@Dao
public interface UserDao {

    @Insert
    public void insertUser(User user);

    @Update
    public void updateUser(User user);

    @Query("SELECT * FROM user_table WHERE uid IS 1")
    public LiveData<User> loadUserData();

    @Query("SELECT * FROM user_table WHERE uid IS 1")
    public User loadUserDataNotLive();

}
