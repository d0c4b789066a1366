package pt.impresa.blitz.content;

import android.content.Context;
import android.widget.FrameLayout;

import pt.impresa.blitz.content.delegates.IContentLifecycle;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * TODO issue 7
 */
public class CrossfadeView extends FrameLayout implements IContent {

    public CrossfadeView(Context context, LoadPriority.ContentType type, AssetView background, AssetView foreground,
                         AssetView viewport, SignalFactory signalFactory, int a) {
        super(context);
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return null;
    }
}
