/*
 * Lays the reader's pages and its drawers in one FrameLayout. A drawer is found by its horizontal
 * layout gravity and opened or closed by its visibility. Touch events go to the children first,
 * and only the ones they take are copied to an extra listener. The gesture listener asks
 * isDrawerOpen to decide whether a fling may turn the page.
 */
package pt.impresa.blitz.folioview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The reader's root: the pages, with drawers over them. A drawer is a child whose layout gravity
 * is the drawer's side; it shows only while open.
 */
public class FolioDrawerLayout extends FrameLayout {

    /**
     * Null means touches taken by children are not copied anywhere.
     */
    private View.OnTouchListener _consumedTouchListener;

    public FolioDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        // A side with no drawer child reads as closed.
        return drawer != null && drawer.getVisibility() == View.VISIBLE;
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            drawer.setVisibility(View.VISIBLE);
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            // GONE rather than INVISIBLE, so a closed drawer takes no layout space and no touches.
            drawer.setVisibility(View.GONE);
        }
    }

    /**
     * Hears the touches that a child view takes. The activity hears only the touches that no view
     * takes, so the reader's gestures need both.
     */
    public void setConsumedTouchListener(View.OnTouchListener listener) {
        _consumedTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The children get the event first. handled is true only when one of them, or this layout,
        // took it.
        boolean handled = super.dispatchTouchEvent(event);
        if (handled && _consumedTouchListener != null) {
            // The listener's return value is ignored. It only observes and cannot change what this
            // method reports.
            _consumedTouchListener.onTouch(this, event);
        }
        return handled;
    }

    private View findDrawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
            // UNSPECIFIED_GRAVITY has all bits set and would match every side, so it is excluded.
            // Otherwise only the horizontal bits count: a child with LEFT|TOP matches LEFT, and
            // the first match wins.
            if (childGravity != LayoutParams.UNSPECIFIED_GRAVITY && (childGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == gravity) {
                return child;
            }
        }
        return null;
    }
}
