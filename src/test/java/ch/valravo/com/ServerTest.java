package ch.valravo.com;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.NewsServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the stub news server, fresh for each test, and a wait for the app's
 * background work, whose results arrive through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected NewsServer server;

    @Before
    public void startServer() {
        server = NewsServer.start();
        // The reset makes each test start from the served data, whatever an earlier test posted or
        // voted.
        server.reset();
    }

    /** Serves this data instead of stubs/server/data.json until the next test starts. */
    protected void serve(String data) throws Exception {
        File file = File.createTempFile("data", ".json");
        // The file lives only until the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(UTF_8));
        // The property is read during reset. It is cleared in finally so the next test's reset
        // goes back to the default data, even if this one throws.
        System.setProperty("stubs.data", file.getPath());
        try {
            server.reset();
        } finally {
            System.clearProperty("stubs.data");
        }
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // This is a wall-clock deadline. Background threads run in real time, and idling the
        // looper does not advance it.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs whatever background threads have posted so far.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // a view or field not there yet
            }
            // Fails only after the condition has been tried once more past the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A real pause so background threads can progress between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption counts as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
