/*
 * Shows the user's game statistics and a two-entry language spinner, and offers a button that
 * starts a sync. The activity observes the user from UserViewModel and draws the stats JSON into
 * three text views each time a user is emitted. A spinner choice becomes a language code, which is
 * written as both lemma and sense language into the user's prefs JSON and into MainViewModel's
 * static fields, then saved through updateUser. The spinner can report a selection before the
 * first user arrives, so the spinner listener writes only once activeUser is set. On the first
 * emission, the observer stores the current spinner position instead.
 */
package org.weltetia.como.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import org.json.JSONException;
import org.json.JSONObject;
import org.weltetia.como.R;
import org.weltetia.como.database.models.User;
import org.weltetia.como.viewModels.MainViewModel;
import org.weltetia.como.viewModels.UserViewModel;

public class UserActivity extends AppCompatActivity {
    private static final String TAG = "UserActivity";

    private UserViewModel userViewModel;
    /**
     * Latest user from the observer, null until the first emission; both the observer and the
     * spinner listener test it to decide which of them stores the language.
     */
    private User activeUser;

    /**
     * Language code written for every spinner position other than 0.
     */
    private final String defaultLang = "de";

    private TextView textViewPlayed, textViewCorrect, textViewPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);

        userViewModel.getUserData().observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                boolean first = activeUser == null;
                activeUser = user;
                // Runs again on each emission, so stats changed by a sync, such as new points,
                // show up without any extra call.
                setInfo(activeUser.getStats());
                // A language selected before the user row arrived is stored now.
                if (first) {
                    setLangInt(((Spinner) findViewById(R.id.spinnerLanguage)).getSelectedItemPosition(), activeUser);
                }
            }
        });

        // LiveData delivers to the observer only once the activity is started, after onCreate
        // returns, so these fields are set before setInfo first reads them.
        textViewPlayed = findViewById(R.id.textViewPlayed);
        textViewCorrect = findViewById(R.id.textViewCorrect);
        textViewPoints = findViewById(R.id.textViewPoints);

        setSpinner();



        Button sync_button = findViewById(R.id.buttonSync);
        sync_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view model does the syncing; the screen reflects the result only through the
                // observed user.
                userViewModel.sync();
            }
        });



        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow; onSupportNavigateUp then closes this activity.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }



    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void setSpinner() {
        Spinner spinnerLanguage = findViewById(R.id.spinnerLanguage);
        // activeUser is still null here, but getLangInt reads only MainViewModel's current lemma
        // language, so the starting position comes from there.
        int language = getLangInt(activeUser);
        Log.v(TAG, "Language from user: " + language);
        spinnerLanguage.setSelection(language);
        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "Language selected: " + parent.getItemAtPosition(position) + position);
                // Reads the activeUser field at selection time, so it gets the latest emitted
                // user. Before the first one, the user observer stores the selection.
                if (activeUser != null) {
                    setLangInt(position, activeUser);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Parses the stats JSON; played is correct guesses plus skipped games, so 7 correct and 3
     * skipped shows 10 played. All three values are read before any view is set, so a missing key
     * or malformed JSON is printed and leaves every view unchanged.
     */
    private void setInfo(String stats) {
        try {
            JSONObject jsonStats = new JSONObject(stats);

            int guess_correct = jsonStats.getInt("times_guessed_correct");
            int skipped = jsonStats.getInt("times_skipped_games");
            int points = jsonStats.getInt("points");

            textViewPlayed.setText(String.valueOf(guess_correct+skipped));
            textViewCorrect.setText(String.valueOf(guess_correct));
            textViewPoints.setText(String.valueOf(points));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * The result depends only on MainViewModel's lemma language: "en" gives position 0 and any
     * other code gives 1; the user argument is not read.
     */
    public int getLangInt(User user) {
        int ret =  0;
        String lemma_lang = MainViewModel.getLemma_lang();

        // Spinner position: 0 = English, 1 = everything else
        if (lemma_lang.equals("en")) {
            ret = 0;
        } else {
            ret = 1;
        }

        return ret;
    }

    /**
     * Turns a spinner position into a code, with 0 giving "en" and anything else giving
     * defaultLang. Only when that code differs from MainViewModel's current lemma language does it
     * store the code. For example, picking 1 while the language is "en" writes "de" to the prefs
     * and to MainViewModel. Picking 0 again while already on "en" writes nothing.
     */
    public void setLangInt(int language, User activeUser) {
        String lang;

        if (language == 0) {
            lang = "en";
        } else {
            lang = defaultLang;
        }

        if (!lang.equals(MainViewModel.getLemma_lang())) {
            try {
                // Prefs must hold a JSON object; if they don't, the exception is printed before
                // anything changes, so prefs, MainViewModel and the database all keep the old
                // language.
                JSONObject userPref = new JSONObject(activeUser.getPrefs());
                userPref.put("lemma_lang", lang);
                userPref.put("sense_lang", lang);
                activeUser.setPrefs(userPref.toString());

                // The static fields are updated here, so the comparison above sees the new code
                // and a repeated selection of the same entry does not save again.
                MainViewModel.setLemma_lang(lang);
                MainViewModel.setSense_lang(lang);

                userViewModel.updateUser(activeUser);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
