/*
 * Builds the reader's controllers for one activity from the injected singletons. Every
 * FolioViewController it makes gets the same navigation controller, gesture detector and thread
 * utilities, so navigation state carries over between activities.
 */
package pt.impresa.blitz.folioview.controller;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.content.ContentFactory;
import pt.impresa.blitz.folioview.gesture.FolioViewGestureDetector;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.utils.concurrent.ThreadUtils;

/**
 * Makes the reader's controllers for an activity.
 */
@Singleton
public class ViewControllerFactory {

    @Inject
    ContentFactory _contentFactory;
    @Inject
    NavigationController _navigationController;
    @Inject
    FolioViewGestureDetector _gestureDetector;
    /**
     * Shared with the HUD controllers so their hide timers run on the UI thread.
     */
    @Inject
    ThreadUtils _threadUtils;

    @Inject
    public ViewControllerFactory() {
    }

    public HudViewController createHudViewController(Activity activity, Folio folio) {
        return new HudViewController(activity, _threadUtils);
    }

    /**
     * A new controller on each call; only the collaborators passed in are shared.
     */
    public FolioViewController createFolioController(Folio folio, Activity activity) {
        return new FolioViewController(folio, activity, _contentFactory, _navigationController, _gestureDetector,
                _threadUtils);
    }
}
