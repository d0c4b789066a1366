/*
 * Asks the package manager whether any installed activity resolves a VIEW intent for a Uri,
 * without starting anything.
 */
package pt.impresa.blitz.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ExternalIntentHandler {

    private final Context _context;

    @Inject
    public ExternalIntentHandler(Context context) {
        _context = context;
    }

    /**
     * Whether some activity on the device would open the address.
     */
    public boolean canHandleUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no activity matches.
        return intent.resolveActivity(_context.getPackageManager()) != null;
    }
}
