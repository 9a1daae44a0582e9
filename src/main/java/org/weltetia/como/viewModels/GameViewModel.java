/*
 * Exposes the unplayed games and the stored user to the UI as LiveData taken from the game and
 * user repositories in the constructor, and writes changes back through them. Games carry JSON
 * text: getCategoryString reads a category out of a game's content, and finishGame stores a result
 * summary in the game before saving it. getTip builds a hint that reveals a word bit by bit and
 * keeps the partly revealed letters in instance state between calls, so a round starts with tip
 * level 1.
 */
package org.weltetia.como.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.weltetia.como.database.models.Game;
import org.weltetia.como.database.models.User;
import org.weltetia.como.repositories.GameRepository;
import org.weltetia.como.repositories.UserRepository;

public class GameViewModel extends AndroidViewModel {
    private final GameRepository gameRepository;
    private final UserRepository userRepository;
    private final LiveData<List<Game>> unplayedGames;
    /**
     * Letters revealed so far for the current word, with '_' at hidden positions; getTip level 1
     * creates it and later levels change it.
     */
    private char[] activeTipString;
    private final LiveData<User> userData;


    public GameViewModel(Application application) {
        super(application);
        gameRepository = new GameRepository(application);
        userRepository = new UserRepository(application);
        unplayedGames = gameRepository.getUnplayedGames();
        userData = userRepository.getUserData();
    }

    public void updateGame(Game g) {
        gameRepository.updateGame(g);
    }

    public void updateUser(User user) {
        userRepository.updateUser(user);
    }

    public LiveData<List<Game>> getUnplayedGames() {
        return unplayedGames;
    }

    public LiveData<User> getUserData() {
        return userData;
    }

    public void finishGame(int tries, JSONArray playerHistory, Game game, boolean success, boolean skipped) {
        JSONObject performance = new JSONObject();
        try {
            performance.put("tries", tries);
            performance.put("skipped", skipped);
            performance.put("solved", success);
            // The input language is read from MainViewModel's static state, so it is whatever
            // lemma language was last set there.
            performance.put("input_lang", MainViewModel.getLemma_lang());
            performance.put("player_inputs", playerHistory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        game.setPerformance(performance.toString());
        updateGame(game);
    }

    public JSONObject getStats(User user) {
        JSONObject stats = null;
        try {
            // Returns null when the stored stats text is not valid JSON, so callers must check the
            // result.
            stats = new JSONObject(user.getStats());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stats;
    }

    public String getCategoryString(Game game) {
        String catText = "";
        try {
            // Expects content shaped like {"cat": {"value": ...}}; if parsing fails or either key
            // is missing, the empty string is returned.
            JSONObject content = new JSONObject(game.getContent());
            JSONObject cat = content.getJSONObject("cat");
            catText = cat.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return catText;
    }

    public String getTip(String word, int tipLevel) {
        if (tipLevel == 1) { // First tip: reveal only the first character
            activeTipString = new char[word.length()];
            activeTipString[0] = word.charAt(0);
            for (int i = 1; i < activeTipString.length; i++) {
                activeTipString[i] = '_';
            }
        } else if (tipLevel > 1) { // Further tips: possibly reveal one more character
            // Levels above 1 reuse activeTipString, so a level 1 call for the same word must come
            // first.
            List<Integer> indexes = new ArrayList<>();
            // List of all indexes that are still '_'
            for (int i = 0; i < activeTipString.length; i++) {
                if (activeTipString[i] == '_') {
                    indexes.add(i);
                }
            }
            // Only add a new tip character if more than half of the word is still hidden
            if (indexes.size() > word.length() / 2) {
                // A letter is revealed only while more than half of the word is hidden and no more
                // than tipLevel letters are shown. For "banana", level 1 leaves 5 hidden; levels 2
                // and 3 each reveal one, leaving 3 hidden; level 4 adds nothing, since 3 is not
                // more than 6 / 2.
                if (!(word.length() - indexes.size() > tipLevel)) {
                    Random random = new Random();
                    // Pick a random index from the list of indexes that are still '_'
                    int index = indexes.get(random.nextInt(indexes.size()));
                    activeTipString[index] = word.charAt(index);
                }
            }
        }
        // Each character is followed by a space, so the result ends with a trailing space.
        StringBuilder sb = new StringBuilder();
        for (char c : activeTipString) {
            sb.append(c).append(" ");
        }
        return sb.toString();
    }
}
