/*
 * A tile's file, addressed by a public and changeable URI.
 */
package pt.impresa.blitz.foliomodel;

import android.net.Uri;

/**
 * A file that a tile shows, addressed by its full URI.
 */
public class Asset {

    public Uri uri;

    public Asset(Uri uri) {
        this.uri = uri;
    }
}
