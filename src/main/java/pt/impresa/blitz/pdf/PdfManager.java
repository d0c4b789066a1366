/*
 * Turns pages of PDF files into bitmaps with the platform PdfRenderer. A renderer is opened the
 * first time a path is used and cached in _documents, so later pages of the same file reuse it.
 * releaseResources closes and forgets them all. Both methods lock the instance, so a render and a
 * release never overlap.
 */
package pt.impresa.blitz.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.image.BitmapFactory;

/**
 * Renders PDF pages, keeping each document open until releaseResources. Renders one page at a
 * time, as a document allows only one open page.
 */
@Singleton
public class PdfManager {

    @Inject
    BitmapFactory _bitmapFactory;

    /**
     * Keyed by path, so two File objects naming the same path share one renderer.
     */
    private final Map<String, PdfRenderer> _documents = new HashMap<String, PdfRenderer>();

    @Inject
    public PdfManager() {
    }

    /**
     * Renders a page on white, scaled to fit within maxWidth x maxHeight, or at the page's own size
     * when both are 0.
     */
    public synchronized Bitmap renderPage(File file, int pageIndex, int maxWidth, int maxHeight) throws IOException {
        PdfRenderer document = _documents.get(file.getPath());
        if (document == null) {
            document = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            _documents.put(file.getPath(), document);
        }
        PdfRenderer.Page page = document.openPage(pageIndex);
        try {
            float scale = 1f;
            if (maxWidth > 0 && maxHeight > 0) {
                // Takes the tighter ratio to keep the page's proportions: a 600 x 800 page in a
                // 300 x 300 box gives min(0.5, 0.375) = 0.375, so 225 x 300.
                scale = Math.min((float) maxWidth / page.getWidth(), (float) maxHeight / page.getHeight());
            }
            // Math.max(1, ...) keeps each side at least one pixel when scaling rounds a tiny page
            // down to zero.
            Bitmap bitmap = _bitmapFactory.createBitmap(Math.max(1, Math.round(page.getWidth() * scale)),
                    Math.max(1, Math.round(page.getHeight() * scale)));
            // The renderer draws only the page content, so without this fill the page background
            // would stay transparent.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            // Closing the page in finally, even when rendering fails, lets the next openPage on
            // this document succeed.
            page.close();
        }
    }

    /**
     * Closes every open document.
     */
    public synchronized void releaseResources() {
        for (PdfRenderer document : _documents.values()) {
            document.close();
        }
        _documents.clear();
    }
}
