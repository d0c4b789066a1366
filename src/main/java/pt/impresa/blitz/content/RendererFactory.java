/*
 * Hands out renderers for raster and PDF assets. Both renderers are inner classes, so they read
 * the factory's injected bitmap factory, PDF manager and resources when render() runs. Raster
 * assets are decoded from their file, and PDF pages are drawn by the PDF manager at a size chosen
 * by the viewport flag.
 */
package pt.impresa.blitz.content;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.foliomodel.PdfAsset;
import pt.impresa.blitz.foliomodel.RasterAsset;
import pt.impresa.blitz.image.BitmapFactory;
import pt.impresa.blitz.model.Article;
import pt.impresa.blitz.pdf.PdfManager;

/**
 * Makes the renderers of page assets. Asset URIs are full file URIs, so the article is not needed
 * to find the files.
 */
@Singleton
public class RendererFactory {

    @Inject
    BitmapFactory _bitmapFactory;

    @Inject
    PdfManager _pdfManager;

    @Inject
    Resources _resources;

    @Inject
    public RendererFactory() {
    }

    /**
     * Decodes the asset's image file.
     */
    public Renderer rendererForAsset(Article article, RasterAsset asset) {
        // Each call makes a new renderer; nothing is cached per asset.
        return new RasterRenderer(asset);
    }

    /**
     * Renders the asset's PDF page: the viewport renderer to fit the screen, the other at the page's
     * own size. The third argument is not used by this viewer.
     */
    public Renderer rendererForPdfAsset(Article article, PdfAsset asset, boolean a, boolean viewport) {
        return new PdfPageRenderer(asset, viewport);
    }

    /**
     * Closes the open PDF documents.
     */
    public void releaseResources() {
        _pdfManager.releaseResources();
    }

    class RasterRenderer implements Renderer {

        final RasterAsset _asset;

        RasterRenderer(RasterAsset asset) {
            _asset = asset;
        }

        @Override
        public Bitmap render() throws IOException {
            // The file is taken from the URI's path, so the URI must point at a local file.
            return _bitmapFactory.decodeFile(new File(_asset.uri.getPath()));
        }
    }

    class PdfPageRenderer implements Renderer {

        final PdfAsset _asset;

        final boolean _viewport;

        PdfPageRenderer(PdfAsset asset, boolean viewport) {
            _asset = asset;
            _viewport = viewport;
        }

        @Override
        public Bitmap render() throws IOException {
            File file = new File(_asset.uri.getPath());
            if (!_viewport) {
                return _pdfManager.renderPage(file, _asset.pageIndex, 0, 0);
            }
            // Screen metrics are read each time render() runs rather than when the renderer is
            // made; on a 1080 by 1920 screen the page is requested at 1080 by 1920 pixels.
            DisplayMetrics metrics = _resources.getDisplayMetrics();
            return _pdfManager.renderPage(file, _asset.pageIndex, metrics.widthPixels, metrics.heightPixels);
        }
    }
}
