/*
 * Holds only a statically injected Context, which is filled when ApplicationModule runs static
 * injection.
 */
package pt.impresa.blitz.pdf;

import android.content.Context;

import javax.inject.Inject;

/**
 * Named only by ApplicationModule; nothing else in the app uses it. The module lists it for static
 * injection, which needs one static field to fill.
 */
public class MuPdfLibrary {

    @Inject
    static Context _context;
}
