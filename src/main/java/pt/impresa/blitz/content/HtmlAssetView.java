/*
 * Web view that loads one HTML asset file and reports its readiness through a ContentLifecycle:
 * LOADING when the load starts and READY when the page client reports that it has finished.
 */
package pt.impresa.blitz.content;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import pt.impresa.blitz.content.delegates.ContentLifecycle;
import pt.impresa.blitz.content.delegates.IContentLifecycle;
import pt.impresa.blitz.content.delegates.IContentLifecycle.ReadyState;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.foliomodel.HtmlAsset;
import pt.impresa.blitz.jsapi.ReadingApiMediator;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.utils.ActivityLifecycleService;

/**
 * An HTML page of an article, opened at the named anchor when there is one. Pages of trusted
 * articles get the reading bridge as "blitzBridge". The view is ready once the page has finished
 * loading; a missing page file leaves it not loaded.
 */
public class HtmlAssetView extends WebView implements IContent {

    private final ContentLifecycle _lifecycle;

    public HtmlAssetView(Context context, HtmlAsset asset, LoadPriority.ContentType type, String namedAnchor,
                         boolean trusted, SignalFactory signalFactory, ActivityLifecycleService activityLifecycleService) {
        super(context);
        _lifecycle = new ContentLifecycle(this, signalFactory);
        getSettings().setJavaScriptEnabled(true);
        // File access is needed because the page is loaded from a file on the device.
        getSettings().setAllowFileAccess(true);
        if (trusted) {
            addJavascriptInterface(new ReadingApiMediator(this), "blitzBridge");
        }
        // The client is set before loadUrl so the finish callback cannot be missed; a repeated
        // finish leaves the state READY without a second dispatch.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                _lifecycle.setReadyState(ReadyState.READY);
            }
        });

        // Returns before LOADING is set, so a missing file leaves the state NOT_LOADED and nothing
        // is loaded.
        if (!new File(asset.uri.getPath()).canRead()) {
            DpsLog.e(DpsLogCategory.HTML, "Cannot read page %s", asset.uri);
            return;
        }
        _lifecycle.setReadyState(ReadyState.LOADING);
        // The anchor is appended as a URI fragment, e.g. a page ending page.html with anchor intro
        // loads as page.html#intro.
        loadUrl(namedAnchor != null ? asset.uri + "#" + namedAnchor : asset.uri.toString());
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return _lifecycle;
    }
}
