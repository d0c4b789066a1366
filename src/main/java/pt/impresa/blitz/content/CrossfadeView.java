/*
 * Each non-null layer's ready signal goes to one shared handler. The handler fades in a foreground
 * or viewport layer when it becomes READY and recomputes this view's own state. The viewport is
 * shown and faded but never counts toward that state.
 */
package pt.impresa.blitz.content;

import android.content.Context;
import android.widget.FrameLayout;

import pt.impresa.blitz.content.delegates.ContentLifecycle;
import pt.impresa.blitz.content.delegates.IContentLifecycle;
import pt.impresa.blitz.content.delegates.IContentLifecycle.ReadyState;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * Stacks a page's layers, bottom to top: background, foreground, viewport; null layers are left
 * out. The upper layers stay transparent until ready and then fade in over what lies below. The
 * view is as ready as the readier of its background and foreground.
 */
public class CrossfadeView extends FrameLayout implements IContent {

    private static final int DEFAULT_FADE_DURATION_MS = 300;

    private final AssetView _background;

    private final AssetView _foreground;

    private final int _fadeDurationMs;

    private final ContentLifecycle _lifecycle;

    private final Signal.Handler<IContent> _layerHandler = new Signal.Handler<IContent>() {
        @Override
        public void onDispatch(IContent layer) {
            // The background is never faded and shows at full opacity from the start. The cast
            // holds because only layers passed to addLayer carry this handler, and those are
            // AssetViews.
            if (layer != _background && layer.getLifecycleDelegate().getReadyState() == ReadyState.READY) {
                ((AssetView) layer).animate().alpha(1f).setDuration(_fadeDurationMs);
            }
            updateReadyState();
        }
    };

    /**
     * A negative fade duration means the default one.
     */
    public CrossfadeView(Context context, LoadPriority.ContentType type, AssetView background, AssetView foreground,
                         AssetView viewport, SignalFactory signalFactory, int fadeDurationMs) {
        super(context);
        // The layer fields are set before any addLayer call, because addLayer compares each layer
        // with _background.
        _background = background;
        _foreground = foreground;
        // Zero is kept as given and makes the change instant.
        _fadeDurationMs = fadeDurationMs < 0 ? DEFAULT_FADE_DURATION_MS : fadeDurationMs;
        _lifecycle = new ContentLifecycle(this, signalFactory);
        addLayer(background);
        addLayer(foreground);
        addLayer(viewport);
        // Layers may have changed state before their handlers were added, so the state is computed
        // once here.
        updateReadyState();
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return _lifecycle;
    }

    private void addLayer(AssetView layer) {
        if (layer == null) {
            return;
        }
        // A layer that is already READY when added stays opaque and gets no fade.
        if (layer != _background && layer.getLifecycleDelegate().getReadyState() != ReadyState.READY) {
            layer.setAlpha(0f);
        }
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layer.getLifecycleDelegate().addReadyToDisplayHandler(_layerHandler);
    }

    private void updateReadyState() {
        ReadyState state = ReadyState.NOT_LOADED;
        for (AssetView layer : new AssetView[] {_background, _foreground}) {
            // Takes the state with the higher ordinal, so the result follows the order in which
            // ReadyState declares its values; with both layers null it stays NOT_LOADED.
            if (layer != null && layer.getLifecycleDelegate().getReadyState().ordinal() > state.ordinal()) {
                state = layer.getLifecycleDelegate().getReadyState();
            }
        }
        _lifecycle.setReadyState(state);
    }
}
