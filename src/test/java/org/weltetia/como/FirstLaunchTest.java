/*
 * Launches the main screen on an empty database and checks what the first launch leaves behind. It
 * expects a user with a random UUID, twelve zero counters and prefs in the device language, and 13
 * games and 12 suggestions in that language only. It also expects the user screen to open showing
 * zeros and the server to have received a post under that UUID.
 */
package org.weltetia.como;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.weltetia.como.activities.MainActivity;
import org.weltetia.como.activities.UserActivity;
import org.weltetia.como.database.models.User;

/** The first launch on an empty database. */
public class FirstLaunchTest extends AppTestBase {

    @Test
    public void firstLaunchCreatesTheUserSyncsAndOpensTheUserScreen() throws Exception {
        ActivityController<MainActivity> main = launchMain();
        // Robolectric's default locale decides the expected languages.
        String lang = Locale.getDefault().getLanguage();
        // The test waits on the games. Once they are there, the suggestion count is read only
        // once.
        assertStored("13", "SELECT count(*) FROM game_table WHERE lemma_lang = ? AND sense_lang = ?", lang, lang);
        assertEquals("12", query("SELECT count(*) FROM sense_creation_table WHERE lemma_lang = ?", lang));
        assertEquals("0", query("SELECT count(*) FROM game_table WHERE lemma_lang != ?", lang));

        User user = storedUser();
        // Parsing the string and printing it back gives the same text only for a UUID in canonical
        // form.
        assertEquals(user.getUuid(), UUID.fromString(user.getUuid()).toString());
        JSONObject stats = new JSONObject(user.getStats());
        // The first launch stores twelve counters, more than the six in ZERO_STATS.
        assertEquals(12, stats.length());
        for (Iterator<String> keys = stats.keys(); keys.hasNext(); ) {
            assertEquals(0, stats.getInt(keys.next()));
        }
        JSONObject prefs = new JSONObject(user.getPrefs());
        assertEquals(lang, prefs.getString("lemma_lang"));
        assertEquals(lang, prefs.getString("sense_lang"));
        assertEquals("android", prefs.getString("client"));

        UserActivity userScreen = follow(main.get(), UserActivity.class).get();
        assertEquals("0", ((TextView) userScreen.findViewById(R.id.textViewPlayed)).getText().toString());
        assertEquals("0", ((TextView) userScreen.findViewById(R.id.textViewCorrect)).getText().toString());
        assertEquals("0", ((TextView) userScreen.findViewById(R.id.textViewPoints)).getText().toString());
        assertTrue(server.posted(user.getUuid()) != null);
    }
}
