/*
 * Drives the user screen, opened from the main screen's stats button, for a stored player. It
 * checks the stats shown, the language spinner's effect on stored prefs and on MainViewModel, a
 * sync in the new language, and closing. One test holds database queries so the language is chosen
 * before the user has loaded.
 */
package org.weltetia.como;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.weltetia.como.activities.GameActivity;
import org.weltetia.como.activities.MainActivity;
import org.weltetia.como.activities.UserActivity;
import org.weltetia.como.viewModels.MainViewModel;

/** The user screen of a returning player. */
public class UserScreenTest extends AppTestBase {

    private String text(UserActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStatsChangesLanguageSyncsAndCloses() throws Exception {
        // 7 correct plus 3 skipped is expected to show 10 played.
        insertUser("u-user", ZERO_STATS.replace("\"times_guessed_correct\":0", "\"times_guessed_correct\":7")
                .replace("\"times_skipped_games\":0", "\"times_skipped_games\":3").replace("\"points\":0", "\"points\":5"), "en");
        ActivityController<MainActivity> main = launchMain();
        main.get().findViewById(R.id.buttonStats).performClick();
        UserActivity screen = follow(main.get(), UserActivity.class).get();
        assertEquals("10", text(screen, R.id.textViewPlayed));
        assertEquals("7", text(screen, R.id.textViewCorrect));
        assertEquals("5", text(screen, R.id.textViewPoints));
        Spinner language = screen.findViewById(R.id.spinnerLanguage);
        assertEquals("English", language.getSelectedItem());

        // Position 1 is German: choosing it is expected to store "de" as both lemma and sense
        // language, with client "android", in the prefs.
        language.setSelection(1);
        assertStored("de", "SELECT json_extract(prefs, '$.sense_lang') FROM user_table");
        JSONObject prefs = new JSONObject(storedUser().getPrefs());
        assertEquals("de", prefs.getString("lemma_lang"));
        assertEquals("de", prefs.getString("sense_lang"));
        assertEquals("android", prefs.getString("client"));
        // After the sync, 13 German games and no English ones are expected.
        screen.findViewById(R.id.buttonSync).performClick();
        assertStored("13", "SELECT count(*) FROM game_table WHERE lemma_lang = ? AND sense_lang = ?", "de", "de");
        assertEquals("0", query("SELECT count(*) FROM game_table WHERE lemma_lang = ?", "en"));

        main.get().findViewById(R.id.startButton).performClick();
        GameActivity game = follow(main.get(), GameActivity.class).get();
        // The sense the game screen shows is matched against stored game content, proving it came
        // from a German row.
        assertEquals("de", query("SELECT lemma_lang FROM game_table WHERE json_extract(content, '$.sense.value') = ?",
                ((TextView) game.findViewById(R.id.textViewSense)).getText().toString()));

        language.setSelection(0);
        assertStored("en", "SELECT json_extract(prefs, '$.sense_lang') FROM user_table");
        // Switching back updates MainViewModel's static lemma language too, not only the stored
        // prefs.
        assertEquals("en", MainViewModel.getLemma_lang());

        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLanguageChosenBeforeTheUserArrivesIsStored() throws Exception {
        insertUser("u-user", ZERO_STATS, "de");
        ActivityController<MainActivity> main = launchMain();
        // Queries are held so the user has not arrived when the language is chosen; after release
        // the choice must still be stored, and correct reads 0 from ZERO_STATS.
        holdQueries();
        main.get().findViewById(R.id.buttonStats).performClick();
        UserActivity screen = follow(main.get(), UserActivity.class).get();
        ((Spinner) screen.findViewById(R.id.spinnerLanguage)).setSelection(0);
        settle();
        releaseQueries();
        assertStored("en", "SELECT json_extract(prefs, '$.sense_lang') FROM user_table");
        assertEquals("0", text(screen, R.id.textViewCorrect));
    }

    @Test
    public void everyLanguageButEnglishShowsAsGerman() {
        MainViewModel.setLemma_lang("fr");
        // With "fr" as lemma language the position is 1, the German one, so any language but "en"
        // shows as German.
        assertEquals(1, new UserActivity().getLangInt(null));
    }
}
