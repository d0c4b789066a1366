package pt.impresa.blitz.content;

import android.content.Context;
import android.webkit.WebView;

import pt.impresa.blitz.content.delegates.IContentLifecycle;
import pt.impresa.blitz.foliomodel.HtmlAsset;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.utils.ActivityLifecycleService;

/**
 * TODO issue 7
 */
public class HtmlAssetView extends WebView implements IContent {

    public HtmlAssetView(Context context, HtmlAsset asset, LoadPriority.ContentType type, String namedAnchor,
                         boolean trusted, SignalFactory signalFactory, ActivityLifecycleService activityLifecycleService) {
        super(context);
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return null;
    }
}
