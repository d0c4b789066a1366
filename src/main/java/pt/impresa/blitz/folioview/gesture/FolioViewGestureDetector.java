package pt.impresa.blitz.folioview.gesture;

import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * TODO issue 6
 */
@Singleton
public class FolioViewGestureDetector {

    @Inject
    public FolioViewGestureDetector() {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
