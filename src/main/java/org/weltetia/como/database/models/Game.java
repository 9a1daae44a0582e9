/*
 * Room entity for one row of game_table, keyed by the server's game_id. The constructor fills in
 * the fields the server sends. performance and transferred are set later through their setters:
 * performance when the game is played, transferred once the result has been sent.
 */
package org.weltetia.como.database.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A game as the server sent it. content is the server's JSON; performance stays NULL until the
 * game is played.
 */
@Entity(tableName = "game_table")
public class Game {

    @PrimaryKey
    public Integer game_id;

    public String content;

    public String lemma_lang;

    public String sense_lang;

    @ColumnInfo(defaultValue = "NULL")
    public String performance;

    /**
     * The constructor leaves this false. A game whose performance is set but which is not yet
     * transferred is what getAllPlayedNoTransferred returns for the sync to send.
     */
    @ColumnInfo(defaultValue = "FALSE")
    public boolean transferred;

    public Game(Integer game_id, String content, String lemma_lang, String sense_lang) {
        this.game_id = game_id;
        this.content = content;
        this.lemma_lang = lemma_lang;
        this.sense_lang = sense_lang;
    }

    public Integer getGame_id() {
        return game_id;
    }

    public String getContent() {
        return content;
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public void setTransferred(Boolean transferred) {
        this.transferred = transferred;
    }
}
