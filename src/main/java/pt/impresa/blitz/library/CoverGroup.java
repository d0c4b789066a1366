/*
 * Builds one horizontal row of the library grid with a fixed number of cover views. Equal weights
 * share out the width, and padding and margins space the covers. All covers use the same
 * load-priority generator and preview provider, so the row's loads go through the same queue
 * order.
 */
package pt.impresa.blitz.library;

import android.app.Activity;
import android.widget.LinearLayout;

import pt.impresa.blitz.library.preview.FolioPreviewProvider;
import pt.impresa.blitz.library.preview.PreviewLoadPriority;

/**
 * One row of the cover grid: equal-width cover views with the grid's spacing between them, at
 * the row's sides and below it.
 */
public class CoverGroup extends LinearLayout {

    private final int _numColumns;
    private final CoverView[] _coverViews;

    public CoverGroup(Activity activity, int numColumns, int horizontalSpacing, int verticalSpacing,
                      PreviewLoadPriority.PreviewLoadPriorityGenerator generator, FolioPreviewProvider previewProvider) {
        super(activity);
        _numColumns = numColumns;
        _coverViews = new CoverView[numColumns];
        setOrientation(HORIZONTAL);
        // Spacing at both ends and below the row; nothing above, since the row above already pads
        // its bottom.
        setPadding(horizontalSpacing, 0, horizontalSpacing, verticalSpacing);
        for (int column = 0; column < numColumns; column++) {
            CoverView coverView = new CoverView(activity, generator, previewProvider);
            // Width 0 with weight 1 makes the columns share out the width left after spacing
            // equally.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            // For example, 3 columns with spacing 10 lay out as 10, cover, 10, cover, 10, cover,
            // 10.
            params.leftMargin = column > 0 ? horizontalSpacing : 0;
            addView(coverView, params);
            _coverViews[column] = coverView;
        }
    }

    public int getNumColumns() {
        return _numColumns;
    }

    public CoverView getCoverView(int column) {
        // Columns run from 0 to getNumColumns() - 1; any other index throws.
        return _coverViews[column];
    }
}
