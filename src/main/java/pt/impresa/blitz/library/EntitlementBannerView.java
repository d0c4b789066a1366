/*
 * Sets up a WebView that runs JavaScript, exposes a LibraryApiMediator bound to this view to the
 * page under the name blitzBridge, and loads the banner page bundled in the app's assets.
 */
package pt.impresa.blitz.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import pt.impresa.blitz.jsapi.LibraryApiMediator;
import pt.impresa.blitz.utils.AssetUtils;

/**
 * The entitlement banner above the covers: the banner page from the assets, talking to the app
 * through the library bridge.
 */
public class EntitlementBannerView extends WebView {

    public static final String BANNER_URL = "file:///android_asset/" + AssetUtils.BANNER_PAGE;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public EntitlementBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new LibraryApiMediator(this), "blitzBridge");
        // Loaded only after the bridge is added, since a WebView exposes an added interface only
        // to pages loaded afterwards.
        loadUrl(BANNER_URL);
    }
}
