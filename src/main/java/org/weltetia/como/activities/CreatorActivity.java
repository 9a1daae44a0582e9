package org.weltetia.como.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.weltetia.como.R;
import org.weltetia.como.client.Invoker;
import org.weltetia.como.database.models.SenseCreation;
import org.weltetia.como.database.models.User;
import org.weltetia.como.viewModels.CreatorViewModel;
import org.weltetia.como.viewModels.MainViewModel;
import org.weltetia.como.viewModels.SyncViewModel;

/**
 * Screen where the player writes a sense for a lemma taken from the unedited SenseCreations in the
 * current language. Each save spends the points needed for one creation.
 */
public class CreatorActivity extends AppCompatActivity {

    private static final String TAG = "CreatorActivity";

    private CreatorViewModel creatorViewModel;
    private SyncViewModel syncViewModel;

    private EditText senseBox;
    private List<SenseCreation> senseCreationsList;
    private SenseCreation activeSenseCreation;
    private User user;

    /**
     * Lets the list observer pick a lemma only on its first delivery that holds entries. Later list
     * updates, such as those caused by saving or syncing, leave the current lemma on screen.
     */
    private boolean initial = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creator);

        this.creatorViewModel = new ViewModelProvider(CreatorActivity.this).get(CreatorViewModel.class);
        this.syncViewModel = new ViewModelProvider(CreatorActivity.this).get(SyncViewModel.class);

        creatorViewModel.getUserData().observe(this, new Observer<User>() {
            @Override
            public void onChanged(User userQuery) {
                user = userQuery;
            }
        });

        senseBox = findViewById(R.id.editTextSenseBox);
        Button saveButton = findViewById(R.id.buttonSave);
        Button skipButton = findViewById(R.id.buttonSkip);

        setListeners(senseBox, skipButton, saveButton);

        creatorViewModel.getAllUneditedInLanguage().observe(this, new Observer<List<SenseCreation>>() {

            @Override
            public void onChanged(List<SenseCreation> senseCreationsListQuery) {
                senseCreationsList = senseCreationsListQuery;
                if (senseCreationsList.size() < 10) {
                    syncData();
                }
                // Passing true means only the first emission chooses a lemma.
                setSenseCreation(true);
            }
        });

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


    private void setListeners(EditText senseBox, Button skipButton, Button saveButton) {

        senseBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().trim().length() == 0) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // set on-click listener
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to skip while no lemma has been chosen yet.
                if (activeSenseCreation == null) {
                    return;
                }
                // Records the skip on the active entry before the next call replaces it.
                skipSenseCreation();
                setSenseCreation(false);
            }
        });

        // set on-click listener
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInput();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen, and then MainActivity is started
        // explicitly as a new instance.
        super.onBackPressed();

        Intent intent = new Intent(CreatorActivity.this, MainActivity.class);
        startActivity(intent);
    }


    /**
     * Deducts the cost of one creation from the counter in the user's stats JSON. If the cost is 5
     * and the counter is 12, it becomes 7, which still allows another creation.
     */
    private void saveInput() {
        // No lemma has been chosen yet, so there is nothing to write a sense for.
        if (activeSenseCreation == null) {
            return;
        }
        int sensePoints = 0;
        try {
            JSONObject userStats = new JSONObject(this.user.getStats());
            // A missing key throws here, so the deduction is skipped, sensePoints stays 0, and the
            // player is sent back to the game.
            sensePoints = userStats.getInt("times_guessed_correct_since_sense_creation");
            sensePoints = sensePoints - MainViewModel.getPointsToSenseCreation();
            userStats.put("times_guessed_correct_since_sense_creation", sensePoints);
            this.user.setStats(userStats.toString());
            creatorViewModel.updateUserData(this.user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Always non-blank here, because the save button is enabled only while the trimmed text is
        // non-empty.
        String senseInputString = senseBox.getText().toString().trim();
        Log.v(TAG, "Answer provided by player: " + senseInputString);

        JSONObject object = new JSONObject();
        try {
            object.put("sense_input", senseInputString);
            object.put("skipped", false);
            object.put("sense_lang", MainViewModel.getSense_lang());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // player_input is stored as a JSON string with sense_input, skipped and sense_lang.
        this.activeSenseCreation.setPlayer_input(object.toString());
        this.creatorViewModel.updateSenseCreation(this.activeSenseCreation);

        // try to synchronize that change immediately
        syncData();

        // Continue creating while enough points remain, otherwise back to the game
        if (sensePoints >= MainViewModel.getPointsToSenseCreation()) {
            this.setSenseCreation(false);
        } else {
            Intent intent = new Intent(CreatorActivity.this, GameActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Runs the sync through Invoker rather than inline in the caller.
     */
    private void syncData() {
        Invoker invoker = new Invoker();
        invoker.execute(new Runnable() {
            @Override
            public void run() {
                syncViewModel.syncData();
            }
        });
    }

    /**
     * A skip stores an empty input with skipped set to true. No points are deducted.
     */
    private void skipSenseCreation() {
        JSONObject object = new JSONObject();
        try {
            object.put("skipped", true);
            object.put("sense_input", "");
            object.put("sense_lang", MainViewModel.getSense_lang());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.activeSenseCreation.setPlayer_input(object.toString());
        this.creatorViewModel.updateSenseCreation(this.activeSenseCreation);
    }

    /**
     * With an empty list nothing is chosen, and the first delivery that holds entries chooses.
     */
    private void setSenseCreation(boolean observer) {
        if (senseCreationsList.isEmpty()) {
            return;
        }
        if (observer && initial) {
            initial = false;
        } else if (observer) {
            // Only react to observer changes on the first load
            return;
        }
        String lemma = "";
        //When we get low on Questions, sync
        if (senseCreationsList.size() < 10) {
            syncData();
        }
        int randomIndex = new Random().nextInt(senseCreationsList.size());
        // Prevent that the same SenseCreation is suggested twice in a row. The list may still hold
        // it, at a shifted index, so the entry itself is compared.
        if (activeSenseCreation != null && senseCreationsList.size() > 1) {
            while (activeSenseCreation.getCreation_id().equals(senseCreationsList.get(randomIndex).getCreation_id())) {
                randomIndex = new Random().nextInt(senseCreationsList.size());
            }
        }
        try {
            activeSenseCreation = senseCreationsList.get(randomIndex);
            // suggestion_content must hold "lemma", "cat" and "l" objects, each with a "value"; if
            // the lemma is missing, no lemma is shown rather than the previous one.
            JSONObject object = new JSONObject(activeSenseCreation.suggestion_content);
            Log.v(TAG, "SenseCreation selected" + object);
            lemma = object.getJSONObject("lemma").getString("value");

            String category_source = object.getJSONObject("cat").getString("value");
            String category_label = object.getJSONObject("l").getString("value");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // show the lemma
        TextView textViewLemma = findViewById(R.id.textViewLemma);
        textViewLemma.setText(lemma);
        // Clearing the box also disables the save button through the text watcher.
        senseBox.setText("");
    }


}
