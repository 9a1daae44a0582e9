/*
 * Declares the Room operations on game_table. Games can be inserted, updated and deleted, and
 * insert and update fail on a constraint conflict. Callers can observe every row, or only the rows
 * with no performance for one lemma and sense language pair, as LiveData. A blocking call returns
 * played rows not yet transferred.
 */
package org.weltetia.como.database.Daos;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import org.weltetia.como.database.models.Game;

@Dao
public interface GameDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    public void insertGame(Game game);

    @Delete
    public void delete(Game game);

    @Update(onConflict = OnConflictStrategy.ABORT)
    public void updateGame(Game game);

    @Query("SELECT * FROM game_table")
    public LiveData<List<Game>> getAll();

    @Query("SELECT * FROM game_table WHERE performance ISNULL AND lemma_lang = :lemmaLang AND sense_lang = :senseLang")
    public LiveData<List<Game>> getAllUnplayedGames(String lemmaLang, String senseLang);

    /**
     * In SQL, NOT transferred keeps only rows whose stored flag is 0.
     */
    @Query("SELECT * FROM game_table WHERE (NOT performance ISNULL) AND (NOT transferred)")
    public List<Game> getAllPlayedNoTransferred();
}
