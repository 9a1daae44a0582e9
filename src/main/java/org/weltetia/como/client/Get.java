/*
 * Downloads games, sense creations and the user's points, and writes them into the local database
 * through SyncViewModel. All the work runs inside the constructor and blocks the calling thread.
 * getData polls until the user row exists, takes the lemma and sense languages from its prefs and
 * sends one GET request. runGet repeats the request once if the reply is exactly "retry", and
 * passes any other non-null reply to saveData.
 */
package org.weltetia.como.client;

import android.util.Log;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.weltetia.como.database.models.Game;
import org.weltetia.como.database.models.SenseCreation;
import org.weltetia.como.database.models.User;
import org.weltetia.como.viewModels.MainViewModel;
import org.weltetia.como.viewModels.SyncViewModel;

public class Get {
    private static final String TAG = "Get";

    /**
     * Allows a single repeat; it is cleared before the repeat, so a second "retry" reply is handed
     * to saveData, where it fails to parse and is logged.
     */
    private boolean retry = true;

    private final SyncViewModel syncViewModel;


    public Get(SyncViewModel syncViewModel) {
        this.syncViewModel = syncViewModel;

        runGet();
    }

    private void runGet() {
        String result = getData();
        if (result == null) {
            Log.e(TAG, "Null data");
        } else {
            if (result.equals("retry") && retry) {
                retry = false;
                runGet();
            } else {
                saveData(result);
            }
        }
    }

    public String getData() {
        Log.i(TAG, "Send GET request");

        // Wait until the user row is available
        User user = syncViewModel.loadUserDataNotLive();
        // Polls every 100 ms with no upper limit; an interrupt is printed and polling carries on.
        while (user == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            user = syncViewModel.loadUserDataNotLive();
        }

        try {
            JSONObject prefs = new JSONObject(user.getPrefs());
            String lemma_lang = prefs.getString("lemma_lang");
            String sense_lang = prefs.getString("sense_lang");


        try {
            // The query carries the device's unique ID and the two languages taken from the stored
            // prefs.
            String url = HttpConn.server() + "/como-app/v2/data/?uuid=" + MainViewModel.getUniqueID() + "&lemma=" + lemma_lang + "&sense=" + sense_lang;
            return HttpConn.sendGet(url);
        } catch (IOException e) {
            e.printStackTrace();
        }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached when the prefs lack either language or the request throws IOException; the empty
        // string then fails to parse in saveData, which logs it.
        return "";


    }

    /**
     * Expects a "games" array, a "sense_creations" array and a "user" object. Each game row keeps
     * its id, its whole data object as text, and the xml:lang of its lemma and sense. Each sense
     * creation keeps its id, its data and its lemma xml:lang. A missing key stops the method at
     * that point, so rows inserted before it stay and later ones are skipped.
     */
    private void saveData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("games");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject game = jsonArray.getJSONObject(i);
                JSONObject game_data = game.getJSONObject("data");


                String lemma_lang = game_data.getJSONObject("lemma").getString("xml:lang");
                String sense_lang = game_data.getJSONObject("sense").getString("xml:lang");
                Game dbGame = new Game(game.getInt("id"), game_data.toString(), lemma_lang, sense_lang);
                syncViewModel.insertGame(dbGame);
            }

            JSONArray senseCreationArray = jsonObject.getJSONArray("sense_creations");
            for (int i = 0; i < senseCreationArray.length(); i++) {
                JSONObject sense_creation = senseCreationArray.getJSONObject(i);
                JSONObject sense_creation_data = sense_creation.getJSONObject("data");

                String lemma_lang = sense_creation_data.getJSONObject("lemma").getString("xml:lang");
                SenseCreation dbSenseCreation = new SenseCreation(sense_creation.getInt("id"), sense_creation_data.toString(), lemma_lang);
                syncViewModel.insertSenseCreation(dbSenseCreation);
            }

            JSONObject userData = jsonObject.getJSONObject("user");
            User user = syncViewModel.loadUserDataNotLive();
            // The stats are reread from the database, and only points is replaced, so the local
            // counters shown by UserActivity are kept.
            JSONObject stats = new JSONObject(user.getStats());
            stats.put("points", userData.getInt("points"));
            user.setStats(stats.toString());
            syncViewModel.updateUser(user);

        } catch (JSONException e) {
            Log.e(TAG, "Saving data from GET failed");
        }
    }
}
