/*
 * Tests the JavaScript bridge between pages in a WebView and the app: the page side is simulated
 * by calling out() on a JsApiMediator with JSON event strings, and the app replies by evaluating
 * window.bridge.input(messages, kind) on the WebView, with kind '_initialize' or '_update'.
 * ready() performs the load handshake and returns the init array, actions() builds a service call,
 * and lastInput() idles the main looper and parses the last evaluated script. Tests cover the
 * library bridge behind the entitlement banner, the reading bridge, canOpenURL, analytics tracking
 * and connectivity updates.
 */
package pt.impresa.blitz.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import pt.impresa.blitz.LibraryActivity;
import pt.impresa.blitz.R;
import pt.impresa.blitz.TestSupport;
import pt.impresa.blitz.auth.AuthenticationFragment;
import pt.impresa.blitz.folioview.model.FolioViewModel;
import pt.impresa.blitz.library.EntitlementBannerView;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.library.operation.Operation;
import pt.impresa.blitz.library.settings.SettingsActivity;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.utils.ModificationKey;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void theBannerPageTalksToTheAppThroughTheLibraryBridge() throws Exception {
        File content = Files.createTempDirectory("content").toFile();
        // The library activity contacts this stub server, which serves the empty temporary folder,
        // so the library starts with no folios; stopping it in finally keeps failed tests from
        // leaving it running.
        StubServer server = TestSupport.startStubServer(content, "");
        try {
            LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
            WebView banner = activity.findViewById(R.id.entitlement_banner);
            // The banner loads its fixed URL with JavaScript enabled, since the bridge depends on
            // scripts.
            assertEquals(EntitlementBannerView.BANNER_URL, shadowOf(banner).getLastLoadedUrl());
            assertTrue(banner.getSettings().getJavaScriptEnabled());

            // What the banner page does when it loads.
            JsApiMediator bridge = (JsApiMediator) shadowOf(banner).getJavascriptInterface("blitzBridge");
            JSONArray init = ready(bridge, banner, "LibraryAPIReady");
            List<String> paths = new ArrayList<String>();
            for (int i = 0; i < init.length(); ++i) {
                paths.add(init.getJSONObject(i).getString("path"));
            }
            // The services arrive in this order, and the indexes 0, 1, 5 and 7 used below rely on
            // it.
            assertEquals(Arrays.asList("authenticationService", "libraryService", "transactionService",
                    "dialogService", "deviceService", "configurationService", "analyticsService",
                    "settingsService"), paths);
            assertFalse(init.getJSONObject(0).getJSONObject("update").getBoolean("isUserAuthenticated"));
            assertEquals(0, init.getJSONObject(1).getJSONObject("update").getJSONArray("folioMap").length());
            // The configuration service reports the application's package name as its id.
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                    init.getJSONObject(5).getJSONObject("update").getString("applicationID"));
            // The analytics setting is nested one level deeper, under its own update object, and
            // starts enabled.
            assertTrue(init.getJSONObject(7).getJSONObject("update").getJSONObject("analytics")
                    .getJSONObject("update").getBoolean("isEnabled"));

            // A folio added to the library.
            final LibraryModel libraryModel = TestSupport.get(LibraryModel.class);
            // The library's own startup update must end before another state-changing operation is
            // started.
            TestSupport.waitFor(() -> libraryModel.getCurrentStateChangingOperation() == null);
            final Folio folio = new Folio(new ModificationKey(), "f1");
            Operation<Void> addFolio = new Operation<Void>(true) {
                @Override
                protected void doWork() {
                    // The folio is added under the operation's key, _key.
                    libraryModel.addFolios(_key, Collections.singletonList(folio));
                }
            };
            addFolio.setOwner(libraryModel);
            // Runnable::run executes the work on this thread, so the page update is already queued
            // when lastInput idles the looper.
            addFolio.start(Runnable::run);
            // A library change reaches the page as a partial update at libraryService.folioMap,
            // listing new folios under "add".
            JSONObject update = lastInput(banner, "_update").getJSONObject(0);
            assertEquals("libraryService.folioMap", update.getString("path"));
            assertEquals("f1", update.getJSONArray("add").getJSONObject(0).getString("id"));

            // The page's "Sign in" link.
            bridge.out(actions("LibraryAPIActions", "authenticationService", "{\"method\":\"displaySignIn\"}"));
            // The fragment transaction is posted, so the looper must run before the fragment can
            // be found by its tag.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.getFragmentManager().findFragmentByTag("authentication") instanceof AuthenticationFragment);
        } finally {
            server.stop();
        }
    }

    @Test
    public void theReadingBridgeSendsTheCurrentFolioAndItsChanges() throws Exception {
        FolioViewModel folioViewModel = TestSupport.get(FolioViewModel.class);
        // The current folio is set before the bridge exists, so it must appear in the init
        // message.
        folioViewModel.setCurrentFolio(new Folio(new ModificationKey(), "f1"));
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        JsApiMediator bridge = new ReadingApiMediator(page);

        JSONObject reading = ready(bridge, page, "ReadingAPIReady").getJSONObject(0);
        assertEquals("readingService", reading.getString("path"));
        assertEquals("f1", reading.getJSONObject("update").getJSONObject("currentFolio").getString("id"));

        ModificationKey key = new ModificationKey();
        Folio next = new Folio(key, "f2");
        // Replacing the current folio resends the whole readingService state.
        folioViewModel.setCurrentFolio(next);
        reading = lastInput(page, "_update").getJSONObject(0);
        assertEquals("readingService", reading.getString("path"));
        assertEquals("f2", reading.getJSONObject("update").getJSONObject("currentFolio").getString("id"));

        // The key is the one the folio was created with; a change to the current folio is sent
        // only at the readingService.currentFolio path, carrying the changed field.
        next.setInstalled(key, true);
        reading = lastInput(page, "_update").getJSONObject(0);
        assertEquals("readingService.currentFolio", reading.getString("path"));
        assertTrue(reading.getJSONObject("update").getBoolean("isInstalled"));
    }

    /**
     * Malformed JSON and actions for an unknown service send nothing back; the bridge still answers
     * canOpenURL afterwards, from what the installed activities handle.
     */
    @Test
    public void canOpenUrlAnswersAndBadMessagesAreDropped() throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        // Registers an activity whose filter handles VIEW intents for https in the default
        // category, so an https URL resolves to a handler.
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packageManager.addIntentFilterForActivity(browser, filter);

        WebView page = new WebView(RuntimeEnvironment.getApplication());
        JsApiMediator bridge = new LibraryApiMediator(page);
        ready(bridge, page, "LibraryAPIReady");
        // Kept so the test can show that nothing was evaluated on the page after the handshake.
        String initScript = shadowOf(page).getLastEvaluatedJavascript();

        // Truncated JSON that cannot be parsed.
        bridge.out("{\"event\":{\"type\":\"LibraryAPIActions\",\"actions\":[{\"destination\":");
        // A well-formed call to a service the bridge does not know.
        bridge.out(actions("LibraryAPIActions", "noSuchService",
                "{\"method\":\"canOpenURL\",\"url\":\"https://example.com/\",\"callbackId\":\"1\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame on the same String instance shows that no script at all was evaluated since
        // the init.
        assertSame(initScript, shadowOf(page).getLastEvaluatedJavascript());

        // The https URL resolves to the registered activity; the unknown scheme resolves to
        // nothing. Distinct callback ids let each reply be matched to its call.
        assertEquals(true, canOpen(bridge, page, "https://example.com/", "2"));
        assertEquals(false, canOpen(bridge, page, "nosuchscheme://example.com/", "3"));
    }

    @Test
    public void trackingFollowsTheSettingsCheckbox() throws Exception {
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        JsApiMediator bridge = new LibraryApiMediator(page);
        ready(bridge, page, "LibraryAPIReady");
        String trackEvent = actions("LibraryAPIActions", "analyticsService", "{\"method\":\"trackCustomEvent\","
                + "\"event\":{\"analyticsEvent\":\"customEvent3\",\"variables\":{\"productId\":\"p1\",\"stackId\":\"\"}}}");

        bridge.out(trackEvent);
        // Tracked events are logged under the tag "Dps/ANALYTICS" with the event name in upper
        // case followed by its variables.
        assertEquals(Collections.singletonList("CUSTOM_EVENT3 productId=p1"), analyticsLog());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox checkBox = settings.findViewById(R.id.allow_usage_tracking);
        // Tracking starts allowed; clicking the checkbox turns it off and pushes the new value to
        // the page.
        assertTrue(checkBox.isChecked());
        checkBox.performClick();
        JSONObject update = lastInput(page, "_update").getJSONObject(0);
        assertEquals("settingsService.analytics", update.getString("path"));
        assertFalse(update.getJSONObject("update").getBoolean("isEnabled"));

        bridge.out(trackEvent);
        // With tracking off, the second event is dropped and the log still holds one line.
        assertEquals(1, analyticsLog().size());
    }

    @Test
    public void aNetworkChangeReachesThePage() throws Exception {
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        JsApiMediator bridge = new LibraryApiMediator(page);
        // Index 4 of the init array is the device service, which starts online.
        JSONObject device = ready(bridge, page, "LibraryAPIReady").getJSONObject(4);
        assertTrue(device.getJSONObject("update").getBoolean("isOnline"));

        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network and sending the connectivity broadcast stands in for losing
        // the connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject update = lastInput(page, "_update").getJSONObject(0);
        assertEquals("deviceService", update.getString("path"));
        assertFalse(update.getJSONObject("update").getBoolean("isOnline"));
        // Without an active network the type reads UNKNOWN.
        assertEquals("UNKNOWN", update.getJSONObject("update").getString("networkType"));
    }

    /**
     * Sends what a page sends when it loads and returns the init objects the app answers with.
     */
    private static JSONArray ready(JsApiMediator bridge, WebView page, String readyType) throws Exception {
        // The first message names window.bridge as the page's entry point, which is the prefix
        // lastInput expects.
        bridge.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"window.bridge\"}}");
        // The ready type picks which API answers, library or reading; version and id are those a
        // loading page sends.
        bridge.out("{\"event\":{\"type\":\"" + readyType + "\",\"version\":\"1.1\",\"id\":\"banner\"}}");
        return lastInput(page, "_initialize");
    }

    private static String actions(String type, String destination, String data) {
        // One action of kind "call"; data is spliced in raw, so it must already be a JSON object.
        return "{\"event\":{\"type\":\"" + type + "\",\"actions\":[{\"destination\":\"" + destination
                + "\",\"action\":\"call\",\"data\":" + data + "}]}}";
    }

    /**
     * The messages of the last window.bridge.input(messages, kind) call the app made on the page.
     */
    private static JSONArray lastInput(WebView page, String kind) throws Exception {
        // Replies are posted to the main looper, so it runs first to have them evaluated.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        String prefix = "window.bridge.input(";
        String suffix = ",'" + kind + "')";
        // The script is the failure message, so a mismatch shows what was evaluated instead.
        assertTrue(script, script.startsWith(prefix) && script.endsWith(suffix));
        // Stripping prefix and suffix leaves the array text:
        // "window.bridge.input([{...}],'_update')" yields "[{...}]".
        return new JSONArray(script.substring(prefix.length(), script.length() - suffix.length()));
    }

    private static boolean canOpen(JsApiMediator bridge, WebView page, String url, String callbackId) throws Exception {
        bridge.out(actions("LibraryAPIActions", "configurationService",
                "{\"method\":\"canOpenURL\",\"url\":\"" + url + "\",\"callbackId\":\"" + callbackId + "\"}"));
        // A canOpenURL reply is the first message of an update, carrying the echoed callbackId and
        // the result.
        JSONObject reply = lastInput(page, "_update").getJSONObject(0).getJSONObject("update");
        assertEquals(callbackId, reply.getString("callbackId"));
        return reply.getBoolean("urlCanBeOpened");
    }

    private static List<String> analyticsLog() {
        List<String> messages = new ArrayList<String>();
        // Collects the messages that ShadowLog captured for this tag during the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Dps/ANALYTICS")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
