/*
 * Robolectric tests drive FolioActivity over folio folders that folio() builds in a temporary
 * directory, with a Folio.xml listing the articles and, per article, an Article.xml whose raster
 * tiles are real PNG files. create() runs only onCreate, for readers expected to finish at once or
 * to wait for a rotation, while open() runs the lifecycle up to visible. Tests observe navigation
 * through waitForPages: the page container holds as many children as the current article has
 * tiles. Touches and taps go through the activity's dispatchTouchEvent, and the main looper is
 * idled where the reader posts work before the next assertion.
 */
package pt.impresa.blitz.folioview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import pt.impresa.blitz.LibraryActivity;
import pt.impresa.blitz.R;
import pt.impresa.blitz.TestSupport;
import pt.impresa.blitz.folioview.view.FolioDrawerLayout;
import pt.impresa.blitz.model.Folio;

/**
 * Native graphics makes Bitmap.compress write actual PNG data, so the tiles that folio() writes
 * can be decoded by the reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolioActivityTest {

    /**
     * A fresh temporary folder per test, deleted afterwards, so the folio folders of one test
     * never leak into another.
     */
    @Rule
    public TemporaryFolder _temp = new TemporaryFolder();

    /**
     * A folio folder with one article per count, article n holding that many raster tiles.
     */
    private File folio(String attributes, int... tileCounts) throws Exception {
        File dir = _temp.newFolder();
        // The attributes are spliced into the folio element as given, so a caller picks
        // orientation and binding; an empty string leaves the orientation unset.
        StringBuilder folio = new StringBuilder("<folio id=\"f1\" version=\"1\" title=\"F\" " + attributes + ">");
        // Articles are numbered from 1, so folio(attrs, 1, 2, 3) writes a1 with p0.png, a2 with p0
        // and p1, and a3 with p0 to p2, reading each count from tileCounts[n - 1].
        for (int n = 1; n <= tileCounts.length; n++) {
            folio.append("<article id=\"a" + n + "\" title=\"A" + n + "\" path=\"a" + n + "\"/>");
            StringBuilder article = new StringBuilder("<article id=\"a" + n + "\">");
            for (int t = 0; t < tileCounts[n - 1]; t++) {
                article.append("<tile type=\"raster\" source=\"p" + t + ".png\"/>");
                // Each tile is an 8x8 bitmap filled with a single colour, enough for the reader to
                // decode a real image.
                Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLUE);
                // Called on every tile, but mkdirs does nothing once the article folder exists.
                new File(dir, "a" + n).mkdirs();
                try (FileOutputStream out = new FileOutputStream(new File(dir, "a" + n + "/p" + t + ".png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            // The article manifest names each tile by a source path relative to its own folder.
            TestSupport.writeFile(new File(dir, "a" + n + "/Article.xml"), article + "</article>");
        }
        // Written last, at the folio root, pointing to every article through its path attribute.
        TestSupport.writeFile(new File(dir, "Folio.xml"), folio + "</folio>");
        return dir;
    }

    /**
     * Created only: a reader that finishes in onCreate is never resumed.
     */
    private static ActivityController<FolioActivity> create(String key, String value) {
        // The single string extra is either "folio_dir" with a folder path or "folioId" with the
        // id of a stored folio.
        return Robolectric.buildActivity(FolioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class).putExtra(key, value)).create();
    }

    private static ActivityController<FolioActivity> open(String key, String value) {
        // postCreate gets no saved state, as on a first launch.
        return create(key, value).start().postCreate(null).resume().visible();
    }

    /**
     * Waits until the reader shows the given number of pages.
     */
    private static void waitForPages(FolioActivity activity, int count) throws Exception {
        ViewGroup pages = activity.findViewById(R.id.folio_pages);
        // Both the child count and visibility must match, so the poll only ends once the pages are
        // actually shown.
        TestSupport.waitFor(() -> pages.getChildCount() == count && pages.getVisibility() == View.VISIBLE);
    }

    @Test
    public void opensAFolioFolderAndMovesThroughIt() throws Exception {
        // Three articles with 1, 2 and 3 tiles, so the page count tells which article is showing.
        ActivityController<FolioActivity> controller = open("folio_dir", folio("orientation=\"both\"", 1, 2, 3).getPath());
        FolioActivity activity = controller.get();
        waitForPages(activity, 1);
        // The reader's own menu: Robolectric keeps none for an activity that does not call super.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem back = menu.findItem(R.id.folio_menu_go_back);
        // At the first article there is no earlier position to return to, so go-back stays hidden.
        assertFalse(back.isVisible());

        shadowOf(activity).clickMenuItem(R.id.folio_menu_toggle_toc);
        // The drawer layout is found as the parent of the scroll view.
        FolioDrawerLayout root = (FolioDrawerLayout) activity.findViewById(R.id.folio_scroll).getParent();
        assertTrue(root.isDrawerOpen(Gravity.LEFT));
        // Lets the table of contents finish its posted layout before one of its items is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView toc = activity.findViewById(R.id.folio_toc);
        // Position 2 is the third article, hence three pages; jumping also closes the drawer and
        // makes go-back visible.
        shadowOf(toc).performItemClick(2);
        waitForPages(activity, 3);
        assertFalse(root.isDrawerOpen(Gravity.LEFT));
        assertTrue(back.isVisible());

        // Go-back returns to the first article and hides itself again.
        shadowOf(activity).clickMenuItem(R.id.folio_menu_go_back);
        waitForPages(activity, 1);
        assertFalse(back.isVisible());

        // Pausing stores the folio with its position, so the library finds it by id.
        shadowOf(activity).clickMenuItem(R.id.folio_menu_toggle_toc);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the second article, which has two pages.
        shadowOf(toc).performItemClick(1);
        waitForPages(activity, 2);
        controller.pause();
        // The store is written in the background, so the test polls for the row under the folio
        // element's id.
        TestSupport.waitFor(() -> Folio.getDao().queryForId("f1") != null);
        // A second reader opened by id resumes on the saved second article, showing its two pages.
        waitForPages(open("folioId", "f1").get(), 2);
    }

    @Test
    public void foliosThatCannotBeShownFinishTheReader() throws Exception {
        // An empty folder has no Folio.xml, so the reader finishes in onCreate.
        assertTrue(create("folio_dir", _temp.newFolder().getPath()).get().isFinishing());
        assertTrue(create("folioId", "unknown").get().isFinishing());

        // Without an orientation attribute the folio is refused, and the toast shows up only after
        // the main looper runs.
        assertTrue(create("folio_dir", folio("", 1).getPath()).get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.folio_requested_orientation_not_supported),
                ShadowToast.getTextOfLatestToast());

        File badArticle = folio("orientation=\"both\"", 1);
        // The article manifest is cut off mid-element so that parsing it fails.
        Files.write(new File(badArticle, "a1/Article.xml").toPath(), "<article><tile".getBytes());
        FolioActivity activity = create("folio_dir", badArticle.getPath()).get();
        // The failure surfaces after onCreate returns, so the test polls for finishing instead of
        // asserting at once.
        TestSupport.waitFor(activity::isFinishing);
    }

    @Test
    public void aStepBackBeforeTheMenuAndANewIntentWithoutExtrasKeepTheReaderOpen() throws Exception {
        FolioActivity activity = create("folio_dir", folio("orientation=\"both\"", 1, 1).getPath()).get();
        // Navigation happens before any resume or menu creation, and neither this nor the intent
        // without extras may finish the reader.
        activity._navigationController.jumpToArticle(1);
        activity._navigationController.goToLastSavedPosition();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onNewIntent(new Intent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLandscapeFolioWaitsForTheRotation() throws Exception {
        // Created only: Robolectric never turns the device as asked.
        ActivityController<FolioActivity> controller = create("folio_dir", folio("orientation=\"landscape\"", 1).getPath());
        // A landscape-only folio asks for sensor landscape and builds no pages while the device is
        // in portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, controller.get().getRequestedOrientation());
        assertNull(controller.get().findViewById(R.id.folio_pages));

        // Switching the qualifiers to landscape and recreating lets the reader lay out its pages
        // this time.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate().start().postCreate(null).resume().visible();
        waitForPages(controller.get(), 1);
    }

    @Test
    public void aRightBindingFolioStartsAtItsLastArticleAndReadsOnToTheRight() throws Exception {
        // With right binding the reader opens at the last article, a3 with three tiles.
        FolioActivity activity = open("folio_dir", folio("orientation=\"both\" binding=\"right\"", 1, 2, 3).getPath()).get();
        waitForPages(activity, 3);
        // A swipe from x 100 to x 500 over 40 ms moves one article back in list order, to a2 with
        // two pages.
        touch(activity, 0, MotionEvent.ACTION_DOWN, 100);
        touch(activity, 20, MotionEvent.ACTION_MOVE, 300);
        touch(activity, 40, MotionEvent.ACTION_UP, 500);
        waitForPages(activity, 2);
    }

    @Test
    public void aSingleTapTogglesTheHudWithItsHomeButton() throws Exception {
        FolioActivity activity = open("folio_dir", folio("orientation=\"both\"", 1).getPath()).get();
        waitForPages(activity, 1);
        // The HUD starts hidden; each single tap flips the action bar.
        assertFalse(activity.getActionBar().isShowing());
        tap(activity);
        assertTrue(activity.getActionBar().isShowing());
        tap(activity);
        assertFalse(activity.getActionBar().isShowing());

        // Home is shown as up, and pressing it starts LibraryActivity and finishes the reader.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(LibraryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void tap(FolioActivity activity) {
        // Down and up at the same point 50 ms apart, with no move between them.
        touch(activity, 0, MotionEvent.ACTION_DOWN, 100);
        touch(activity, 50, MotionEvent.ACTION_UP, 100);
        // Advances the main looper by 400 ms so any delayed single-tap handling runs before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Through the whole window, as the device delivers it.
     */
    private static void touch(FolioActivity activity, long time, int action, float x) {
        // The time argument is an offset from now used as the event time; y is fixed at 100 and no
        // meta state is set.
        long start = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start + time, action, x, 100, 0));
    }
}
