/*
 * A guessing game: the player reads a sense and types the matching lemma. The first user row
 * registers the games observer, which calls setGame to pick a random unplayed game. A correct
 * answer or a skip raises counters in the user's stats JSON, records the game through finishGame
 * and picks the next one, while a wrong answer records the guess and shows tips. The counters
 * change only on the in-memory user and are stored in onStop. A sync is requested when fewer than
 * ten games remain, and when none remain the input controls are hidden until a later delivery
 * brings games.
 */
package org.weltetia.como.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.weltetia.como.R;
import org.weltetia.como.client.Invoker;
import org.weltetia.como.database.models.Game;
import org.weltetia.como.database.models.User;
import org.weltetia.como.viewModels.GameViewModel;
import org.weltetia.como.viewModels.MainViewModel;
import org.weltetia.como.viewModels.SyncViewModel;

public class GameActivity extends AppCompatActivity {

    private static final String TAG = "GameActivity";

    private GameViewModel gameViewModel;
    private SyncViewModel syncViewModel;

    private EditText answerBox;
    private Button checkButton;
    private Button skipButton;
    private TextView textViewSense;
    private TextView textViewTips;
    private TextView textViewCat;
    private LinearLayout layoutTips;
    private ProgressBar progressBar;
    /**
     * Latest delivered list of unplayed games; setGame removes the finished game from this same
     * list in place.
     */
    private List<Game> gamesList;
    /**
     * Game on screen, null until the first setGame; list entries are matched against it by game
     * id.
     */
    private Game activeGame;
    /**
     * Row whose stats JSON holds the counters; it is kept from the first delivery, later
     * deliveries only refresh its points, and it is written back in onStop.
     */
    private User user;

    /**
     * Checks made on the current game, passed to finishGame and getTip; setGame resets it to zero.
     */
    private int tries = 0;
    /**
     * The games observer picks a game on its first delivery, and on any while no game is shown.
     * Later list changes, e.g. after finishGame, do not replace the game being played.
     */
    private boolean initial = true;
    /**
     * Solution of the current game, trimmed so it can match the trimmed player input.
     */
    private String lemma;
    /**
     * Distinct wrong answers for the current game, sent with finishGame and replaced by a new
     * array in setGame.
     */
    private JSONArray playerInputs = new JSONArray();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        gameViewModel = new ViewModelProvider(GameActivity.this).get(GameViewModel.class);
        syncViewModel = new ViewModelProvider(GameActivity.this).get(SyncViewModel.class);
        gameViewModel.getUserData().observe(this, new Observer<User>() {
            @Override
            public void onChanged(User userQuery) {
                // The null check on the field makes the games observer register once, on the first
                // delivery.
                if (user == null) {
                    setGameObserver();
                    user = userQuery;
                } else {
                    // Later rows come from a sync. Only the server's points are taken, so the
                    // counters not yet saved by onStop are kept.
                    JSONObject stats = gameViewModel.getStats(user);
                    try {
                        // If either stats object lacks an integer "points", getInt throws, and the
                        // local stats are written back unchanged.
                        stats.put("points", gameViewModel.getStats(userQuery).getInt("points"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    user.setStats(stats.toString());
                }

            }
        });

        // Inits
        textViewSense = findViewById(R.id.textViewSense);
        textViewCat = findViewById(R.id.textViewCat);
        textViewTips = findViewById(R.id.textViewTips);
        layoutTips = findViewById(R.id.tipLayout);
        progressBar = findViewById(R.id.progressBar);

        checkButton = findViewById(R.id.buttonCheck);
        answerBox = findViewById(R.id.editTextAnswer);
        skipButton = findViewById(R.id.buttonSkip);

        setListeners(checkButton, skipButton, answerBox);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes only this screen, without starting another activity.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Left before the user row arrived: no stats have changed.
        if (this.user == null) {
            return;
        }
        // Save stats when leaving the game
        JSONObject object = gameViewModel.getStats(this.user);
        String output = object.toString();
        Log.v(TAG, "Save user stats: " + output);
        user.setStats(output);
        gameViewModel.updateUser(user);
    }


    private void setGameObserver() {

        gameViewModel.getUnplayedGames().observe(this, new Observer<List<Game>>() {
            @Override
            public void onChanged(List<Game> gamesListQuery) {
                gamesList = gamesListQuery;
                // While no game is shown, e.g. until the sync that an empty list starts brings
                // games, each delivery tries again.
                if (initial || answerBox.getVisibility() == View.INVISIBLE) {
                    initial = false;
                    // The bar is drawn here and after correct answers, so it starts from the
                    // counter in the user's stats.
                    setProgressBar(user, false);
                    setGame();
                }
            }
        });

    }

    private void setListeners(Button checkButton, Button skipButton, EditText answerBox) {

        // set on-click listener
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raw text is passed on; checkAnswer trims it and counts the try.
                String playerInput = answerBox.getText().toString();
                Log.v(TAG, "Answer provided by player: " + playerInput);
                checkAnswer(playerInput);
            }
        });

