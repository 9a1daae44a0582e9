/*
 * Seeds five ids that between them cover each filter, then reads each DAO query back as a list of
 * ids. The LiveData queries are observed so that Room runs them, and the list queries run on a
 * background thread.
 */
package org.weltetia.como;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.weltetia.como.database.models.Game;
import org.weltetia.como.database.models.SenseCreation;

/** The filters that choose what is played, created and sent. */
public class DaoTest extends AppTestBase {

    /**
     * Room runs a LiveData query only while it has an active observer. The empty observer starts
     * it, settle lets the value arrive, and the observer stays attached.
     */
    private static <T> T observed(LiveData<T> live) throws InterruptedException {
        live.observeForever(value -> { });
        settle();
        return live.getValue();
    }

    private static List<Integer> gameIds(List<Game> games) {
        List<Integer> ids = new ArrayList<>();
        for (Game game : games) {
            ids.add(game.getGame_id());
        }
        return ids;
    }

    private static List<Integer> creationIds(List<SenseCreation> senseCreations) {
        List<Integer> ids = new ArrayList<>();
        for (SenseCreation senseCreation : senseCreations) {
            ids.add(senseCreation.getCreation_id());
        }
        return ids;
    }

    @Test
    public void eachQueryKeepsExactlyItsRows() throws Exception {
        // Id 1 is unplayed in en/en, 2 differs in sense language, 3 in lemma language, 4 is played
        // but not sent, and 5 is played and sent.
        store(1, "en", "en", null, null, false);
        store(2, "en", "de", null, null, false);
        store(3, "de", "de", null, null, false);
        store(4, "en", "en", "{}", "{}", false);
        store(5, "en", "en", "{}", "{}", true);

        assertEquals("[1]", gameIds(observed(db.gameDao().getAllUnplayedGames("en", "en"))).toString());
        // With a null lemma language the query returns no rows.
        assertEquals("[]", gameIds(observed(db.gameDao().getAllUnplayedGames(null, "en"))).toString());
        // Suggestions are filtered only by lemma language and by having no player input, so 2 is
        // listed along with 1.
        assertEquals("[1, 2]", creationIds(observed(db.senseCreationDao().getAllUneditedInLanguage("en"))).toString());
        // Only id 4 is both played or created and not yet transferred, in both tables.
        assertEquals("[4] [4]", background(new Callable<String>() {
            @Override
            public String call() {
                return gameIds(db.gameDao().getAllPlayedNoTransferred()) + " "
                        + creationIds(db.senseCreationDao().getAllCreatedNotTransferred());
            }
        }));
    }
}
