package pt.impresa.blitz.library;

import android.app.Activity;
import android.widget.LinearLayout;

import pt.impresa.blitz.library.preview.FolioPreviewProvider;
import pt.impresa.blitz.library.preview.PreviewLoadPriority;

/**
 * TODO issue 3
 */
public class CoverGroup extends LinearLayout {

    private final int _numColumns;

    public CoverGroup(Activity activity, int numColumns, int horizontalSpacing, int verticalSpacing,
                      PreviewLoadPriority.PreviewLoadPriorityGenerator generator, FolioPreviewProvider previewProvider) {
        super(activity);
        _numColumns = numColumns;
    }

    public int getNumColumns() {
        return _numColumns;
    }

    public CoverView getCoverView(int column) {
        return null;
    }
}
