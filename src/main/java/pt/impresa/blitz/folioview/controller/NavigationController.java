/*
 * Keeps the current folio and moves it by setting its ScrollPosition, which the page views follow.
 * jumpToArticle pushes the position it leaves onto a stack, and goToLastSavedPosition pops it to
 * go back; each step fires its own signal. The lock guards the folio and the stack only. Signals
 * and setScrollPosition run outside it, so handlers can call back in.
 */
package pt.impresa.blitz.folioview.controller;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.LibraryActivity;
import pt.impresa.blitz.MainApplication;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.ScrollPosition;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * Moves the reader through the current folio by setting the folio's scroll position; the views
 * follow that position. Jumps from the table of contents keep the positions they leave, so the
 * reader can go back to them.
 */
@Singleton
public class NavigationController {

    /**
     * Fired after a jump has saved a position, so a back control can appear.
     */
    private final SignalFactory.SignalImpl<Void> _newPositionSavedSignal = new SignalFactory.SignalImpl<Void>();
    /**
     * Fired after goToLastSavedPosition has restored a position.
     */
    private final SignalFactory.SignalImpl<Void> _navigatedBackSignal = new SignalFactory.SignalImpl<Void>();
    /**
     * Used as a stack: push and pop both work at the head, so the most recent jump comes back
     * first.
     */
    private final Deque<ScrollPosition> _savedPositions = new ArrayDeque<ScrollPosition>();
    private Folio _folio;

    @Inject
    public NavigationController() {
    }

    /**
     * Starts a new history of saved positions.
     */
    public synchronized void setCurrentFolio(Folio folio) {
        _folio = folio;
        // Saved positions belong to the folio they came from, so a new folio starts with none to
        // go back to.
        _savedPositions.clear();
    }

    public synchronized Folio getCurrentFolio() {
        return _folio;
    }

    public Signal<Void> getNewPositionSavedSignal() {
        return _newPositionSavedSignal;
    }

    public Signal<Void> getNavigatedBackSignal() {
        return _navigatedBackSignal;
    }

    /**
     * The index of the article the folio is at; the beginning is the last article of a
     * right-binding folio.
     */
    public synchronized int getCurrentArticleIndex() {
        ScrollPosition position = _folio.getScrollPosition();
        // BEGINNING carries no article index of its own. For example, a right-binding folio with 5
        // articles begins at index 4, and a left-binding one at 0.
        if (position.equals(ScrollPosition.BEGINNING)) {
            return _folio.isRightBinding() ? _folio.getArticles().size() - 1 : 0;
        }
        return position.getFocusIndex();
    }

    /**
     * Returns false, and stays, when the folio has no article at that index.
     */
    public boolean goToArticle(int index) {
        Folio folio = getCurrentFolio();
        // With 5 articles only 0 to 4 pass. A fling past either end gets false here and the
        // position is left as it was.
        if (folio == null || index < 0 || index >= folio.getArticles().size()) {
            return false;
        }
        folio.setScrollPosition(new ScrollPosition(index));
        return true;
    }

    /**
     * A jump from the table of contents: the position left is saved first.
     */
    public void jumpToArticle(int index) {
        ScrollPosition left;
        synchronized (this) {
            // Choosing the article already shown saves nothing, so going back never lands where
            // the reader already is.
            if (_folio == null || index == getCurrentArticleIndex()) {
                return;
            }
            left = _folio.getScrollPosition();
        }
        // goToArticle runs outside this lock and takes it again on its own. The position is pushed
        // only when the move worked, so an out-of-range index leaves no entry behind.
        if (goToArticle(index)) {
            synchronized (this) {
                _savedPositions.push(left);
            }
            // Dispatched outside the lock, so a handler can call canGoToPreviousReadingPosition
            // without blocking.
            _newPositionSavedSignal.dispatch(null);
        }
    }

    public synchronized boolean canGoToPreviousReadingPosition() {
        return !_savedPositions.isEmpty();
    }

    /**
     * Returns to the position saved last, if any.
     */
    public void goToLastSavedPosition() {
        ScrollPosition position;
        synchronized (this) {
            if (_savedPositions.isEmpty()) {
                return;
            }
            position = _savedPositions.pop();
        }
        // Applied outside the lock, as in goToArticle, so views reacting to the new position can
        // call back into this controller.
        _folio.setScrollPosition(position);
        _navigatedBackSignal.dispatch(null);
    }

    /**
     * Opens the library and closes the reader.
     */
    public void gotoLibrary() {
        Activity reader = MainApplication.getCurrentActivity();
        // With no current activity, nothing is opened or closed.
        if (reader != null) {
            reader.startActivity(new Intent(reader, LibraryActivity.class));
            reader.finish();
        }
    }
}
