/*
 * Gives ApplicationModule a class with one static Context field for static injection; the instance
 * has no state or behaviour of its own.
 */
package pt.impresa.blitz.folioview.controller;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Named by ApplicationModule and injected into ContentFactory; nothing in the app calls it. The
 * module lists it for static injection, which needs one static field to fill.
 */
@Singleton
public class FolioViewUtils {

    @Inject
    static Context _context;

    @Inject
    public FolioViewUtils() {
    }
}
