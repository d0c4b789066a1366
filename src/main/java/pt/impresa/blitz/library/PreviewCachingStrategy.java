package pt.impresa.blitz.library;

import android.widget.AbsListView;

import pt.impresa.blitz.library.preview.FolioPreviewProvider;

/**
 * TODO issue 3
 */
public class PreviewCachingStrategy implements AbsListView.OnScrollListener {

    public PreviewCachingStrategy(CoverGridView gridView, FolioPreviewProvider previewProvider) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
