package pt.impresa.blitz.content;

import android.content.Context;
import android.widget.ImageView;

import pt.impresa.blitz.content.delegates.IContentLifecycle;
import pt.impresa.blitz.foliomodel.Asset;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * TODO issue 7
 */
public class AssetView extends ImageView implements IContent {

    public AssetView(Context context, Asset asset, Renderer renderer, LoadPriority.ContentType type,
                     SignalFactory signalFactory) {
        super(context);
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return null;
    }
}
