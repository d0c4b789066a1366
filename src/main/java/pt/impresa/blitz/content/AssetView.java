/*
 * Image view that renders its asset once, at construction. It marks itself LOADING, runs the
 * renderer on the injected background executor and posts the outcome back to the UI thread. There
 * the bitmap is set and the lifecycle becomes READY, or NOT_LOADED on failure. Listeners learn of
 * each change through the ContentLifecycle returned by getLifecycleDelegate.
 */
package pt.impresa.blitz.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import javax.inject.Inject;

import pt.impresa.blitz.MainApplication;
import pt.impresa.blitz.content.delegates.ContentLifecycle;
import pt.impresa.blitz.content.delegates.IContentLifecycle;
import pt.impresa.blitz.content.delegates.IContentLifecycle.ReadyState;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.foliomodel.Asset;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.utils.concurrent.BackgroundExecutor;
import pt.impresa.blitz.utils.concurrent.ThreadUtils;

/**
 * Shows one asset as rendered by its renderer. Rendering starts at once on the background
 * executor; the view is ready when the bitmap is shown. When rendering fails the view goes back to
 * not loaded.
 */
public class AssetView extends ImageView implements IContent {

    @Inject
    BackgroundExecutor _backgroundExecutor;

    @Inject
    ThreadUtils _threadUtils;

    final Asset _asset;

    final Renderer _renderer;

    final LoadPriority.ContentType _type;

    private final ContentLifecycle _lifecycle;

    public AssetView(Context context, Asset asset, Renderer renderer, LoadPriority.ContentType type,
                     SignalFactory signalFactory) {
        super(context);
        _asset = asset;
        _renderer = renderer;
        _type = type;
        _lifecycle = new ContentLifecycle(this, signalFactory);
        // Injection must come before load(), which uses the executor and the thread helper.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        // The bitmap is scaled to fit whole inside the view, and the view's bounds follow the
        // bitmap's aspect ratio.
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
        load();
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return _lifecycle;
    }

    private void load() {
        _lifecycle.setReadyState(ReadyState.LOADING);
        _backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Any exception, including a failed read, is logged and then treated like a
                    // null bitmap.
                    bitmap = _renderer.render();
                } catch (Exception e) {
                    DpsLog.e(DpsLogCategory.CONTENT, e, "Cannot render %s layer %s", _type, _asset.uri);
                }
                final Bitmap rendered = bitmap;
                // The bitmap is set and the state changed on the UI thread, since views may only
                // be changed there.
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rendered == null) {
                            _lifecycle.setReadyState(ReadyState.NOT_LOADED);
                            return;
                        }
                        setImageBitmap(rendered);
                        _lifecycle.setReadyState(ReadyState.READY);
                    }
                });
            }
        });
    }
}
