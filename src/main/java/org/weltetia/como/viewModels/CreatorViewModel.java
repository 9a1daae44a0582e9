/*
 * Backs the sense creation screen. It exposes the player's row, kept as LiveData from a
 * UserRepository, and the suggestions not yet edited, which it reads straight from the
 * SenseCreationDao. User updates go through the repository's background write, and suggestion
 * updates run on an Invoker here. Both kinds of update return before the row is written.
 */
package org.weltetia.como.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import org.weltetia.como.client.Invoker;
import org.weltetia.como.database.AppDatabase;
import org.weltetia.como.database.Daos.SenseCreationDao;
import org.weltetia.como.database.models.SenseCreation;
import org.weltetia.como.database.models.User;
import org.weltetia.como.repositories.UserRepository;

public class CreatorViewModel extends AndroidViewModel {
    private final UserRepository userRepository;
    private final SenseCreationDao senseCreationDao;
    private final LiveData<User> userData;

    public CreatorViewModel(Application application) {
        super(application);
        userRepository = new UserRepository(application);
        senseCreationDao = AppDatabase.getInstance(application).senseCreationDao();
        userData = userRepository.getUserData();
    }

    public LiveData<User> getUserData() {
        return userData;
    }

    /**
     * Suggestions in the lemma language current when this is called.
     */
    public LiveData<List<SenseCreation>> getAllUneditedInLanguage() {
        // Each call runs a new query. If the language changes after the call, the change is picked
        // up only by calling again.
        return senseCreationDao.getAllUneditedInLanguage(MainViewModel.getLemma_lang());
    }

    public void updateUserData(User user) {
        // The write happens on another thread, so reading the stats right after this call may
        // still return the old value.
        userRepository.updateUser(user);
    }

    /**
     * Runs on its own thread, because the database refuses queries on the main thread.
     */
    public void updateSenseCreation(final SenseCreation senseCreation) {
        // This returns at once, and the update runs later on the Invoker's thread.
        new Invoker().execute(new Runnable() {
            @Override
            public void run() {
                senseCreationDao.update(senseCreation);
            }
        });
    }
}
