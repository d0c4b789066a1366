package pt.impresa.blitz.folioview.controller;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * TODO issue 6
 */
@Singleton
public class NavigationController {

    private final SignalFactory.SignalImpl<Void> _newPositionSavedSignal = new SignalFactory.SignalImpl<Void>();
    private final SignalFactory.SignalImpl<Void> _navigatedBackSignal = new SignalFactory.SignalImpl<Void>();

    @Inject
    public NavigationController() {
    }

    public void setCurrentFolio(Folio folio) {
    }

    public Signal<Void> getNewPositionSavedSignal() {
        return _newPositionSavedSignal;
    }

    public Signal<Void> getNavigatedBackSignal() {
        return _navigatedBackSignal;
    }

    public boolean canGoToPreviousReadingPosition() {
        return false;
    }

    public void goToLastSavedPosition() {
    }

    public void gotoLibrary() {
    }
}
