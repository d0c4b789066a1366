/*
 * Static helpers that the Robolectric tests share. get reads from the running application's graph,
 * so it needs the application to exist. loadSettings writes into the SettingsService taken from
 * that same graph.
 */
package pt.impresa.blitz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import pt.impresa.blitz.configuration.SettingsService;
import server.StubServer;

/**
 * What the tests share: the stub server on a free port with the app's endpoints pointed at it,
 * and waiting for background work while the main looper runs.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static <T> T get(Class<T> type) {
        return MainApplication.getApplication().getApplicationGraph().get(type);
    }

    /**
     * Starts the stub server over the content folder, with the given users file text, and loads
     * settings that point the app at it (entitlement protocol version 2).
     */
    public static StubServer startStubServer(File contentDir, String users) throws Exception {
        // The users go into a temp file because the server takes them as a file, and port 0 is
        // what asks it for a free port.
        File usersFile = File.createTempFile("users", ".txt");
        Files.write(usersFile.toPath(), users.getBytes(StandardCharsets.UTF_8));
        StubServer server = new StubServer(contentDir, usersFile, 0);
        // Starts with protocol version 2 and the content viewer off; tests call loadSettings again
        // to change these.
        loadSettings(server, 2, false);
        return server;
    }

    public static void loadSettings(StubServer server, int entitlementVersion, boolean contentViewer) throws Exception {
        String base = "http://localhost:" + server.getPort();
        get(SettingsService.class).load("{\"ContentViewer\":" + contentViewer + ",\"AutoHideEntitlementBanner\":true,"
                + "\"Endpoints\":{\"Library\":\"" + base + "/library\",\"DirectEntitlement\":\"" + base + "/api\","
                + "\"DirectEntitlementVersion\":" + entitlementVersion + "}}");
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time. The looper is idled before every check so that posted
        // callbacks run, and the condition is checked once more after the deadline before the test
        // fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    public static File writeFile(File file, String text) throws IOException {
        // Creates parent folders that are not there yet and replaces any existing content; the
        // file is returned so the call can feed Uri.fromFile directly.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
