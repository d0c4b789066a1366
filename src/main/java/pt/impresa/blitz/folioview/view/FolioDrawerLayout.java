package pt.impresa.blitz.folioview.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * TODO issue 6
 */
public class FolioDrawerLayout extends FrameLayout {

    public FolioDrawerLayout(Context context) {
        super(context);
    }

    public boolean isDrawerOpen(int gravity) {
        return false;
    }

    public void openDrawer(int gravity) {
    }

    public void closeDrawer(int gravity) {
    }
}
