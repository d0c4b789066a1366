package shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the PDF engine behind SDK 35's PdfRenderer, which Robolectric does not have: a
 * shadow of android.graphics.pdf.PdfProcessor, named in robolectric.properties. It reads the page
 * count and each page's /MediaBox (or, where a page has none, the first one in the file) from the
 * document's page objects, and paints a page one plain colour.
 */
@Implements(value = PdfProcessor.class, isInAndroidSdk = false)
public class ShadowPdfProcessor {

    /**
     * A steel blue, which shows on the reader's light background and on the white of a page.
     */
    private static final int PAGE_COLOR = 0xFF4A7FB5;

    private static final Pattern OBJECT = Pattern.compile("\\d+\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-.\\d]+)\\s+([-.\\d]+)\\s+([-.\\d]+)\\s+([-.\\d]+)\\s*\\]");

    /**
     * Width and height of each page, in points.
     */
    private final List<int[]> _pageSizes = new ArrayList<int[]>();

    /**
     * The load parameters, password included, are ignored here.
     */
    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        // Not closed: the descriptor stays the caller's.
        String text = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(),
                StandardCharsets.ISO_8859_1);
        Matcher first = MEDIA_BOX.matcher(text);
        if (!first.find()) {
            throw new IOException("Not a PDF document with a page size");
        }
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            if (PAGE.matcher(object.group(1)).find()) {
                Matcher box = MEDIA_BOX.matcher(object.group(1));
                // A page without its own /MediaBox takes the file's first box, not the one it
                // would inherit from its parent page-tree node under the PDF rules.
                _pageSizes.add(size(box.find() ? box : first));
            }
        }
    }

    @Implementation
    protected int getNumPages() {
        return _pageSizes.size();
    }

    @Implementation
    protected int getPageWidth(int pageNum) {
        return _pageSizes.get(pageNum)[0];
    }

    @Implementation
    protected int getPageHeight(int pageNum) {
        return _pageSizes.get(pageNum)[1];
    }

    /**
     * Paints the whole bitmap, as the page fills it when no clip or transform is given.
     */
    @Implementation
    protected void renderPage(int pageNum, Bitmap bitmap, Rect destClip, Matrix transform, RenderParams params,
                              boolean renderFormFields) {
        // The clip, transform and render mode are ignored, unlike PdfRenderer, which draws only
        // inside the clip and applies the transform.
        bitmap.eraseColor(PAGE_COLOR);
    }

    @Implementation
    protected void retainPage(int pageNum) {
    }

    @Implementation
    protected void releasePage(int pageNum) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
        _pageSizes.clear();
    }

    private static int[] size(Matcher box) {
        return new int[]{
                Math.round(Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)))),
                Math.round(Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))))};
    }
}
