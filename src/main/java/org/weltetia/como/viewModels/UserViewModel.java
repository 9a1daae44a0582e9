/*
 * Backs the user screen. It shows the player's row as LiveData from a UserRepository, writes
 * changes through that repository, and starts a sync on an Invoker thread through a SyncViewModel
 * that it builds itself.
 */
package org.weltetia.como.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import org.weltetia.como.client.Invoker;
import org.weltetia.como.database.models.User;
import org.weltetia.como.repositories.UserRepository;

public class UserViewModel extends AndroidViewModel {
    private final UserRepository userRepository;
    private final SyncViewModel syncViewModel;
    private final LiveData<User> userData;

    public UserViewModel(Application application) {
        super(application);
        userRepository = new UserRepository(application);
        // This is constructed directly rather than through a ViewModelProvider, so it is not the
        // instance that a screen's provider would return.
        syncViewModel = new SyncViewModel(application);
        userData = userRepository.getUserData();
    }

    public LiveData<User> getUserData() {
        return userData;
    }

    public void updateUser(User user) {
        userRepository.updateUser(user);
    }

    /**
     * Called from the main thread, so the sync runs on its own thread.
     */
    public void sync() {
        // sync returns at once. The Invoker runs the whole post-then-get sequence on another
        // thread.
        new Invoker().execute(new Runnable() {
            @Override
            public void run() {
                syncViewModel.syncData();
            }
        });
    }
}
