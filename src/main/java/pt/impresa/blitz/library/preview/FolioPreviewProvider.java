/*
 * Loads folio covers through the shared image loader, with at most three loads at once.
 * displayPreview and preloadPreview queue a Load, and startWaitingLoads moves loads from the
 * priority queue into the running count. Each Load's listener calls end once, which runs loadEnded
 * to free a slot and start the next load. The queue, the view map, the preload set and the running
 * count are all guarded by the provider's monitor, and the loader callbacks take the same monitor
 * through end. A view has at most one waiting load, and preloads are skipped per URL while one is
 * pending.
 */
package pt.impresa.blitz.library.preview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.R;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.model.Folio;

/**
 * Loads folio covers (their preview URLs) with the image loader, into cover views or into its
 * disk cache only. A few loads run at once; the others wait, in the order of their priorities.
 */
@Singleton
public class FolioPreviewProvider {

    /**
     * With three loads running, a fourth stays in _waiting until one of them ends.
     */
    private static final int MAX_RUNNING_LOADS = 3;

    private final ImageLoader _imageLoader;
    /**
     * The head is the smallest priority: covers in view before preloads, then the one asked for
     * first.
     */
    private final PriorityQueue<Load> _waiting = new PriorityQueue<Load>();
    /**
     * Lets cancelPreview find a view's queued load. An entry leaves this map when its load starts,
     * so a running load can only be stopped through the image loader.
     */
    private final Map<ImageView, Load> _waitingByView = new HashMap<ImageView, Load>();
    /**
     * URLs of the preloads waiting or running.
     */
    private final Set<String> _preloading = new HashSet<String>();
    /**
     * The number of loads started and not yet ended. Load.end keeps it from being lowered twice
     * for one load.
     */
    private int _running = 0;

    @Inject
    public FolioPreviewProvider(ImageLoader imageLoader) {
        _imageLoader = imageLoader;
    }

    /**
     * Shows the placeholder in the view at once, then the folio's cover when its load has had its
     * turn and succeeded. Replaces any load the view had before.
     */
    public synchronized void displayPreview(Folio folio, ImageView view, PreviewLoadPriority priority) {
        // Cancelling first means an earlier load for the same view neither starts later nor puts
        // its cover here.
        cancelPreview(view);
        view.setImageResource(R.drawable.cover_placeholder);
        // With no preview URL, the view keeps the placeholder and nothing is queued.
        if (folio.getPreviewUrl() != null) {
            Load load = new Load(folio.getPreviewUrl(), view, priority);
            _waitingByView.put(view, load);
            _waiting.add(load);
            startWaitingLoads();
        }
    }

    /**
     * Drops the view's waiting load, and stops a running one from showing its cover.
     */
    public synchronized void cancelPreview(ImageView view) {
        Load waiting = _waitingByView.remove(view);
        if (waiting != null) {
            _waiting.remove(waiting);
        }
        // Called whether or not a load was waiting, because a load that has already started is no
        // longer in the map.
        _imageLoader.cancelDisplayTask(view);
    }

    /**
     * Fetches the folio's cover into the disk cache, unless it is there or on its way already.
     */
    public synchronized void preloadPreview(Folio folio, PreviewLoadPriority priority) {
        String url = folio.getPreviewUrl();
        // The disk-cache test checks that the cached file exists, so a cover fetched earlier is
        // not fetched again.
        if (url == null || _preloading.contains(url) || _imageLoader.getDiscCache().get(url).exists()) {
            return;
        }
        // The URL stays here until loadEnded removes it, so repeated preload calls for a URL that
        // is queued or running are ignored.
        _preloading.add(url);
        _waiting.add(new Load(url, null, priority));
        startWaitingLoads();
    }

    private synchronized void startWaitingLoads() {
        // For example, with two loads running and three waiting, one load starts and two stay
        // queued.
        while (_running < MAX_RUNNING_LOADS && !_waiting.isEmpty()) {
            Load load = _waiting.poll();
            // Once started, the load is no longer waiting, so cancelPreview must not find it in
            // the map.
            if (load._view != null) {
                _waitingByView.remove(load._view);
            }
            // The count is raised before start. If the loader calls back within start, end then
            // lowers a count that already includes this load, and it never drops below zero.
            _running++;
            load.start();
        }
    }

    private synchronized void loadEnded(Load load) {
        _running--;
        // Only preloads are tracked by URL.
        if (load._view == null) {
            _preloading.remove(load._url);
        }
        // Fills the slot that just freed up.
        startWaitingLoads();
    }

    /**
     * One cover load; a null view makes it a preload. It ends once, whichever way it ends.
     */
    private class Load implements Comparable<Load>, ImageLoadingListener {

        final String _url;
        final ImageView _view;
        final PreviewLoadPriority _priority;
        /**
         * Guards against a second end callback for the same load, which would lower _running twice
         * and over-fill the slots.
         */
        private boolean _ended = false;

        Load(String url, ImageView view, PreviewLoadPriority priority) {
            _url = url;
            _view = view;
            _priority = priority;
        }

        void start() {
            if (_view != null) {
                // With a view, the loader shows the cover in it. Without one, it only fetches the
                // image.
                _imageLoader.displayImage(_url, _view, this);
            } else {
                _imageLoader.loadImage(_url, this);
            }
        }

        @Override
        public int compareTo(Load other) {
            return _priority.compareTo(other._priority);
        }

        /**
         * The slot was already counted when the load started, so nothing needs doing here.
         */
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            DpsLog.w(DpsLogCategory.LIBRARY, failReason.getCause(), "Cover %s did not load: %s", imageUri,
                    failReason.getType());
            end();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            end();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            end();
        }

        private void end() {
            // Locks the provider, not the load, because loadEnded and the queue it refills are
            // guarded by the provider's monitor and callbacks can arrive on loader threads.
            synchronized (FolioPreviewProvider.this) {
                if (_ended) {
                    return;
                }
                _ended = true;
                loadEnded(this);
            }
        }
    }
}
