/*
 * Checks the main screen and MainViewModel for a player already stored in the database. The first
 * test launches MainActivity, reads points and credits, clicks each button and reads the intent it
 * queued, then rewrites the stored stats and rereads the credits button. The other tests call
 * MainViewModel directly with broken stats and prefs.
 */
package org.weltetia.como;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.weltetia.como.activities.CreatorActivity;
import org.weltetia.como.activities.GameActivity;
import org.weltetia.como.activities.MainActivity;
import org.weltetia.como.activities.UserActivity;
import org.weltetia.como.database.models.User;
import org.weltetia.como.viewModels.MainViewModel;

/** The main screen of a returning player, and the rules it shows. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void showsPointsAndCreditsAndOpensEachScreen() throws Exception {
        // String.replace leaves ZERO_STATS unchanged if the exact key text is absent, so these
        // edits hold only while ZERO_STATS spells each key followed by ":0".
        insertUser("u-main", ZERO_STATS.replace("\"points\":0", "\"points\":7")
                .replace("since_sense_creation\":0", "since_sense_creation\":9"), "en");
        ActivityController<MainActivity> controller = launchMain();
        MainActivity main = controller.get();
        Button credits = main.findViewById(R.id.senseCreationButton);
        assertEquals("7", ((TextView) main.findViewById(R.id.textViewPoints)).getText().toString());
        // With 9 since the last sense creation the button is expected to read 2 and be enabled;
        // the later edit to 3 expects 0 and disabled.
        assertEquals("2", credits.getText().toString());
        assertTrue(credits.isEnabled());

        main.findViewById(R.id.startButton).performClick();
        // getNextStartedActivity takes the queued intent off the shadow, so each click's intent is
        // read before the next click queues another.
        assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.buttonStats).performClick();
        assertEquals(UserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        credits.performClick();
        assertEquals(CreatorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        final User user = storedUser();
        user.setStats(ZERO_STATS.replace("since_sense_creation\":0", "since_sense_creation\":3"));
        // The stored user is rewritten off the main thread and the button is read only after
        // settle(), so the assertions see it once the change has reached the screen.
        background(new Callable<Void>() {
            @Override
            public Void call() {
                db.userDao().updateUser(user);
                return null;
            }
        });
        settle();
        assertEquals("0", credits.getText().toString());
        assertFalse(credits.isEnabled());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void creditsAndPointsReadZeroFromBrokenStats() {
        MainViewModel viewModel = new MainViewModel(app);
        User user = new User("u");
        user.setStats("{\"points\":5}");
        // Stats with points but no since_sense_creation give 0 credits, and text that is not JSON
        // gives 0 points rather than an exception.
        assertEquals(0, viewModel.getSenseCreationCredits(user));
        user.setStats("not json");
        assertEquals(0, viewModel.getPoints(user));
    }

    @Test
    public void setValuesKeepsAnIdAlreadySetAndLanguagesOnBrokenPrefs() {
        MainViewModel viewModel = new MainViewModel(app);
        User user = new User("stored");
        user.setPrefs("{\"lemma_lang\":\"de\",\"sense_lang\":\"en\"}");
        // The id and languages are static, so setValues is judged by class-level state: an id set
        // beforehand stays "fresh" instead of becoming the user's "stored".
        MainViewModel.setUUID("fresh");
        viewModel.setValues(user);
        assertEquals("fresh", MainViewModel.getUniqueID());
        assertEquals("de", MainViewModel.getLemma_lang());
        assertEquals("en", MainViewModel.getSense_lang());

        // Prefs without sense_lang leave the languages as they were, so lemma_lang stays "de"
        // though these prefs name "fr".
        user.setPrefs("{\"lemma_lang\":\"fr\"}");
        viewModel.setValues(user);
        assertEquals("de", MainViewModel.getLemma_lang());
    }
}
