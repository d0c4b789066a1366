/*
 * An asset for a single page inside a PDF file, with the page given separately from the URI.
 */
package pt.impresa.blitz.foliomodel;

import android.net.Uri;

/**
 * One page of a PDF document.
 */
public class PdfAsset extends Asset {

    /**
     * Zero-based page of the document.
     */
    public int pageIndex;

    /**
     * The URI names the whole document, and pageIndex picks the page, so several PdfAssets can
     * share one URI.
     */
    public PdfAsset(Uri uri, int pageIndex) {
        super(uri);
        this.pageIndex = pageIndex;
    }
}
