package org.weltetia.como.repositories;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

import org.weltetia.como.client.Invoker;
import org.weltetia.como.database.AppDatabase;
import org.weltetia.como.database.Daos.GameDao;
import org.weltetia.como.database.models.Game;
import org.weltetia.como.viewModels.MainViewModel;

/**
 * Writes run on their own thread, because the database refuses queries on the main thread.
 */
public class GameRepository {
    private final GameDao gameDao;

    public GameRepository(Application application) {
        gameDao = AppDatabase.getInstance(application).gameDao();
    }

    /**
     * The languages are those current when this is called; the list keeps them.
     */
    public LiveData<List<Game>> getUnplayedGames() {
        return gameDao.getAllUnplayedGames(MainViewModel.getLemma_lang(), MainViewModel.getSense_lang());
    }

    public void updateGame(final Game game) {
        new Invoker().execute(new Runnable() {
            @Override
            public void run() {
                gameDao.updateGame(game);
            }
        });
    }
}
