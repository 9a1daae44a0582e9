/*
 * Calls GameViewModel's getTip and getCategoryString directly, without a screen. A tip holds one
 * character and a space for each letter, with "_" for a hidden letter.
 */
package org.weltetia.como;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.weltetia.como.database.models.Game;
import org.weltetia.como.viewModels.GameViewModel;

/** The tip and category rules behind the game's tip area. */
public class GameRulesTest extends AppTestBase {

    /**
     * Reads letter i at index 2i, checks each revealed letter against the word and counts them.
     * For "e _ _ _ _ _ _ _ " it returns 1.
     */
    private static int shown(String tip, String word) {
        int shown = 0;
        for (int i = 0; i < word.length(); i++) {
            if (tip.charAt(2 * i) != '_') {
                assertEquals(word.charAt(i), tip.charAt(2 * i));
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void tipsRevealOneLetterPerLevelUpToTheLevelAndHalfTheWord() {
        GameViewModel viewModel = new GameViewModel(app);
        String word = "elephant";
        assertEquals("e _ _ _ _ _ _ _ ", viewModel.getTip(word, 1));
        assertEquals(2, shown(viewModel.getTip(word, 2), word));
        assertEquals(3, shown(viewModel.getTip(word, 2), word));
        assertEquals(3, shown(viewModel.getTip(word, 2), word));
        // Eight letters cap the reveal at four, half the word, even at levels 5 and 6.
        assertEquals(4, shown(viewModel.getTip(word, 5), word));
        assertEquals(4, shown(viewModel.getTip(word, 6), word));
        // For "hi" half the word is one letter, so level 2 still shows only "h".
        assertEquals("h _ ", viewModel.getTip("hi", 1));
        assertEquals("h _ ", viewModel.getTip("hi", 2));
    }

    @Test
    public void categoryIsTheCatValueOrEmpty() {
        GameViewModel viewModel = new GameViewModel(app);
        assertEquals("http://www.wikidata.org/entity/Q24905",
                viewModel.getCategoryString(new Game(1, "{\"cat\":{\"value\":\"http://www.wikidata.org/entity/Q24905\"}}", "en", "en")));
        // A missing cat and a cat without a value both give an empty string.
        assertEquals("", viewModel.getCategoryString(new Game(2, "{\"lemma\":{}}", "en", "en")));
        assertEquals("", viewModel.getCategoryString(new Game(3, "{\"cat\":{}}", "en", "en")));
    }
}
