/*
 * Tests how CoverAdapter turns a flat folio list into rows of numColumns: each item is the sublist
 * for a row and each view is a CoverGroup with one CoverView per column. Five folios are built
 * from descriptors, one with a cover served by the stub server, one pointing at a port where
 * nothing listens and three without a preview URL. The test checks the row count, how the last row
 * is padded, reuse of a convert view with the same column count, and that a cell whose cover
 * cannot be loaded keeps a placeholder bitmap.
 */
package pt.impresa.blitz.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.impresa.blitz.R;
import pt.impresa.blitz.TestSupport;
import pt.impresa.blitz.library.model.LibraryViewModel;
import pt.impresa.blitz.library.preview.FolioPreviewProvider;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.FolioFactory;
import pt.impresa.blitz.model.vo.FolioDescriptor;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CoverGridTest {

    @Test
    public void theAdapterLaysTheFoliosOutInRowsOfTheColumnCount() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File content = Files.createTempDirectory("content").toFile();
        new File(content, "f1").mkdirs();
        // A 7x9 cover, so its width of 7 tells a loaded cover apart from the placeholder.
        ImageIO.write(new BufferedImage(7, 9, BufferedImage.TYPE_INT_RGB), "png", new File(content, "f1/cover.png"));
        StubServer server = TestSupport.startStubServer(content, "");
        List<Folio> folios = new ArrayList<Folio>();
        for (int i = 1; i <= 5; i++) {
            FolioDescriptor descriptor = new FolioDescriptor();
            descriptor.id = "f" + i;
            descriptor.title = "Folio " + i;
            // Nothing listens on port 1: that cover fails to load and the placeholder stays.
            descriptor.previewUrl = i == 1 ? "http://localhost:" + server.getPort() + "/content/f1/cover.png"
                    : i == 2 ? "http://localhost:1/cover.png" : null;
            folios.add(TestSupport.get(FolioFactory.class).createFolio(descriptor));
        }
        CoverAdapter adapter = new CoverAdapter(activity, TestSupport.get(LibraryViewModel.class),
                TestSupport.get(FolioPreviewProvider.class), folios);
        // Five folios in two columns give three rows, the last holding only f5.
        adapter.setNumColumns(2);

        assertEquals(3, adapter.getCount());
        assertEquals(folios.subList(4, 5), adapter.getItem(2));
        CoverGroup row = (CoverGroup) adapter.getView(2, null, null);
        assertEquals(2, row.getNumColumns());
        assertCell(row.getCoverView(0), "Folio 5");
        // The unused cell is made invisible rather than removed, so the row keeps its column
        // layout.
        assertEquals(View.INVISIBLE, row.getCoverView(1).getVisibility());

        // A convert view with the same column count is reused and refilled.
        assertSame(row, adapter.getView(0, row, null));
        assertCell(row.getCoverView(0), "Folio 1");
        assertCell(row.getCoverView(1), "Folio 2");
        ImageView served = row.getCoverView(0).findViewById(R.id.cover_image);
        // The served cover arrives asynchronously, so the test polls until its 7-wide bitmap is
        // shown.
        TestSupport.waitFor(() -> width(served) == 7);
        server.stop();
        // The cover from the port where nothing listens never loads, and that cell keeps the
        // 30-wide placeholder.
        assertEquals(30, width((ImageView) row.getCoverView(1).findViewById(R.id.cover_image)));

        // With three columns the five folios fit in two rows; row 1 holds f4 and f5 with one empty
        // cell.
        adapter.setNumColumns(3);
        assertEquals(2, adapter.getCount());
        CoverGroup wider = (CoverGroup) adapter.getView(1, row, null);
        // A two-column row cannot serve three columns, so a new group is built instead of reusing
        // it.
        assertNotSame(row, wider);
        assertEquals(3, wider.getNumColumns());
        assertCell(wider.getCoverView(0), "Folio 4");
        assertCell(wider.getCoverView(1), "Folio 5");
        assertEquals(View.INVISIBLE, wider.getCoverView(2).getVisibility());
    }

    private static void assertCell(CoverView cell, String title) {
        assertEquals(View.VISIBLE, cell.getVisibility());
        assertEquals(title, ((TextView) cell.findViewById(R.id.cover_title)).getText().toString());
        // Every visible cell shows some drawable, its cover or the placeholder.
        assertNotNull(((ImageView) cell.findViewById(R.id.cover_image)).getDrawable());
    }

    private static int width(ImageView image) {
        Drawable drawable = image.getDrawable();
        // -1 marks a drawable that is not a bitmap, which never equals a real width.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }
}
