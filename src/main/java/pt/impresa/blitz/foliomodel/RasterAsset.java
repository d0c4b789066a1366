/*
 * Marks an asset whose content is a raster image; it adds nothing to Asset.
 */
package pt.impresa.blitz.foliomodel;

import android.net.Uri;

public class RasterAsset extends Asset {

    public RasterAsset(Uri uri) {
        super(uri);
    }
}
