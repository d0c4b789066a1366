/*
 * Turns the detector's gesture callbacks into reader actions. Horizontal flings step the
 * navigation controller's article index by one. Taps go unchanged to a listener set by the
 * activity. The root view is checked on each fling, so an open left drawer (the table of contents)
 * blocks page turns.
 */
package pt.impresa.blitz.folioview.gesture;

import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.folioview.controller.NavigationController;
import pt.impresa.blitz.folioview.view.FolioDrawerLayout;
import pt.impresa.blitz.model.Folio;

/**
 * The reader's gestures: a horizontal fling turns to the next or previous article (a right-binding
 * folio reads on with a swipe to the right); taps go to the listener the activity sets.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Inject
    NavigationController _navigationController;

    /**
     * Null until setRoot; a null root fails the instanceof test, so flings are never blocked by a
     * drawer then.
     */
    private View _root;
    /**
     * Null until set; all three tap callbacks then report the tap as not handled.
     */
    private GestureDetector.OnDoubleTapListener _unhandledOnDoubleTapListener;

    @Inject
    public FolioViewGestureListener() {
    }

    /**
     * The reader's root view. Flings do not turn articles while its table of contents is open.
     */
    public void setRoot(View root) {
        _root = root;
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        _unhandledOnDoubleTapListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Taking every down event is what lets the detector see the rest of the touch and report a
        // fling at all.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Folio folio = _navigationController.getCurrentFolio();
        // Only flings that are more horizontal than vertical turn pages: velocityX -300 with
        // velocityY 900 counts as a scroll and returns false.
        if (folio == null || Math.abs(velocityX) <= Math.abs(velocityY)
                || (_root instanceof FolioDrawerLayout && ((FolioDrawerLayout) _root).isDrawerOpen(Gravity.LEFT))) {
            return false;
        }
        // A swipe to the left reads on in a left-binding folio, and back in a right-binding one,
        // which is read from its last article to its first: either way it brings in the next index.
        return _navigationController.goToArticle(_navigationController.getCurrentArticleIndex()
                + (velocityX < 0 ? 1 : -1));
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return _unhandledOnDoubleTapListener != null && _unhandledOnDoubleTapListener.onDoubleTapEvent(e);
    }
}
