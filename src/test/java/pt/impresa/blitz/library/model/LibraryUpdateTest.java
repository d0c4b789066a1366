/*
 * Runs library updates against a stub server that serves one folder per folio, each with a
 * Folio.xml and a cover. Before each test two folios are written and the server started; after
 * each it is stopped. runUpdate starts the model's update, waits until no state-changing operation
 * is running and returns the operation so its throwable can be checked. The tests steer whether
 * the server reports a change through the modification times of Folio.xml files, and they make it
 * fail through a missing endpoint or a stopped server.
 */
package pt.impresa.blitz.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.impresa.blitz.LibraryActivity;
import pt.impresa.blitz.R;
import pt.impresa.blitz.TestSupport;
import pt.impresa.blitz.configuration.SettingsService;
import pt.impresa.blitz.library.CoverAdapter;
import pt.impresa.blitz.library.CoverGridView;
import pt.impresa.blitz.library.CoverGroup;
import pt.impresa.blitz.library.operation.LibraryUpdate;
import pt.impresa.blitz.model.Folio;
import server.StubServer;

/**
 * Library updates against the stub server. In this package the tests can use the model's current
 * key to install a folio.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryUpdateTest {

    private File _content;
    private StubServer _server;

    @Before
    public void startServer() throws Exception {
        _content = Files.createTempDirectory("content").toFile();
        // f1 is free and f2 is not; a lastModified of 0 keeps each file's write time.
        writeFolio("f1", "<folio id=\"f1\" version=\"1\" title=\"First\" free=\"true\" publicationDate=\"2026-01-01\">", 0);
        writeFolio("f2", "<folio id=\"f2\" version=\"2\" title=\"Second\" publicationDate=\"2026-02-01\">", 0);
        _server = TestSupport.startStubServer(_content, "");
    }

    @After
    public void stopServer() {
        _server.stop();
    }

    @Test
    public void theLibraryScreenShowsTheFoliosOfTheServer() throws Exception {
        // Setting up the activity starts the first update, which the test waits out.
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        LibraryModel model = TestSupport.get(LibraryModel.class);
        TestSupport.waitFor(() -> model.getCurrentStateChangingOperation() == null);

        Folio first = model.getFolios().get("f1");
        Folio second = model.getFolios().get("f2");
        assertEquals("First", first.getTitle());
        // The product id is the folio id after the "pt.impresa.blitz." prefix.
        assertEquals("pt.impresa.blitz.f1", first.getProductId());
        assertEquals(1, first.getVersion());
        assertTrue(first.isFree());
        assertEquals(1767225600000L, first.getPublicationDate().getTime());
        // The preview URL points at the cover in the folio's folder on the stub server.
        assertEquals("http://localhost:" + _server.getPort() + "/content/f1/cover.png", first.getPreviewUrl());
        assertEquals(2, second.getVersion());
        assertNotNull(model.getServerLastModifiedDate());
        // Updated folios are also stored, found by their local storage id.
        assertNotNull(Folio.getDao().queryForId(first.getLocalStorageId()));

        CoverGridView grid = activity.findViewById(R.id.cover_grid);
        CoverAdapter adapter = (CoverAdapter) ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
        // Two folios fit in a single row of the grid.
        TestSupport.waitFor(() -> adapter.getCount() == 1);
        // The later-published f2 comes first; the revision test below sees the order flip once
        // f1's date becomes the later one.
        assertEquals(Arrays.asList(second, first), adapter.getItem(0));
        // Header views come first in the grid, so the first row sits at the header count.
        TestSupport.waitFor(() -> grid.getChildCount() > grid.getHeaderViewsCount());
        CoverGroup row = (CoverGroup) grid.getChildAt(grid.getHeaderViewsCount());
        assertEquals("Second", ((TextView) row.getCoverView(0).findViewById(R.id.cover_title)).getText().toString());
        ImageView cover = row.getCoverView(1).findViewById(R.id.cover_image);
        // The second cell is f1, whose 7-wide cover loads asynchronously.
        TestSupport.waitFor(() -> width(cover.getDrawable()) == 7);
    }

    @Test
    public void notModifiedChangesNothingAndALaterListUpdatesKnownFolios() throws Exception {
        LibraryModel model = TestSupport.get(LibraryModel.class);
        LibraryViewModel viewModel = TestSupport.get(LibraryViewModel.class);
        runUpdate(model);
        String lastModified = model.getServerLastModifiedDate();
        Folio first = model.getFolios().get("f1");
        long then = new File(_content, "f1/Folio.xml").lastModified();
        // The rewritten manifest keeps its old modification time, so the next request is answered
        // as not modified and the revision is ignored.
        writeFolio("f1", "<folio id=\"f1\" version=\"3\" title=\"First, revised\" publicationDate=\"2026-03-01\">", then);

        assertNull(runUpdate(model).getThrowable());
        assertEquals("First", first.getTitle());
        assertEquals(lastModified, model.getServerLastModifiedDate());

        // Moving the time forward a minute makes the server list the revision, which is applied to
        // the same Folio object.
        new File(_content, "f1/Folio.xml").setLastModified(then + 60000);
        assertNull(runUpdate(model).getThrowable());
        assertSame(first, model.getFolios().get("f1"));
        assertEquals("First, revised", first.getTitle());
        assertEquals(3, first.getVersion());
        assertNotEquals(lastModified, model.getServerLastModifiedDate());
        // The displayable order flips: f1 now has the later publication date.
        assertEquals(Arrays.asList(first, model.getFolios().get("f2")), viewModel.getDisplayableFolios());
    }

    @Test
    public void foliosNoLongerListedAreRemovedUnlessInstalled() throws Exception {
        LibraryModel model = TestSupport.get(LibraryModel.class);
        runUpdate(model);
        Folio first = model.getFolios().get("f1");
        Folio second = model.getFolios().get("f2");
        // The model's own key, reachable from this package, marks f1 installed.
        first.setInstalled(model._modificationKey, true);
        deleteFolder(new File(_content, "f1"));
        deleteFolder(new File(_content, "f2"));
        // f3's manifest is dated a minute ahead, so the server reports the list as changed.
        writeFolio("f3", "<folio id=\"f3\" version=\"1\" title=\"Third\">", System.currentTimeMillis() + 60000);

        assertNull(runUpdate(model).getThrowable());
        // f2 is gone from the server and not installed, so it is dropped along with its stored
        // row; f1 stays because it is installed, and f3 is added.
        assertEquals(2, model.getFolios().size());
        assertSame(first, model.getFolios().get("f1"));
        assertEquals("Third", model.getFolios().get("f3").getTitle());
        assertNull(Folio.getDao().queryForId(second.getLocalStorageId()));
        assertTrue(Folio.getDao().queryForId(first.getLocalStorageId()).isInstalled());
    }

    @Test
    public void aFailedRequestLeavesTheLibraryAsItWas() throws Exception {
        LibraryModel model = TestSupport.get(LibraryModel.class);
        runUpdate(model);
        Map<String, Folio> before = new HashMap<String, Folio>(model.getFolios());
        String lastModified = model.getServerLastModifiedDate();
        deleteFolder(new File(_content, "f2"));
        writeFolio("f3", "<folio id=\"f3\" version=\"1\" title=\"Third\">", System.currentTimeMillis() + 60000);

        // Pointing the library endpoint at a path the server does not serve makes the request
        // fail.
        TestSupport.get(SettingsService.class).load("{\"Endpoints\":{\"Library\":\"http://localhost:"
                + _server.getPort() + "/missing\"}}");
        // The failure ends as an IOException on the operation and changes neither the folios nor
        // the stored date.
        assertTrue(runUpdate(model).getThrowable() instanceof IOException);
        assertEquals(before, model.getFolios());
        assertEquals(lastModified, model.getServerLastModifiedDate());

        // Settings are restored before stopping the server, so this failure comes from the refused
        // connection.
        TestSupport.loadSettings(_server, 2, false);
        _server.stop();
        assertTrue(runUpdate(model).getThrowable() instanceof IOException);
        assertEquals(before, model.getFolios());
    }

    private static LibraryUpdate runUpdate(LibraryModel model) throws Exception {
        LibraryUpdate update = model.update();
        assertNotNull(update);
        TestSupport.waitFor(() -> model.getCurrentStateChangingOperation() == null);
        return update;
    }

    /**
     * A folio folder with its Folio.xml (dated at the given time, unless 0) and a 7x9 cover.
     */
    private void writeFolio(String id, String folioElement, long lastModified) throws IOException {
        File manifest = TestSupport.writeFile(new File(_content, id + "/Folio.xml"), folioElement + "</folio>");
        // 0 keeps the time the file was written.
        if (lastModified != 0) {
            manifest.setLastModified(lastModified);
        }
        ImageIO.write(new BufferedImage(7, 9, BufferedImage.TYPE_INT_RGB), "png", new File(_content, id + "/cover.png"));
    }

    private static void deleteFolder(File folder) {
        // Removes only one level of files, which is all a folio folder holds here; a folder must
        // be empty before it can be deleted.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
    }

    private static int width(Drawable drawable) {
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        // -1 marks a missing or non-bitmap drawable, so the poll keeps waiting.
        return bitmap == null ? -1 : bitmap.getWidth();
    }
}
