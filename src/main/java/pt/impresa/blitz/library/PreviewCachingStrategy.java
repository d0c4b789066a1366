/*
 * Listens to the cover grid's scroll and, for the grid positions just outside the visible range,
 * hands each folio in those rows to the preview provider. Every request gets a precache priority
 * from one generator shared by all of them. All work happens in onScroll, and only when the grid
 * reports numbers that differ from the last call.
 */
package pt.impresa.blitz.library;

import android.widget.AbsListView;

import java.util.List;

import pt.impresa.blitz.library.preview.FolioPreviewProvider;
import pt.impresa.blitz.library.preview.PreviewLoadPriority;
import pt.impresa.blitz.model.Folio;

/**
 * As the cover grid scrolls, preloads the covers of the rows just above and just below the
 * visible ones, so that they show at once when scrolled to.
 */
public class PreviewCachingStrategy implements AbsListView.OnScrollListener {

    /**
     * Number of grid positions preloaded on each side of the visible range.
     */
    private static final int ROWS_TO_PRELOAD = 2;

    private final CoverGridView _gridView;
    private final FolioPreviewProvider _previewProvider;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator =
            new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.PRECACHE);
    /**
     * These start at -1, which no real first position equals, so the first onScroll always
     * preloads.
     */
    private int _lastFirstVisibleItem = -1;
    private int _lastVisibleItemCount = -1;
    private int _lastTotalItemCount = -1;

    public PreviewCachingStrategy(CoverGridView gridView, FolioPreviewProvider previewProvider) {
        _gridView = gridView;
        _previewProvider = previewProvider;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Preloads when the visible range or the number of rows has changed since the last call. The
     * positions count the grid's header views, whose items are not folio rows.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == _lastFirstVisibleItem && visibleItemCount == _lastVisibleItemCount
                && totalItemCount == _lastTotalItemCount) {
            return;
        }
        _lastFirstVisibleItem = firstVisibleItem;
        _lastVisibleItemCount = visibleItemCount;
        _lastTotalItemCount = totalItemCount;
        // Example: first 4, visible 3 and total 10 give pastLast 7, so positions 7 and 8 are
        // preloaded below and 2 and 3 above. Near the end, first 8 and visible 2 give pastLast 10,
        // and min(10, 12) = 10 leaves nothing below.
        int pastLast = firstVisibleItem + visibleItemCount;
        preloadRows(pastLast, Math.min(totalItemCount, pastLast + ROWS_TO_PRELOAD));
        preloadRows(Math.max(0, firstVisibleItem - ROWS_TO_PRELOAD), firstVisibleItem);
    }

    private void preloadRows(int fromPosition, int toPosition) {
        for (int position = fromPosition; position < toPosition; position++) {
            Object row = _gridView.getItemAtPosition(position);
            // Only folio rows are lists; header items and nulls fail instanceof and are skipped.
            if (row instanceof List) {
                for (Object folio : (List<?>) row) {
                    // Every preload takes a fresh value from the single generator, whose reason is
                    // always PRECACHE.
                    _previewProvider.preloadPreview((Folio) folio, _loadPriorityGenerator.next());
                }
            }
        }
    }
}
