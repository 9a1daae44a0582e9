/*
 * The start screen: it creates the database, then observes the user row to show points and
 * sense-creation credits. When no row exists, it sets up a user, starts an initial sync and opens
 * the user screen. The three buttons open the game, the sense creator and the user screen, and the
 * creator button is enabled only while credits are above zero.
 */
package org.weltetia.como.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import org.weltetia.como.R;
import org.weltetia.como.client.Invoker;
import org.weltetia.como.database.models.User;
import org.weltetia.como.viewModels.MainViewModel;
import org.weltetia.como.viewModels.SyncViewModel;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    private MainViewModel mainViewModel;
    private SyncViewModel syncViewModel;

    private TextView textViewPoints;
    private Button senseCreationButton;
    private boolean initial = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.v(TAG, "Main activity started");

        Log.v(TAG, "Check connection to DB");

        this.mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        this.syncViewModel = new ViewModelProvider(this).get(SyncViewModel.class);
        this.mainViewModel.createDB(getApplicationContext());

        // LiveData delivers to the observer only once this activity is started, after onCreate
        // ends, so the views assigned below are set by the time it runs.
        preloadData();

        textViewPoints = findViewById(R.id.textViewPoints);

        // set on-click listener
        Button button_game = findViewById(R.id.startButton);
        button_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity();
            }
        });

        senseCreationButton = findViewById(R.id.senseCreationButton);
        // Disabled until the user observer finds at least one credit.
        senseCreationButton.setEnabled(false);
        senseCreationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCreatorActivity();
            }
        });

        Button button_stats = findViewById(R.id.buttonStats);
        button_stats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchStatsActivity();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also closes the activities below this one in the task, so Back leaves the
        // app instead of showing an earlier game or creator screen.
        finishAffinity();
    }

    private void syncData() {
        // The sync is handed to Invoker.execute as a Runnable instead of being called on this
        // thread.
        Invoker invoker = new Invoker();
        invoker.execute(new Runnable() {
            @Override
            public void run() {
                syncViewModel.syncData();
            }
        });
    }

    private void preloadData() {
        //Create Data for initial launch of the app
        mainViewModel.getUserData().observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                Log.v(TAG, "Userdata changed");

                // A null row means no user exists yet: userSetup creates one, an initial sync
                // starts and the user screen opens.
                if (user == null) {

                    Log.v(TAG, "New user created");
                    mainViewModel.userSetup();

                    Log.v(TAG, "Initial data sync");
                    syncData();

                    launchStatsActivity();
                } else {

                    mainViewModel.setValues(user);
                    if (initial) {
                        initial = false;
                    }

                    // Credits set both the button text and its state: 0 shows "0" and disables it,
                    // 2 shows "2" and enables it.
                    int senseCreationCredits = mainViewModel.getSenseCreationCredits(user);
                    senseCreationButton.setText(String.valueOf(senseCreationCredits));
                    if (senseCreationCredits > 0) {
                        senseCreationButton.setEnabled(true);
                    } else {
                        senseCreationButton.setEnabled(false);
                    }

                    int points = mainViewModel.getPoints(user);
                    textViewPoints.setText(String.valueOf(points));
                }
            }
        });
    }

    private void launchCreatorActivity(){
        Intent intent = new Intent(MainActivity.this, CreatorActivity.class);
        startActivity(intent);
    }

    private void launchStatsActivity() {
        // Reached from the stats button and from the first launch with no user.
        Intent intent = new Intent(MainActivity.this, UserActivity.class);
        startActivity(intent);
    }

    private void launchActivity() {
        Intent intent = new Intent(MainActivity.this, GameActivity.class);
        startActivity(intent);
    }
}
