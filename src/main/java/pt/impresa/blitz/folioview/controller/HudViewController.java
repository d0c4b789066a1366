/*
 * Shows and hides the activity's action bar over the reader's pages and hides it on a timer that
 * runs on the UI thread. The same runnable serves every timer, so one pending hide at most can be
 * found and dropped.
 */
package pt.impresa.blitz.folioview.controller;

import android.app.ActionBar;
import android.app.Activity;

import pt.impresa.blitz.utils.concurrent.ThreadUtils;

/**
 * The reader's heads-up display: the activity's action bar, shown and hidden over the pages.
 */
public class HudViewController {

    /**
     * How long startHudTimer waits before hiding the bar.
     */
    static final long HUD_TIMEOUT_MS = 3000;

    private final ActionBar _actionBar;
    private final ThreadUtils _threadUtils;

    /**
     * One runnable for the controller's lifetime: removeFromUiThread finds the pending hide by
     * this instance, so a fresh runnable per call could not be cancelled.
     */
    private final Runnable _hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideHud();
        }
    };

    HudViewController(Activity activity, ThreadUtils threadUtils) {
        _actionBar = activity.getActionBar();
        // Shows the up affordance on the action bar for as long as this controller's activity
        // lives.
        _actionBar.setDisplayHomeAsUpEnabled(true);
        _threadUtils = threadUtils;
    }

    public void showHud() {
        _actionBar.show();
    }

    /**
     * Also drops a pending timer.
     */
    public void hideHud() {
        _threadUtils.removeFromUiThread(_hideRunnable);
        _actionBar.hide();
    }

    public boolean hudIsVisible() {
        return _actionBar.isShowing();
    }

    /**
     * Hides the HUD after a few seconds; a timer started again waits anew.
     */
    public void startHudTimer() {
        _threadUtils.postOnUiThread(_hideRunnable, HUD_TIMEOUT_MS, true);
    }
}
