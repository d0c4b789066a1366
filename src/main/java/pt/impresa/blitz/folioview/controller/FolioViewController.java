package pt.impresa.blitz.folioview.controller;

import android.view.View;

/**
 * TODO issue 6
 */
public class FolioViewController {

    public View getView() {
        return null;
    }

    public void onDestroy() {
    }
}
