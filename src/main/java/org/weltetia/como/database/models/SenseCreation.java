/*
 * Room entity for one suggestion row of sense_creation_table, keyed by the server's creation_id.
 * suggestion_content holds the suggestion as JSON. The player's saved or skipped answer goes into
 * player_input as JSON, and transferred marks that answer as sent.
 */
package org.weltetia.como.database.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A lemma the server suggests for a new sense. player_input stays NULL until the player saves or
 * skips it.
 */
@Entity(tableName = "sense_creation_table")
public class SenseCreation {

    @PrimaryKey
    public Integer creation_id;

    public String suggestion_content;

    @ColumnInfo(defaultValue = "NULL")
    public String player_input;

    /**
     * The constructor does not set this, so it stays null unless it is assigned directly.
     */
    public String sense_lang;

    @ColumnInfo(defaultValue = "FALSE")
    public Boolean skipped;

    @ColumnInfo(defaultValue = "FALSE")
    public boolean transferred;

    public String lemma_lang;

    public SenseCreation(Integer creation_id, String suggestion_content, String lemma_lang) {
        this.creation_id = creation_id;
        this.suggestion_content = suggestion_content;
        this.lemma_lang = lemma_lang;
    }

    public Integer getCreation_id() {
        return creation_id;
    }

    public String getPlayer_input() {
        return player_input;
    }

    public void setPlayer_input(String player_input) {
        this.player_input = player_input;
    }

    /**
     * The field is a primitive, so the Boolean is unboxed and passing null throws
     * NullPointerException.
     */
    public void setTransferred(Boolean transferred) {
        this.transferred = transferred;
    }
}
