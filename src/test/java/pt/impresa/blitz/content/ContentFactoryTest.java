/*
 * Checks what ContentFactory builds for each kind of tile and how those pages report that they are
 * ready. Each test writes its assets into a temporary folder, wraps them in an Article made by
 * article(), and asks the factory from the application graph for content per tile. Where readiness
 * matters, a ContentReadyHandler records show and hide calls into _events. Ready states are polled
 * with TestSupport.waitFor, which runs the main looper while background loading finishes.
 */
package pt.impresa.blitz.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.impresa.blitz.TestSupport;
import pt.impresa.blitz.content.delegates.IContentLifecycle.ReadyState;
import pt.impresa.blitz.foliomodel.HtmlAsset;
import pt.impresa.blitz.foliomodel.PdfAsset;
import pt.impresa.blitz.foliomodel.RasterAsset;
import pt.impresa.blitz.foliomodel.Tile;
import pt.impresa.blitz.jsapi.ReadingApiMediator;
import pt.impresa.blitz.model.Article;
import pt.impresa.blitz.utils.ModificationKey;
import pt.impresa.blitz.utils.concurrent.ThreadUtils;

@RunWith(RobolectricTestRunner.class)
public class ContentFactoryTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private final Context _context = RuntimeEnvironment.getApplication();

    /**
     * Filled by the listener in readyHandler with "show KEY" or "hide KEY", in call order; an
     * empty list means nothing was shown.
     */
    private final List<String> _events = new ArrayList<String>();

    @Test
    public void anImagePageAndAnHtmlPageShowOnceBothAreReady() throws Exception {
        File dir = _folder.newFolder("a1");
        Uri image = writeImage(new File(dir, "p1.png"));
        Uri page = Uri.fromFile(TestSupport.writeFile(new File(dir, "p2.html"), "<html><body>Two</body></html>"));
        Article article = article(dir, false, new Tile(new RasterAsset(image), null), new Tile(new HtmlAsset(page), null));

        List<IContent> contents = new ArrayList<IContent>();
        for (Tile tile : article.getTiles()) {
            contents.add(TestSupport.get(ContentFactory.class).contentForTile(article, tile, _context));
        }
        final CrossfadeView imagePage = (CrossfadeView) contents.get(0);
        HtmlAssetView htmlPage = (HtmlAssetView) contents.get(1);
        readyHandler(contents);

        TestSupport.waitFor(() -> imagePage.getLifecycleDelegate().getReadyState() == ReadyState.READY);
        // The decoded bitmap is the 30x20 red PNG that writeImage made, hence width 30 and a red
        // pixel at (5, 5).
        Bitmap shown = ((BitmapDrawable) ((AssetView) imagePage.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(5, 5));
        // The HTML page has been asked to load its file, but no finished load has been reported
        // yet.
        assertEquals(Uri.parse(shadowOf(htmlPage).getLastLoadedUrl()), page);
        // The image page being ready on its own is not enough to show anything.
        assertTrue(_events.isEmpty());

        // Reporting the load finished, as the host would, makes the HTML page ready; with both
        // pages ready, the handler shows key a1 once.
        shadowOf(htmlPage).getWebViewClient().onPageFinished(htmlPage, page.toString());
        assertEquals(Arrays.asList("show a1"), _events);
    }

    @Test
    public void aPdfPageHasAThumbnailUnderTwoRendersOfTheSamePage() throws Exception {
        File dir = _folder.newFolder("a1");
        RasterAsset thumbnail = new RasterAsset(writeImage(new File(dir, "t1.png")));
        // Page index 1 picks the second box, 100 wide by 300 high, which is why the renders below
        // have a height-to-width ratio of 3 within 0.05.
        PdfAsset pdf = new PdfAsset(Uri.fromFile(writePdf(new File(dir, "doc.pdf"), "0 0 200 100", "0 0 100 300")), 1);
        Article article = article(dir, false, new Tile(pdf, thumbnail));

        final CrossfadeView view = (CrossfadeView) TestSupport.get(ContentFactory.class)
                .contentForTile(article, article.getTiles().get(0), _context);

        // Three layers: the thumbnail at the bottom, then two renderers of the same PDF page, the
        // first without the viewport flag and the second with it.
        assertEquals(3, view.getChildCount());
        assertSame(thumbnail, ((AssetView) view.getChildAt(0))._asset);
        boolean[] viewport = new boolean[2];
        for (int i = 1; i < 3; i++) {
            AssetView layer = (AssetView) view.getChildAt(i);
            assertSame(pdf, layer._asset);
            viewport[i - 1] = ((RendererFactory.PdfPageRenderer) layer._renderer)._viewport;
        }
        assertFalse(viewport[0]);
        assertTrue(viewport[1]);
        // The thumbnail alone makes the page ready to show.
        TestSupport.waitFor(() -> view.getLifecycleDelegate().getReadyState() == ReadyState.READY);
        for (int i = 1; i < 3; i++) {
            final AssetView layer = (AssetView) view.getChildAt(i);
            // Each render layer becomes ready on its own, after the page itself is ready, and its
            // bitmap has the page's shape.
            TestSupport.waitFor(() -> layer.getLifecycleDelegate().getReadyState() == ReadyState.READY);
            Bitmap page = ((BitmapDrawable) layer.getDrawable()).getBitmap();
            assertEquals(3f, (float) page.getHeight() / page.getWidth(), 0.05f);
        }
        // Without a thumbnail the two renders stand alone.
        assertEquals(2, ((CrossfadeView) TestSupport.get(ContentFactory.class)
                .contentForTile(article, new Tile(pdf, null), _context)).getChildCount());
        // Releases the renderer factory's resources once every render has been checked.
        TestSupport.get(RendererFactory.class).releaseResources();
    }

    @Test
    public void aMissingImageNeverBecomesReady() throws Exception {
        File dir = _folder.newFolder("a1");
        // This file is never written, so loading it fails.
        Article article = article(dir, false, new Tile(new RasterAsset(Uri.fromFile(new File(dir, "gone.png"))), null));

        final IContent content = TestSupport.get(ContentFactory.class).contentForTile(article, article.getTiles().get(0), _context);
        readyHandler(Arrays.asList(content));
        // Right after creation the page is already LOADING, before the looper has run.
        assertEquals(ReadyState.LOADING, content.getLifecycleDelegate().getReadyState());

        // A failed load ends in NOT_LOADED, never READY, so the handler never shows the page.
        TestSupport.waitFor(() -> content.getLifecycleDelegate().getReadyState() == ReadyState.NOT_LOADED);
        assertTrue(_events.isEmpty());
    }

    @Test
    public void htmlPagesTakeTheAnchorOnceAndTrustedOnesGetTheBridge() throws Exception {
        File dir = _folder.newFolder("a1");
        Uri page = Uri.fromFile(TestSupport.writeFile(new File(dir, "p1.html"), "<html></html>"));
        Tile tile = new Tile(new HtmlAsset(page), null);
        Article trusted = article(dir, true, tile);
        Article untrusted = article(dir, false, tile);
        ContentFactory factory = TestSupport.get(ContentFactory.class);

        // The anchor is set only on the trusted article, and both trusted views are built from it.
        trusted.setNamedAnchor("part2");
        WebView first = (WebView) factory.contentForTile(trusted, tile, _context);
        WebView second = (WebView) factory.contentForTile(trusted, tile, _context);
        WebView other = (WebView) factory.contentForTile(untrusted, tile, _context);

        // The first view takes the anchor and the second loads the bare file, so a set anchor is
        // used once.
        assertEquals(page + "#part2", shadowOf(first).getLastLoadedUrl());
        assertEquals(page.toString(), shadowOf(second).getLastLoadedUrl());
        // Only content of a trusted article registers blitzBridge, as a ReadingApiMediator; the
        // untrusted one, built from the same tile, has none.
        assertTrue(shadowOf(first).getJavascriptInterface("blitzBridge") instanceof ReadingApiMediator);
        assertNull(shadowOf(other).getJavascriptInterface("blitzBridge"));
    }

    /**
     * Builds the Article from the folder's name and file URI, then marks the given tiles parsed
     * with the trust flag; one tile can go into several articles.
     */
    private Article article(File dir, boolean trusted, Tile... tiles) {
        Article article = new Article(new ModificationKey(), dir.getName(), "f1", 0, "A", Uri.fromFile(dir).toString());
        article.setParsed(Arrays.asList(tiles), trusted);
        return article;
    }

    private void readyHandler(List<IContent> contents) {
        // The key "a1" is what appears in the events, and READY is the state handed to the handler
        // to wait for.
        new ContentReadyHandler("a1", contents, new ContentReadyHandler.ContentReadyListener() {
            @Override
            public void onShowContent(Object key) {
                _events.add("show " + key);
            }

            @Override
            public void onHideContent(Object key) {
                _events.add("hide " + key);
            }
        }, ReadyState.READY, TestSupport.get(ThreadUtils.class));
    }

    /**
     * A PDF document with one page of each media box, its cross-reference table included.
     */
    private static File writePdf(File file, String... mediaBoxes) throws Exception {
        StringBuilder kids = new StringBuilder();
        // Object 1 is the catalog; slot 2 is held for the page tree until its kids are known.
        List<String> objects = new ArrayList<String>(Arrays.asList("<< /Type /Catalog /Pages 2 0 R >>", null));
        for (String box : mediaBoxes) {
            // Each page takes the next object number: with two boxes the pages are objects 3 and
            // 4, and the kids read "3 0 R 4 0 R ".
            kids.append(objects.size() + 1).append(" 0 R ");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [" + box + "] >>");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + mediaBoxes.length + " >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // The table has one entry per object plus the free entry 0, so two pages give "0 5".
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            // Each entry records the byte offset where its object starts, padded to ten digits;
            // the first object starts at 9, right after "%PDF-1.4\n". The text is all ASCII, so
            // character counts equal byte offsets.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        // startxref points to where the table begins, and /Size matches the table's entry count.
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return TestSupport.writeFile(file, pdf.toString());
    }

    private static Uri writeImage(File file) throws Exception {
        // 30x20 and red, the size and colour the first test asserts; PNG is lossless and ignores
        // the quality of 100.
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
