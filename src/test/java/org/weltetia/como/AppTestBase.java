/*
 * Base for the app's Robolectric tests. Before each test it starts a ComoServer from
 * stubs/data.json, points the como.server property at it and takes the app's AppDatabase. After
 * each test it lets pending work finish, stops the server, closes the database and clears the
 * shared static state. The helpers run database work on a thread of its own and wait for it, let
 * background threads and the main looper settle, poll a query until it shows a value, seed users,
 * games and suggestions, hold back the disk queries behind LiveData, and start screens the way
 * Android would.
 */
package org.weltetia.como;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import androidx.activity.ComponentActivity;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.weltetia.como.activities.MainActivity;
import org.weltetia.como.database.AppDatabase;
import org.weltetia.como.database.models.Game;
import org.weltetia.como.database.models.SenseCreation;
import org.weltetia.como.database.models.User;
import org.weltetia.como.viewModels.MainViewModel;
import org.weltetia.como.viewModels.SyncViewModel;

import stubs.ComoServer;

/**
 * Each test gets a fresh database, a fresh stand-in server that the app points at, and no
 * languages or uuid left over from another test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * All six counters are zero. Tests copy this string and change one counter with
     * String.replace, for example since_sense_creation set to 8. GameTest compares the stored
     * stats against it to prove nothing was written.
     */
    protected static final String ZERO_STATS = "{\"times_guessed_correct\":0,\"times_guessed_wrong\":0,"
            + "\"times_skipped_games\":0,\"times_guessed_correct_since_sense_creation\":0,"
            + "\"useful_interactions_since_last_sync\":0,\"points\":0}";

    protected ComoServer server;
    protected Application app;
    protected AppDatabase db;
    /**
     * Runnables held back by holdQueries. executeOnDiskIO may add to this list from threads other
     * than the test's own, which is why it is a copy-on-write list.
     */
    private final List<Runnable> held = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Every test gets the games and suggestions of stubs/data.json. FirstLaunchTest counts 13
        // games and 12 suggestions from it for one language.
        server = new ComoServer(0, Paths.get("stubs", "data.json"));
        // HttpConn.server reads this property, so all the app's requests go to the server just
        // started rather than to the default host.
        System.setProperty("como.server", server.address());
        app = RuntimeEnvironment.getApplication();
        // The same getInstance call the app makes with the same Application, so rows seeded here
        // are what the screens read.
        db = AppDatabase.getInstance(app);
    }

    @After
    public void reset() throws Exception {
        // The default executor is restored first, so disk work started while settling runs instead
        // of being held.
        ArchTaskExecutor.getInstance().setDelegate(null);
        // Background writes get to finish before the server stops and the database closes. Without
        // this, a late write could hit a closed database.
        settle();
        server.stop();
        db.close();
        // Sets AppDatabase's private static instance field to null, so the closed database is not
        // handed to the next test through that field.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The static UUID and languages in MainViewModel would otherwise carry over, and the next
        // test's screens and queries would start with them.
        MainViewModel.setUUID(null);
        MainViewModel.setLemma_lang(null);
        MainViewModel.setSense_lang(null);
    }

    /** Runs the work on a background thread, as the database asks, and returns its result. */
    protected static <T> T background(Callable<T> work) throws Exception {
        // task.get blocks until the work ends and rethrows any exception from it, wrapped in an
        // ExecutionException, so a failing query fails the test.
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get();
    }

    /** The sync that the screens start, on a background thread as they run it; returns when done. */
    protected static void syncData(ComponentActivity screen) throws Exception {
        // The screen's own ViewModelProvider returns the same SyncViewModel instance that the
        // screen would get.
        final SyncViewModel sync = new ViewModelProvider(screen).get(SyncViewModel.class);
        background(new Callable<Void>() {
            @Override
            public Void call() {
                sync.syncData();
                return null;
            }
        });
    }

    /** Lets the app's background threads finish and the main looper run what they posted. */
    protected static void settle() throws InterruptedException {
        // Fifteen rounds of 40 ms, about 0.6 s in all. Each round runs what has been queued on the
        // main looper, so values that background threads post there, such as LiveData updates,
        // reach the views.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Asserts that the query's first column comes to read the value, waiting up to a minute. */
    protected void assertStored(String expected, String sql, Object... args) throws Exception {
        // Starting at null makes the loop query at least once. expected must not be null, because
        // equals is called on it.
        String value = null;
        // Up to 100 rounds of settle, each about 0.6 s, which comes to roughly a minute. The loop
        // stops as soon as the value matches, and the assert reports the last value read.
        for (int i = 0; i < 100 && !expected.equals(value); i++) {
            settle();
            value = query(sql, args);
        }
        org.junit.Assert.assertEquals(expected, value);
    }

    protected String query(final String sql, final Object... args) throws Exception {
        return background(new Callable<String>() {
            @Override
            public String call() {
                // A raw query with bound args, run through background because Room refuses queries
                // on the test's main thread.
                Cursor cursor = db.query(sql, args);
                try {
                    // Reads only the first column of the first row, as a string: a count comes
                    // back as "13" and a true flag as "1". When there are no rows, the result is
                    // null.
                    return cursor.moveToFirst() ? cursor.getString(0) : null;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    protected User storedUser() throws Exception {
        return background(new Callable<User>() {
            @Override
            public User call() {
                // Reads the row directly, without LiveData, so the result reflects the database at
                // the moment of the call.
                return db.userDao().loadUserDataNotLive();
            }
        });
    }

    /** A returning player: the user row is there before the app starts. */
    protected void insertUser(String uuid, String stats, String lang) throws Exception {
        final User user = new User(uuid);
        user.setStats(stats);
        // Both languages are set to lang, and the client key is the one FirstLaunchTest expects
        // the first launch to store.
        user.setPrefs("{\"lemma_lang\":\"" + lang + "\",\"sense_lang\":\"" + lang + "\",\"client\":\"android\"}");
        background(new Callable<Void>() {
            @Override
            public Void call() {
                db.userDao().insertUser(user);
                return null;
            }
        });
    }

    /** A game and a suggestion, both with this id, languages, played or created state and transfer flag. */
    protected void store(int id, String lemmaLang, String senseLang, String performance, String playerInput,
                         boolean transferred) throws Exception {
        // The content is an empty JSON object, so a screen that shows this row finds no lemma in
        // it, which CreatorTest relies on.
        final Game game = new Game(id, "{}", lemmaLang, senseLang);
        game.setPerformance(performance);
        game.setTransferred(transferred);
        // The suggestion shares the game's id and lemma language, and playerInput mirrors
        // performance, so one call places a row of each table in the same filter state.
        final SenseCreation senseCreation = new SenseCreation(id, "{}", lemmaLang);
        senseCreation.setPlayer_input(playerInput);
        senseCreation.setTransferred(transferred);
        background(new Callable<Void>() {
            @Override
            public Void call() {
                db.gameDao().insertGame(game);
                db.senseCreationDao().insert(senseCreation);
                return null;
            }
        });
    }

    /** Holds the queries that feed the screens, as a slow device would, until releaseQueries. */
    protected void holdQueries() {
        // Only executeOnDiskIO is diverted into held. Posts to the main thread still reach the
        // main looper, and isMainThread compares loopers, so delivery to observers keeps working.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                held.add(runnable);
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                new Handler(Looper.getMainLooper()).post(runnable);
            }

            @Override
            public boolean isMainThread() {
                return Looper.getMainLooper().isCurrentThread();
            }
        });
    }

    protected void releaseQueries() throws InterruptedException {
        // The default delegate is restored before the loop, so the resubmitted runnables go to the
        // default disk executor instead of back into held.
        ArchTaskExecutor.getInstance().setDelegate(null);
        for (Runnable runnable : held) {
            ArchTaskExecutor.getInstance().executeOnDiskIO(runnable);
        }
        held.clear();
        // Gives the released queries time to run and their results time to reach the main thread.
        settle();
    }

    protected static ActivityController<MainActivity> launchMain() throws InterruptedException {
        // setup drives the activity through create, start and resume, so the first launch's
        // startup work begins here, and settle gives it time to run.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main;
    }

    /** Starts the screen that the activity last asked for, as Android would. */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) throws InterruptedException {
        // Removes the intent from Robolectric's record of started activities, so the same start is
        // not followed twice. If there is none, the next line throws NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        // Built from that intent, so the new screen receives the same extras.
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        settle();
        return controller;
    }
}
