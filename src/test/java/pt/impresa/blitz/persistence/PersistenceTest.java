/*
 * Checks the app's database and upgrade paths. A version-1 database written from a script before
 * the app opens it is upgraded with its rows kept. A library persisted by one model is read back
 * after a simulated restart. The viewer upgrade stores the running version, renews an old login
 * ticket and removes legacy folders. Order matters because TestSupport creates objects on first
 * request: the old database must exist before the model is first asked for.
 */
package pt.impresa.blitz.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.impresa.blitz.MainApplication;
import pt.impresa.blitz.TestSupport;
import pt.impresa.blitz.entitlement.EntitlementService;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.library.operation.Operation;
import pt.impresa.blitz.model.Article;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.OtherFolioPart;
import pt.impresa.blitz.model.ScrollPosition;
import pt.impresa.blitz.model.Section;
import pt.impresa.blitz.model.Subscription;
import pt.impresa.blitz.model.vo.FolioDescriptor;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

    @Test
    public void aVersionOneDatabaseIsUpgradedWithItsRows() throws Exception {
        // Must come before the model is first requested, so the app finds the old database when it
        // opens it.
        writeVersionOneDatabase();
        LibraryModel model = TestSupport.get(LibraryModel.class);

        Folio paid = model.getFolios().get("f1");
        assertEquals("Issue 1", paid.getTitle());
        // f1 keeps its installed state, volume, local root and scroll focus index 2 from the old
        // rows, while f2 keeps shouldPersist but has no root or volume.
        assertTrue(paid.isInstalled() && paid.shouldPersist());
        assertEquals("internal", paid.getVolumeId());
        assertEquals("file:///sdcard/blitz/f1", paid.getLocalRoot());
        assertEquals(2, paid.getScrollPosition().getFocusIndex());
        Folio free = model.getFolios().get("f2");
        assertTrue(free.shouldPersist());
        assertNull(free.getLocalRoot());
        assertNull(free.getVolumeId());
        Article article = paid.getArticles().get(0);
        assertEquals("a1 Opening", article.getId() + " " + article.getTitle());
        // The version-1 subscription still makes the model subscribed, and the section and the
        // f1/cover part survive.
        assertTrue(model.isCurrentlySubscribed());
        assertEquals(1, Section.getDao().countOf());
        assertNotNull(OtherFolioPart.getDao().queryForId("f1/cover"));

        SQLiteDatabase db = TestSupport.get(ApplicationOpenHelper.class).getReadableDatabase();
        // The file now carries the helper's current DATABASE_VERSION, so the upgrade ran to the
        // end.
        assertEquals(ApplicationOpenHelper.DATABASE_VERSION, db.getVersion());
        // A paid installed folio takes its entitlement type; one not installed gets none.
        assertEquals("subscription,null,null,null,null;null,null,null,null,null", rows(db, "SELECT downloadEntitlementType,"
                + " isInstantViewable, storeDescription, priceAmountMicros, priceCurrencyCode FROM folio ORDER BY id"));
        // rows joins columns with commas and rows with semicolons, and an SQL NULL reads as the
        // text null. Here the article's new columns read null for trusted content, 1 for
        // shouldPersist and null for the volume.
        assertEquals("null,1,null", rows(db, "SELECT isTrustedContent, shouldPersist, volumeId FROM article"));
        assertEquals("1,null", rows(db, "SELECT shouldPersist, volumeId FROM section"));
        assertEquals("1,null", rows(db, "SELECT shouldPersist, volumeId FROM otherfoliopart"));
        // An empty result means the upgraded database has no table named partdownload.
        assertEquals("", rows(db, "SELECT name FROM sqlite_master WHERE name = 'partdownload'"));

        // The upgraded tables take the app's own writes.
        paid.setScrollPosition(new ScrollPosition(0));
        // The focus index goes from 2 to 0, so reading 0 back shows this write reached the row.
        paid.persist();
        assertEquals(0, Folio.getDao().queryForId("f1").getScrollPosition().getFocusIndex());
    }

    @Test
    public void theLibraryIsFoundAgainAtTheNextStart() throws Exception {
        final LibraryModel model = TestSupport.get(LibraryModel.class);
        // The changes run inside an operation so they can use its _key, which the model's and
        // folios' setters take.
        Operation<Void> change = new Operation<Void>(true) {
            @Override
            protected void doWork() throws Throwable {
                Folio kept = new Folio(_key, "f1");
                FolioDescriptor descriptor = new FolioDescriptor();
                descriptor.title = "Issue 1";
                descriptor.version = 3;
                kept.updateWith(_key, descriptor);
                kept.setInstalled(_key, true);
                kept.setArticles(_key, Arrays.asList(new Article(_key, "a1", "f1", 0, "Opening", "file:///f1/a1")));
                Folio dropped = new Folio(_key, "f2");
                // f2 is neither installed nor to be kept, so the restart must drop it even though
                // its row exists before the restart.
                dropped.setShouldPersist(_key, false);
                model.addFolios(_key, Arrays.asList(kept, dropped));
                model.addSubscriptions(_key, Arrays.asList(new Subscription(_key, "pt.impresa.blitz.sub", new Date(), null)));
                // Runs after the folios and the subscription are added, so both reach the
                // database.
                model.persist();
            }
        };
        change.setOwner(model);
        // Owned by the model and run on the calling thread, so the work and any throwable are
        // settled when start returns.
        change.start(Runnable::run);
        assertNull(change.getThrowable());
        assertNotNull(Folio.getDao().queryForId("f2"));

        // After the restart, the next model is built from the database alone.
        restart();
        LibraryModel next = TestSupport.get(LibraryModel.class);
        assertNotSame(model, next);
        Folio kept = next.getFolios().get("f1");
        assertEquals("Issue 1", kept.getTitle());
        // The descriptor's version 3, stored together with installed set to true, comes back as
        // the installed version.
        assertEquals(3, kept.getInstalledVersion());
        assertEquals("Opening", kept.getArticles().get(0).getTitle());
        assertTrue(next.isCurrentlySubscribed());
        // Not to be kept and not installed: left out and deleted.
        assertFalse(next.getFolios().containsKey("f2"));
        assertNull(Folio.getDao().queryForId("f2"));
    }

    @Test
    public void upgradeViewerStoresTheVersionRenewsAnOldTicketAndRemovesLegacyFolders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final SharedPreferences prefs = app.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        // The start of a fresh install stored the running version and cleaned up.
        assertEquals(MainApplication.VIEWER_VERSION.toString(), prefs.getString("oldViewerVersion", null));
        // Polled because the cleanup flag may be set after the application start returns.
        TestSupport.waitFor(() -> prefs.getBoolean("cleanUpLegacyFoliosDone", false));

        File root = app.getExternalFilesDir(null);
        // Files in the dot-prefixed legacy folders must be deleted, while the plain f1 folder
        // beside them must stay.
        for (String legacy : new String[]{".library/f1/Folio.xml", ".previews/f1.png", ".temp/part"}) {
            TestSupport.writeFile(new File(root, legacy), "x");
        }
        File kept = TestSupport.writeFile(new File(root, "f1/Folio.xml"), "x");
        // One user, reader, with password secret and no products, which is enough for login to get
        // a ticket.
        StubServer server = TestSupport.startStubServer(Files.createTempDirectory("content").toFile(), "reader=secret:");
        try {
            final EntitlementService entitlementService = TestSupport.get(EntitlementService.class);
            entitlementService.login("reader", "secret");
            final String token = entitlementService.getToken();
            // The token is stored as the ticket in the entitlement prefs, and it is this ticket
            // that tells the upgrade of an earlier install.
            assertEquals(token, app.getSharedPreferences("EntitlementPrefs", Context.MODE_PRIVATE).getString("entitlementTicket", null));
            final List<String> queued = new ArrayList<String>();
            UpgradeHelper upgradeHelper = TestSupport.get(UpgradeHelper.class);
            // Wraps the real service to record which requests the upgrade queues, and passes them
            // on so the token really renews.
            upgradeHelper._entitlementService = new EntitlementService() {
                @Override
                public void queueReregisterDevice() {
                    queued.add("reregisterDevice");
                    entitlementService.queueReregisterDevice();
                }

                @Override
                public void queueAuthenticate() {
                    queued.add("authenticate");
                    entitlementService.queueAuthenticate();
                }
            };
            // No version stored: only the ticket tells of an earlier install.
            prefs.edit().clear().commit();

            // With the version gone but the ticket present, the upgrade queues device
            // reregistration and then authentication, in that order, and stores the current
            // version again.
            upgradeHelper.upgradeViewer();
            assertEquals(Arrays.asList("reregisterDevice", "authenticate"), queued);
            assertEquals(MainApplication.VIEWER_VERSION.toString(), prefs.getString("oldViewerVersion", null));
            // Waits for both the cleanup flag and a non-null token that differs from the old one.
            TestSupport.waitFor(() -> prefs.getBoolean("cleanUpLegacyFoliosDone", false)
                    && entitlementService.getToken() != null && !token.equals(entitlementService.getToken()));
            assertFalse(new File(root, ".library").exists() || new File(root, ".previews").exists()
                    || new File(root, ".temp").exists());
            assertTrue(kept.exists());
        } finally {
            server.stop();
        }
    }

    /**
     * Writes the version-1 database of the script at the app's database path, before the app
     * opens it.
     */
    private static void writeVersionOneDatabase() throws Exception {
        File file = RuntimeEnvironment.getApplication().getDatabasePath(ApplicationOpenHelper.DATABASE_NAME);
        // Creates the database directory so the file can be opened before the app has created it.
        file.getParentFile().mkdirs();
        String script = new String(PersistenceTest.class.getResourceAsStream("/persistence/blitz-v1.sql")
                .readAllBytes(), StandardCharsets.UTF_8);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Lines starting with -- are blanked, then the script is split at each semicolon followed
        // by a newline. Blank pieces, such as the text after the last statement, are skipped,
        // since execSQL takes one statement at a time.
        for (String statement : script.replaceAll("(?m)^--.*$", "").split(";\n")) {
            if (!statement.isBlank()) {
                db.execSQL(statement);
            }
        }
        db.close();
    }

    /**
     * Closes the database as the test application does after a test, then runs the app's start
     * again.
     */
    private static void restart() {
        // Closing the helper and clearing OpenHelperManager's helper makes the rerun start open a
        // new helper instead of reusing the closed one.
        TestSupport.get(ApplicationOpenHelper.class).close();
        OpenHelperManager.setHelper(null);
        MainApplication.getApplication().onCreate();
    }

    private static String rows(SQLiteDatabase db, String sql) {
        StringBuilder text = new StringBuilder();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // A comma goes between columns, a semicolon goes before each later row, and
                    // nothing goes before the first value. For example, rows a,b and c,d give
                    // a,b;c,d, and no rows give an empty string.
                    text.append(i > 0 ? "," : text.length() > 0 ? ";" : "").append(cursor.getString(i));
                }
            }
        }
        return text.toString();
    }
}
