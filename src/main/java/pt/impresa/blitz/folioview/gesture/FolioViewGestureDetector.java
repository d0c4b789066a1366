/*
 * Wraps one Android GestureDetector that feeds the injected listener, so the reader's touch events
 * become flings and taps there.
 */
package pt.impresa.blitz.folioview.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Turns the reader's touches into the gestures of FolioViewGestureListener.
 */
@Singleton
public class FolioViewGestureDetector {

    private final GestureDetector _detector;

    @Inject
    public FolioViewGestureDetector(Context context, FolioViewGestureListener listener) {
        _detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // True when the listener took the event; flings and taps report what the listener's
        // callback returned.
        return _detector.onTouchEvent(event);
    }
}
