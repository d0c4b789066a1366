/*
 * Marks an asset whose content is HTML; it adds nothing to Asset.
 */
package pt.impresa.blitz.foliomodel;

import android.net.Uri;

public class HtmlAsset extends Asset {

    public HtmlAsset(Uri uri) {
        super(uri);
    }
}
