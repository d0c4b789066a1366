package pt.impresa.blitz.folioview.controller;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.model.Folio;

/**
 * TODO issue 6
 */
@Singleton
public class ViewControllerFactory {

    @Inject
    public ViewControllerFactory() {
    }

    public HudViewController createHudViewController(Activity activity, Folio folio) {
        return new HudViewController();
    }

    public FolioViewController createFolioController(Folio folio, Activity activity) {
        return new FolioViewController();
    }
}
