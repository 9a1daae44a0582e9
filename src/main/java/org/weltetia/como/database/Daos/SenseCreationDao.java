/*
 * Declares the Room operations on sense_creation. LiveData queries return all rows, or only rows
 * with no editedContent, either in every language or for one lemma_lang. A blocking call returns
 * rows that have edited content but are not yet transferred. Single and bulk inserts replace a
 * conflicting row instead of failing.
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

import org.weltetia.como.database.models.SenseCreation;

@Dao
public interface SenseCreationDao {
    @Query("SELECT * FROM sense_creation")
    LiveData<List<SenseCreation>> getAll();

    /**
     * A null language matches no row, because lemma_lang = NULL is never true in SQL.
     */
    @Query("SELECT * FROM sense_creation WHERE editedContent ISNULL AND lemma_lang = :language")
    LiveData<List<SenseCreation>> getAllUneditedInLanguage(String language);

    @Query("SELECT * FROM sense_creation WHERE editedContent ISNULL")
    LiveData<List<SenseCreation>> getAllUnedited();

    @Query("SELECT * FROM sense_creation WHERE (NOT editedContent ISNULL) AND (NOT transferred)")
    List<SenseCreation> getAllCreatedNotTransferred();

    /**
     * With REPLACE, inserting a row whose key already exists deletes the old row and writes the
     * new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SenseCreation senseCreation);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAll(SenseCreation... senseCreations);

    @Delete
    void delete(SenseCreation senseCreation);

    @Update
    void update(SenseCreation senseCreation);
}
