/*
 * Uploads played games and sense creations not yet transferred, together with the user's prefs,
 * and marks them transferred once the server replies. The constructor loads both lists from
 * SyncViewModel and posts at once, so it blocks the caller. generateData builds the request body
 * and records each row it includes. After a successful reply, saveTransferredStatus flags only
 * those recorded rows.
 */
package org.weltetia.como.client;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.weltetia.como.database.models.Game;
import org.weltetia.como.database.models.SenseCreation;
import org.weltetia.como.database.models.User;
import org.weltetia.como.viewModels.MainViewModel;
import org.weltetia.como.viewModels.SyncViewModel;

public class Post {
    private static final String TAG = "Post";

    /**
     * Rows actually placed in the body; these, not the loaded result lists, are the ones marked
     * transferred.
     */
    List<Game> gamesToTransfer = new ArrayList<>();
    List<SenseCreation> senseCreationToTransfer = new ArrayList<>();

    /**
     * Allows one repeat after a "retry" reply; cleared before the repeat so the second attempt is
     * the last.
     */
    private boolean retry = true;

    private final SyncViewModel syncViewModel;
    List<Game> gameResult;
    List<SenseCreation> senseCreationsResult;

    public Post(SyncViewModel syncViewModel) {
        this.syncViewModel = syncViewModel;

        gameResult = syncViewModel.getPlayedNotTransferredGames();
        senseCreationsResult = syncViewModel.getAllCreatedNotTransferred();


        postData();
    }

    private void postData() {
        JSONObject result = generateData();
        try {
            // Any exception, whether from sending or from the updates in saveTransferredStatus, is
            // printed; rows not yet updated keep their untransferred flag and are loaded again by
            // the next Post.
            String data = HttpConn.sendPost(HttpConn.server() + "/como-app/v2/data", result);
            if (data == null) {
                Log.v(TAG, "NULL result from POST");
            } else {

                // Any non-null reply other than "retry" counts as success and marks the rows
                // transferred. A first "retry" is asked once more; a second leaves the rows to send.
                if (data.equals("retry")) {
                    if (retry) {
                        retry = false;
                        postData();
                    }
                } else {
                    Log.v(TAG, data);
                    saveTransferredStatus(gamesToTransfer, senseCreationToTransfer);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag on each row and writes the rows back one at a time; a null list is skipped.
     */
    private void saveTransferredStatus(List<Game> gamesToTransfer, List<SenseCreation> senseCreationsToTransfer) {
        if (gamesToTransfer != null) {
            for (int i = 0; i < gamesToTransfer.size(); i++) {
                Game game = gamesToTransfer.get(i);
                game.setTransferred(true);
                syncViewModel.updateGame(game);
            }
        }
        if (senseCreationsToTransfer != null) {
            for (int i = 0; i < senseCreationsToTransfer.size(); i++) {
                SenseCreation senseCreation = senseCreationsToTransfer.get(i);
                senseCreation.setTransferred(true);
                syncViewModel.updateSenseCreation(senseCreation);
            }
        }
    }


    /**
     * Builds an object with senseCreationData, gameData, id and user. Each game entry is its
     * stored performance JSON plus an "id" key, and each sense creation entry is its player input
     * JSON plus an "id" key. A JSONException, for example from a performance that is not JSON,
     * stops the building there. The partly filled object is still returned and posted.
     */
    private JSONObject generateData() {
        JSONObject result = new JSONObject();

        try {
            JSONArray gameData = new JSONArray();
            if (gameResult != null) {
                for (int j = 0; j < gameResult.size(); j++) {
                    Game game = gameResult.get(j);
                    JSONObject performance = new JSONObject(game.getPerformance());
                    performance.put("id", game.getGame_id());
                    gameData.put(performance);
                    gamesToTransfer.add(game);
                }
            }
            JSONArray senseCreationData = new JSONArray();
            if (senseCreationsResult != null) {
                for (int j = 0; j < senseCreationsResult.size(); j++) {
                    SenseCreation senseCreation = senseCreationsResult.get(j);
                    JSONObject performance = new JSONObject(senseCreation.getPlayer_input());
                    performance.put("id", senseCreation.getCreation_id());
                    senseCreationData.put(performance);
                    senseCreationToTransfer.add(senseCreation);
                }
            }
            result.put("senseCreationData", senseCreationData);
            result.put("gameData", gameData);
            result.put("id", MainViewModel.getUniqueID());

            // Wait until the user row is available
            User user = syncViewModel.loadUserDataNotLive();
            // Same unbounded 100 ms polling as in Get until the user row exists.
            while (user == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                user = syncViewModel.loadUserDataNotLive();
            }
            JSONObject userData = new JSONObject(user.getPrefs());
            // Adds a fixed "version" entry to a parsed copy of the prefs; the stored prefs string
            // is left unchanged.
            userData.put("version", 11);

            result.put("user", userData);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


}
