/*
 * Room entity for the player's row in user_table. The database generates uid on insert, uuid
 * identifies the player, and the stats and prefs strings are replaced whole through their setters.
 */
package org.weltetia.como.database.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The single local player. stats and prefs are JSON objects kept as strings.
 */
@Entity(tableName = "user_table")
public class User {

    /**
     * The constructor leaves this at 0, which Room treats as unset for an autoGenerate int key, so
     * it assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int uid;

    public String uuid;

    public String stats;

    public String prefs;

    public User(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getStats() {
        return stats;
    }

    public void setStats(String stats) {
        this.stats = stats;
    }

    public String getPrefs() {
        return prefs;
    }

    public void setPrefs(String prefs) {
        this.prefs = prefs;
    }
}