        // set on-click listener
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send Notification
                Toast toast = Toast.makeText(GameActivity.this, getResources().getString(R.string.AnswerToast) + lemma, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.END | Gravity.TOP, 0, 0);
                toast.show();

                // The toast above reveals the solution. The skip is counted and the game is
                // finished with the two flags reversed from a correct answer.
                addToUserObj("times_skipped_games");

                // Save Data in DB
                gameViewModel.finishGame(tries, playerInputs, activeGame, false, true);

                // setGame drops the skipped game from the list, so the next pick is a different
                // game.
                tries = 0;
                setGame();
            }
        });

        answerBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Check is enabled only while the trimmed text is non-empty.
                if (s.toString().trim().length() == 0) {
                    checkButton.setEnabled(false);
                } else {
                    checkButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        answerBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Enter or Done goes through the same click path as the button, only while Check
                // is enabled; returning true marks every editor action as handled, so the default
                // handling does not run.
                if (checkButton.isEnabled() && (actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    checkButton.performClick();
                }
                return true;
            }
        });

    }


    private void checkAnswer(String playerInput) {
        // Counted before comparing, so a correct first guess finishes the game with tries equal to
        // 1.
        this.tries++;
        playerInput = playerInput.trim();

        Log.v(TAG, user.getStats());

        //Answer is right
        if (this.lemma.equals(playerInput)) {
            // The match is exact and case-sensitive. Three counters rise, the last of which feeds
            // sense-creation credits and the progress bar.
            addToUserObj("times_guessed_correct");
            addToUserObj("useful_interactions_since_last_sync");
            addToUserObj("times_guessed_correct_since_sense_creation");

            // Drawn after the increment, so reaching a multiple of the needed points triggers the
            // notification.
            setProgressBar(user, true);

            // Save Data in DB
            gameViewModel.finishGame(tries, playerInputs, activeGame, true, false);

            setGame();
        } else { //Answer is false
            Toast toast = Toast.makeText(GameActivity.this, getResources().getString(R.string.False), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.END | Gravity.TOP, 0, 0);
            toast.show();

            addToUserObj("times_guessed_wrong");

            // Duplicates are found by searching the array's JSON text for the quoted input: with
            // ["haus"] stored, typing haus again adds nothing.
            if (!playerInputs.toString().contains('"' + playerInput + '"')) {
                playerInputs.put(playerInput);
                Log.v(TAG, "Player Input: " + playerInput);
            }

            // Tips are refreshed on each wrong guess with the current try count.
            addTips(tries, activeGame);
        }
    }

    private void setProgressBar(User user, boolean correct) {
        try {
            JSONObject userObj = new JSONObject(user.getStats());
            // Correct guesses since the last sense creation, modulo the points needed: with 5
            // needed and a counter of 7, credits are 2.
            int senseCreationCredits = userObj.getInt("times_guessed_correct_since_sense_creation") % MainViewModel.getPointsToSenseCreation();
            // Integer division: with 5 needed a step is 20, so 2 credits show 40; with 3 needed a
            // step is 33, so the bar tops out at 66.
            int pointsPerStep = 100 / MainViewModel.getPointsToSenseCreation();
            progressBar.setProgress(pointsPerStep * senseCreationCredits);

            // A zero remainder right after a correct answer means the counter just reached a
            // multiple of the needed points.
            if (correct && senseCreationCredits == 0) {
                Toast toast = Toast.makeText(GameActivity.this, getResources().getString(R.string.SensePointNotification), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.END | Gravity.TOP, 0, 0);
                toast.show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addTips(int tries, Game game) {
        layoutTips.setVisibility(View.VISIBLE);

        // The label is chosen by substring: text holding "Q1084" gets the noun label, "Q24905" the
        // verb label, anything else the unknown label.
        String category = gameViewModel.getCategoryString(game);
        if (category.contains("Q1084")) {
            textViewCat.setText(getResources().getString(R.string.CatNoun));

        } else if (category.contains("Q24905")) {
            textViewCat.setText(getResources().getString(R.string.CatVerb));

        } else {
            textViewCat.setText(getResources().getString(R.string.CatUnknown));
        }

        String tipWithHighlight = gameViewModel.getTip(this.lemma, tries);

        textViewTips.setText(tipWithHighlight);
    }

    private void addToUserObj(String key) {
        try {
            // A missing or non-integer key makes getInt throw; the exception is logged and the
            // stats stay as they were.
            JSONObject object = gameViewModel.getStats(this.user);
            int userStat = object.getInt(key);
            userStat++;
            object.put(key, userStat);
            this.user.setStats(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGame() {
        tries = 0;
        playerInputs = new JSONArray();
        // Prevent that the same Game is suggested twice in a row: until its update lands, the list
        // still holds the game just finished.
        for (int i = gamesList.size() - 1; activeGame != null && i >= 0; i--) {
            // Walking from the end keeps indices valid while removing; with no active game yet the
            // loop does not run.
            if (gamesList.get(i).getGame_id().equals(activeGame.getGame_id())) {
                gamesList.remove(i);
            }
        }

        // No games left: hide the input and sync
        if (gamesList.size() == 0) {
            // Hidden controls are what lets the games observer call setGame again on a later
            // delivery, such as one the sync below can bring.
            this.skipButton.setVisibility(View.INVISIBLE);
            this.checkButton.setVisibility(View.INVISIBLE);
            this.answerBox.setVisibility(View.INVISIBLE);

            this.textViewSense.setText(getResources().getString(R.string.NoNewGames));
            this.layoutTips.setVisibility(View.INVISIBLE);

            Invoker invoker = new Invoker();
            invoker.execute(new Runnable() {
                @Override
                public void run() {
                    syncViewModel.syncData();
                }
            });
            return;
        }
        this.skipButton.setVisibility(View.VISIBLE);
        this.checkButton.setVisibility(View.VISIBLE);
        this.answerBox.setVisibility(View.VISIBLE);

        //When we get low on Questions, sync
        if (gamesList.size() < 10) {
            Invoker invoker = new Invoker();
            invoker.execute(new Runnable() {
                @Override
                public void run() {
                    syncViewModel.syncData();
                }
            });
        }
        // Tips from the previous game are hidden and cleared until the next wrong guess.
        layoutTips.setVisibility(View.INVISIBLE);
        textViewTips.setText("");
        textViewCat.setText("");
        JSONObject object = gameViewModel.getStats(this.user);

        // Blocks the calling thread, re-reading every 20 ms, until getStats yields a non-null
        // object for the user.
        while(object == null) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            object = gameViewModel.getStats(this.user);
        }

        // The game just finished was removed above, so it cannot be drawn again right away.
        int randomIndex = new Random().nextInt(this.gamesList.size());

        activeGame = gamesList.get(randomIndex);
        String senseContent;
        try {
            // content must hold "lemma" and "sense" objects with a "value"; if reading fails, the
            // sense text is empty and lemma keeps whatever was last assigned.
            JSONObject content = new JSONObject(activeGame.content);
            this.lemma = content.getJSONObject("lemma").getString("value").trim();
            Log.v(TAG, "Solution: " + this.lemma);
            senseContent = content.getJSONObject("sense").getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
            senseContent = "";
        }

        // Clearing the box leaves Check disabled through the text watcher.
        this.answerBox.setText("");
        this.textViewSense.setText(senseContent);

    }
}
