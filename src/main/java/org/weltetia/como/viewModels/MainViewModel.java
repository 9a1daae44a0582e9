/*
 * Creates and loads the app user and keeps user-wide settings in static fields shared by all
 * instances, which GameViewModel also reads directly. On first run userSetup makes a random UUID,
 * takes the language prefs from the device locale, zeroes the stats and inserts the user. For a
 * stored user, setValues copies the UUID and languages from the record into the statics. Points
 * and sense-creation credits are read by parsing the stats JSON on each call.
 */
package org.weltetia.como.viewModels;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.room.Room;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.weltetia.como.database.AppDatabase;
import org.weltetia.como.database.models.User;
import org.weltetia.como.repositories.UserRepository;

public class MainViewModel extends AndroidViewModel {
    private final UserRepository userRepository;
    private final LiveData<User> userData;
    /**
     * Number of correct guesses that earn one sense-creation credit.
     */
    private final static int pointsToSenseCreation = 4;
    /**
     * Process-wide user id, null until userSetup or setValues sets it.
     */
    private static String uuid = null;
    private static final String TAG = "MainViewModel";

    //Sense
    private static String lemma_lang;
    private static String sense_lang;

    public MainViewModel(Application application) {
        super(application);
        userRepository = new UserRepository(application);
        userData = userRepository.getUserData();
    }

    public LiveData<User> getUserData() {
        return userData;
    }

    public void insertUser(User user) {
        userRepository.insertUser(user);
    }

    public static void setUUID(String uuid) {
        MainViewModel.uuid = uuid;
    }

    public static String getUniqueID() {
        return uuid;
    }

    public void createDB(Context context) {
        // Builds a Room database for AppDatabase named como_database.
        Room.databaseBuilder(context,
                AppDatabase.class, "como_database").build();
    }

    public void userSetup() {
        String deviceLang = Locale.getDefault().getLanguage();
        String uuid = UUID.randomUUID().toString();
        Log.v(TAG, "New User created: " + uuid);
        setUUID(uuid);
        setLemma_lang(deviceLang);
        setSense_lang(deviceLang);
        // Every counter starts at zero. The prefs store the device language as both the lemma and
        // the sense language and mark the client as android.
        JSONObject prefs = new JSONObject();
        JSONObject stats = new JSONObject();
        try {
            stats.put("times_guessed_correct", 0);
            stats.put("times_guessed_wrong", 0);
            stats.put("times_skipped_games", 0);
            stats.put("times_looked_at_tips", 0);
            stats.put("times_sense_created", 0);
            stats.put("times_skipped_sense_creation", 0);
            stats.put("times_others_guessed_correctly", 0);
            stats.put("times_guessed_correct_since_sense_creation", 0);
            stats.put("games_downloaded", 0);
            stats.put("sense_creations_downloaded", 0);
            stats.put("useful_interactions_since_last_sync", 0);
            stats.put("points", 0);

            prefs.put("lemma_lang", deviceLang);
            prefs.put("sense_lang", deviceLang);
            prefs.put("client", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        User user = new User(uuid);
        user.setStats(stats.toString());
        user.setPrefs(prefs.toString());
        insertUser(user);
    }

    public static String getLemma_lang() {
        return lemma_lang;
    }

    public static void setLemma_lang(String lemma_lang) {
        MainViewModel.lemma_lang = lemma_lang;
    }

    public static String getSense_lang() {
        return sense_lang;
    }

    public static void setSense_lang(String sense_lang) {
        MainViewModel.sense_lang = sense_lang;
    }

    public void setValues(User user) {
        // Only sets the id when none is set yet, so a UUID already set by userSetup is kept.
        if (MainViewModel.getUniqueID() == null) {
            MainViewModel.setUUID(user.getUuid());
        }
        JSONObject prefs;
        try {
            // Both languages are read before either is set, so if the prefs can't be parsed or
            // lack either key, neither static language changes.
            prefs = new JSONObject(user.getPrefs());
            String lemmaLang = prefs.getString("lemma_lang");
            String senseLang = prefs.getString("sense_lang");
            setLemma_lang(lemmaLang);
            setSense_lang(senseLang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getSenseCreationCredits(User user) {
        int senseCreationCredits = 0;
        JSONObject stats = null;
        try {
            stats = new JSONObject(user.getStats());
            // Integer division drops partial progress: 9 correct guesses since the last creation
            // give 9 / 4 = 2 credits. A parse failure or missing key gives 0.
            senseCreationCredits = stats.getInt("times_guessed_correct_since_sense_creation") / pointsToSenseCreation;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return senseCreationCredits;
    }
    public int getPoints(User user) {
        int points = 0;
        JSONObject stats = null;
        try {
            stats = new JSONObject(user.getStats());
            // Returns 0 when the stats can't be parsed or have no points entry.
            points = stats.getInt("points");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return points;
    }

    public static int getPointsToSenseCreation() {
        return pointsToSenseCreation;
    }
}
