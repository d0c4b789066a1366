/*
 * Checks the app's assets for the bundled banner page.
 */
package pt.impresa.blitz.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AssetUtils {

    public static final String BANNER_PAGE = "banner/index.html";

    private final Context _context;

    @Inject
    public AssetUtils(Context context) {
        _context = context;
    }

    /**
     * The entitlement banner is available when its page ships in the assets.
     */
    public boolean evaluateBannerAvailability() {
        // Opening the asset is the test. The stream is closed at once, and any IOException,
        // including a missing file, means the banner is not available.
        try (InputStream in = _context.getAssets().open(BANNER_PAGE)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
