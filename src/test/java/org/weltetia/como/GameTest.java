/*
 * Plays the game screen. Most games come from the first launch's sync, and a returning player's
 * games arrive after the screen has opened. The tests check that the check button is enabled only
 * for real input, that wrong answers open the tip area, that the keyboard's done action answers,
 * and what a skip does. They also check progress and a credit every fourth solved game, the end
 * state when the games run out, and the stats written when the screen stops, including a stop
 * before the user row has loaded.
 */
package org.weltetia.como;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.weltetia.como.activities.GameActivity;
import org.weltetia.como.activities.MainActivity;

/** The guessing game, on the games that the first launch synced. */
public class GameTest extends AppTestBase {
    private GameActivity game;

    /**
     * Waits for the first launch's 13 games, then drops the pending user-screen intent so that
     * follow finds the game screen.
     */
    private ActivityController<GameActivity> startGame() throws Exception {
        ActivityController<MainActivity> main = launchMain();
        assertStored("13", "SELECT count(*) FROM game_table");
        shadowOf(main.get()).getNextStartedActivity();
        main.get().findViewById(R.id.startButton).performClick();
        ActivityController<GameActivity> controller = follow(main.get(), GameActivity.class);
        game = controller.get();
        return controller;
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * Finds the shown game by its sense text and returns another field of its content. For
     * example, shown("lemma") is the answer.
     */
    private String shown(String field) throws Exception {
        return query("SELECT json_extract(content, ?) FROM game_table WHERE json_extract(content, '$.sense.value') = ?",
                "$." + field + ".value", text(R.id.textViewSense));
    }

    private void answer(String input) throws Exception {
        ((EditText) game.findViewById(R.id.editTextAnswer)).setText(input);
        game.findViewById(R.id.buttonCheck).performClick();
        settle();
    }

    @Test
    public void rightWrongSkipAndLeaving() throws Exception {
        ActivityController<GameActivity> controller = startGame();
        Button check = game.findViewById(R.id.buttonCheck);
        EditText box = game.findViewById(R.id.editTextAnswer);
        assertFalse(check.isEnabled());
        box.setText("  ");
        // Input of only spaces keeps check disabled.
        assertFalse(check.isEnabled());

        String lemma = shown("lemma");
        String cat = shown("cat");
        answer("wrong");
        assertEquals("False", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, game.findViewById(R.id.tipLayout).getVisibility());
        // The expected label depends on the game's cat value, with "Unknown category" for any
        // other value.
        assertEquals(cat.contains("Q1084") ? "Noun" : cat.contains("Q24905") ? "Verb" : "Unknown category", text(R.id.textViewCat));
        // A first-level tip shows the first letter, then "_ " for each other letter, so "chair"
        // gives "c _ _ _ _ ".
        assertEquals(lemma.charAt(0) + " " + "_ ".repeat(lemma.length() - 1), text(R.id.textViewTips));
        answer("wrong");
        // The box keeps the wrong answer after a failed check.
        assertEquals("wrong", box.getText().toString());

        String sense = text(R.id.textViewSense);
        box.setText(lemma);
        // The keyboard's done action checks the answer as the button does.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Two wrong tries plus the right one make tries 3, and the repeated "wrong" is listed only
        // once.
        assertStored("{\"tries\":3,\"skipped\":false,\"solved\":true,\"input_lang\":\"en\",\"player_inputs\":[\"wrong\"]}",
                "SELECT performance FROM game_table WHERE json_extract(content, '$.sense.value') = ?", sense);
        // One solved game is a quarter of the way to a credit.
        assertEquals(25, ((ProgressBar) game.findViewById(R.id.progressBar)).getProgress());
        assertNotEquals(sense, text(R.id.textViewSense));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.tipLayout).getVisibility());

        sense = text(R.id.textViewSense);
        lemma = shown("lemma");
        game.findViewById(R.id.buttonSkip).performClick();
        assertEquals("The answer was: " + lemma, ShadowToast.getTextOfLatestToast());
        // A skip shows the answer and stores tries 0 with no inputs.
        assertStored("{\"tries\":0,\"skipped\":true,\"solved\":false,\"input_lang\":\"en\",\"player_inputs\":[]}", "SELECT performance FROM game_table WHERE json_extract(content, '$.sense.value') = ?", sense);

        // Stats are written when the screen stops, so they are polled after the stop: 1 right, 2
        // wrong and 1 skipped.
        controller.pause().stop();
        assertStored("1", "SELECT json_extract(stats, '$.times_guessed_correct') FROM user_table");
        JSONObject stats = new JSONObject(storedUser().getStats());
        assertEquals(1, stats.getInt("times_guessed_correct"));
        assertEquals(1, stats.getInt("times_guessed_correct_since_sense_creation"));
        assertEquals(2, stats.getInt("times_guessed_wrong"));
        assertEquals(1, stats.getInt("times_skipped_games"));
    }

    @Test
    public void gamesThatTheSyncOfAnEmptyScreenBringsArePlayed() throws Exception {
        // A returning player whose game screen opens before any game is stored. The games the sync
        // brings must still become playable.
        insertUser("u-game", ZERO_STATS, "en");
        ActivityController<MainActivity> main = launchMain();
        main.get().findViewById(R.id.startButton).performClick();
        game = follow(main.get(), GameActivity.class).get();
        assertStored("13", "SELECT count(*) FROM game_table");
        settle();
        assertEquals(View.VISIBLE, game.findViewById(R.id.editTextAnswer).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.buttonSkip).getVisibility());
        answer(shown("lemma"));
        assertStored("1", "SELECT count(*) FROM game_table WHERE json_extract(performance, '$.solved')");
    }

    @Test
    public void leavingBeforeTheUserArrivesSavesNothing() throws Exception {
        insertUser("u-game", ZERO_STATS, "en");
        ActivityController<MainActivity> main = launchMain();
        // Queries are held before the game screen asks for the user, so the screen stops without
        // having loaded the row and must leave it as it was.
        holdQueries();
        main.get().findViewById(R.id.startButton).performClick();
        follow(main.get(), GameActivity.class).pause().stop();
        releaseQueries();
        assertEquals(ZERO_STATS, storedUser().getStats());
    }

    @Test
    public void playingEveryGameEarnsCreditsAndEndsOnNoNewGames() throws Exception {
        ActivityController<GameActivity> controller = startGame();
        for (int played = 1; played <= 13; played++) {
            ShadowToast.reset();
            answer(shown("lemma"));
            // played % 4 decides the result: the toast comes at 4, 8 and 12, and the bar reads 25,
            // 50, 75 and then 0.
            assertEquals(played % 4 == 0, "You earned a sense creation credit!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(played % 4 * 25, ((ProgressBar) game.findViewById(R.id.progressBar)).getProgress());
        }
        // After 13 solved games none is left to show.
        assertEquals("No new games right now. Try again later.", text(R.id.textViewSense));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.editTextAnswer).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.buttonCheck).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.buttonSkip).getVisibility());
        // Once every game has been played, no game is left untransferred.
        assertStored("0", "SELECT count(*) FROM game_table WHERE NOT transferred");

        controller.pause().stop();
        assertStored("13", "SELECT json_extract(stats, '$.times_guessed_correct') FROM user_table");
        JSONObject stats = new JSONObject(storedUser().getStats());
        assertEquals(13, stats.getInt("times_guessed_correct"));
        assertEquals(13, stats.getInt("times_guessed_correct_since_sense_creation"));
        // 13 points, one for each game solved here.
        assertEquals(13, stats.getInt("points"));
    }
}
