/*
 * Drives the sense creation screen with a player who has 8 correct guesses since the last
 * creation, which the saves spend 4 at a time. The first test syncs the "en" suggestions, then
 * saves one, skips one and saves another. It checks the stored answers, the counter, the upload to
 * the server and the screens opened afterwards. The second test opens the screen with the server
 * stopped and nothing stored, and checks that rows added later are shown and can be skipped.
 */
package org.weltetia.como;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.weltetia.como.activities.CreatorActivity;
import org.weltetia.como.activities.GameActivity;
import org.weltetia.como.activities.MainActivity;
import org.weltetia.como.database.models.SenseCreation;

/** Sense creation with two credits, on the suggestions that the screen syncs. */
public class CreatorTest extends AppTestBase {
    private CreatorActivity creator;

    /**
     * Maps the lemma shown on screen back to its row through the suggestion's lemma.value, so each
     * step knows which creation_id it acted on.
     */
    private String shownId() throws Exception {
        return query("SELECT creation_id FROM sense_creation_table WHERE json_extract(suggestion_content, '$.lemma.value') = ?",
                ((TextView) creator.findViewById(R.id.textViewLemma)).getText().toString());
    }

    @Test
    public void saveSkipAndBack() throws Exception {
        // Eight correct guesses since the last creation give two saves of 4 each.
        insertUser("u-creator", ZERO_STATS.replace("since_sense_creation\":0", "since_sense_creation\":8"), "en");
        ActivityController<MainActivity> main = launchMain();
        syncData(main.get());
        main.get().findViewById(R.id.senseCreationButton).performClick();
        creator = follow(main.get(), CreatorActivity.class).get();
        EditText box = creator.findViewById(R.id.editTextSenseBox);
        String saved = shownId();
        // Save stays disabled until the box holds text.
        assertFalse(creator.findViewById(R.id.buttonSave).isEnabled());
        box.setText("a seat with a back");
        assertTrue(creator.findViewById(R.id.buttonSave).isEnabled());
        creator.findViewById(R.id.buttonSave).performClick();
        assertStored("{\"sense_input\":\"a seat with a back\",\"skipped\":false,\"sense_lang\":\"en\"}", "SELECT player_input FROM sense_creation_table WHERE creation_id = ?", saved);
        // 8 − 4 = 4: one save spends one credit.
        assertEquals(4, new JSONObject(storedUser().getStats()).getInt("times_guessed_correct_since_sense_creation"));

        String skipped = shownId();
        // After the save, another suggestion takes the first one's place on screen.
        assertNotEquals(saved, skipped);
        creator.findViewById(R.id.buttonSkip).performClick();
        assertStored("{\"skipped\":true,\"sense_input\":\"\",\"sense_lang\":\"en\"}", "SELECT player_input FROM sense_creation_table WHERE creation_id = ?", skipped);
        // A skip spends nothing, so the counter is still 4.
        assertEquals(4, new JSONObject(storedUser().getStats()).getInt("times_guessed_correct_since_sense_creation"));

        box.setText("flowing water");
        creator.findViewById(R.id.buttonSave).performClick();
        // 4 − 4 = 0 after the second save, which uses the last credit.
        assertStored("0", "SELECT json_extract(stats, '$.times_guessed_correct_since_sense_creation') FROM user_table");
        // With the credits used up, the saved answers are sent and flagged. The server's record
        // for the player holds the first answer under its creation_id.
        assertStored("1", "SELECT transferred FROM sense_creation_table WHERE creation_id = ?", saved);
        assertEquals("a seat with a back", server.posted("u-creator").getJSONObject("sense_creations")
                .getJSONObject(saved).getString("sense_input"));
        // With no credit left, the creator opens the game screen.
        follow(creator, GameActivity.class);

        // Back finishes the creator and opens the main screen.
        creator.onBackPressed();
        assertTrue(creator.isFinishing());
        follow(creator, MainActivity.class);
    }

    @Test
    public void opensBeforeAnySuggestionAndShowsOnlyTheChosenLemma() throws Exception {
        insertUser("u-creator", ZERO_STATS.replace("since_sense_creation\":0", "since_sense_creation\":8"), "en");
        ActivityController<MainActivity> main = launchMain();
        // The server is stopped before the screen opens, so no sync brings suggestions and the
        // screen starts with none.
        server.stop();
        main.get().findViewById(R.id.senseCreationButton).performClick();
        creator = follow(main.get(), CreatorActivity.class).get();
        final SenseCreation chair = new SenseCreation(1, "{\"lemma\":{\"value\":\"chair\"},\"cat\":{\"value\":\"Q1084\"},"
                + "\"l\":{\"value\":\"noun\"}}", "en");
        background(new Callable<Void>() {
            @Override
            public Void call() {
                db.senseCreationDao().insert(chair);
                return null;
            }
        });
        // The row inserted after the screen opened reaches it through LiveData once the looper has
        // settled.
        settle();
        TextView lemma = creator.findViewById(R.id.textViewLemma);
        assertEquals("chair", lemma.getText().toString());

        // Suggestion 2 has content "{}", so after chair is skipped the lemma view goes blank.
        store(2, "en", "en", null, null, false);
        settle();
        creator.findViewById(R.id.buttonSkip).performClick();
        assertEquals("", lemma.getText().toString());
        // SQLite's json_extract returns 1 for a JSON true.
        assertStored("1", "SELECT json_extract(player_input, '$.skipped') FROM sense_creation_table WHERE creation_id = ?", 1);
    }
}
