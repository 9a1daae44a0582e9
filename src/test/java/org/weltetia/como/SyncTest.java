package org.weltetia.como;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.weltetia.como.activities.MainActivity;

/** The sync that the screens start, run here on a background thread as they run it. */
public class SyncTest extends AppTestBase {
    private MainActivity main;
    /**
     * Counted on the HttpServer's handler threads and read on the test thread, hence atomics.
     */
    private final AtomicInteger gets = new AtomicInteger();
    private final AtomicInteger posts = new AtomicInteger();

    @Before
    public void returningPlayer() throws Exception {
        insertUser("u-sync", ZERO_STATS, "en");
        main = launchMain().get();
    }

    @Test
    public void postsWhatIsNewMarksItAndGetsGamesSuggestionsAndPoints() throws Exception {
        // Per the assertions, the last argument marks a row already transferred: 901 is new with
        // content, 902 has none, 903 was sent before.
        store(901, "en", "en", "{\"solved\":true,\"tries\":1}", "{\"sense_input\":\"a seat\"}", false);
        store(902, "en", "en", null, null, false);
        store(903, "en", "en", "{\"solved\":true}", "{\"sense_input\":\"old\"}", true);
        syncData(main);

        JSONObject posted = server.posted("u-sync");
        assertEquals("{\"901\":{\"solved\":true,\"tries\":1,\"id\":901}}", posted.getJSONObject("games").toString());
        assertEquals("{\"901\":{\"sense_input\":\"a seat\",\"id\":901}}",
                posted.getJSONObject("sense_creations").toString());
        assertEquals(11, posted.getJSONObject("user").getInt("version"));
        assertEquals("en", posted.getJSONObject("user").getString("lemma_lang"));
        // Only 901 is posted, with its id added; it and 903 end up transferred, while 902 is
        // neither posted nor marked.
        assertEquals("901,903", query("SELECT group_concat(game_id) FROM game_table WHERE transferred"));
        assertEquals("901,903", query("SELECT group_concat(creation_id) FROM sense_creation_table WHERE transferred"));

        assertEquals("13", query("SELECT count(*) FROM game_table WHERE lemma_lang = ? AND game_id < ?", "en", 900));
        assertEquals("12", query("SELECT count(*) FROM sense_creation_table WHERE lemma_lang = ? AND creation_id < ?", "en", 900));
        assertEquals("0", query("SELECT count(*) FROM game_table WHERE lemma_lang = ?", "de"));
        assertEquals(1, new JSONObject(storedUser().getStats()).getInt("points"));
    }

    /** A server that answers "retry" to the first requests of each method, then 5 points. */
    private HttpServer busy(final int retries) throws IOException {
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> {
            // Each method has its own counter, so with retries = 1 the first POST and the first
            // GET both get "retry" and the second of each gets the 5 points.
            AtomicInteger count = "POST".equals(exchange.getRequestMethod()) ? posts : gets;
            String reply = count.incrementAndGet() <= retries ? "retry"
                    : "{\"games\":[],\"sense_creations\":[],\"user\":{\"points\":5}}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        busy.start();
        System.setProperty("como.server", "http://127.0.0.1:" + busy.getAddress().getPort());
        return busy;
    }

    @Test
    public void aRetryReplyIsAskedOnceMore() throws Exception {
        HttpServer busy = busy(1);
        store(901, "en", "en", "{\"solved\":true}", null, false);
        syncData(main);
        busy.stop(0);
        // Two of each: one retry per method, then the reply that lets 901 be marked sent and sets
        // points to 5.
        assertEquals(2, posts.get());
        assertEquals(2, gets.get());
        assertEquals("901", query("SELECT group_concat(game_id) FROM game_table WHERE transferred"));
        assertEquals(5, new JSONObject(storedUser().getStats()).getInt("points"));
    }

    @Test
    public void aSecondRetryReplyLeavesTheRowsToSend() throws Exception {
        HttpServer busy = busy(2);
        store(901, "en", "en", "{\"solved\":true}", "{\"sense_input\":\"a seat\"}", false);
        syncData(main);
        busy.stop(0);
        settle();
        // Still 2 POSTs after two retry replies: a second retry is not asked again, and no row is
        // marked transferred.
        assertEquals(2, posts.get());
        assertEquals("0", query("SELECT count(*) FROM game_table WHERE transferred"));
        assertEquals("0", query("SELECT count(*) FROM sense_creation_table WHERE transferred"));
    }

    @Test
    public void withTheServerDownASyncChangesNothing() throws Exception {
        server.stop();
        store(901, "en", "en", "{\"solved\":true}", null, false);
        syncData(main);
        assertEquals("0", query("SELECT count(*) FROM game_table WHERE transferred"));
        assertEquals("1", query("SELECT count(*) FROM game_table"));
        assertEquals(0, new JSONObject(storedUser().getStats()).getInt("points"));
    }
}
