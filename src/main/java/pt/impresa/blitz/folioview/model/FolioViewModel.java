/*
 * Holds the folio the reader shows and the orientation it was laid out for. Folio changes go out
 * through a signal with the old and new values; orientation is only stored. The requested
 * orientation comes from the current folio.
 */
package pt.impresa.blitz.folioview.model;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.foliomodel.SupportedOrientations;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.Orientation;
import pt.impresa.blitz.signal.ChangeSignalMessage;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * What the reader shows: the current folio, and the device orientation it was laid out for.
 */
@Singleton
public class FolioViewModel {

    /**
     * Each message carries the previous folio and the new one, so handlers can detach from the old
     * folio before attaching to the new one.
     */
    private final SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal =
            new SignalFactory.SignalImpl<ChangeSignalMessage<Folio>>();
    private Folio _currentFolio;
    /**
     * Only stored here. Setting it fires no signal, so readers must poll the getter.
     */
    private Orientation _currentOrientation;

    @Inject
    public FolioViewModel() {
    }

    public Folio getCurrentFolio() {
        return _currentFolio;
    }

    /**
     * Dispatches the change when another folio becomes current.
     */
    public void setCurrentFolio(Folio folio) {
        Folio old = _currentFolio;
        _currentFolio = folio;
        // Compared by identity: setting the same folio twice dispatches once. Going from null to a
        // folio dispatches with null as the old value.
        if (old != folio) {
            _currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(old, folio));
        }
    }

    public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal() {
        return _currentFolioChangedSignal;
    }

    public Orientation getCurrentOrientation() {
        return _currentOrientation;
    }

    public void setCurrentOrientation(Orientation orientation) {
        _currentOrientation = orientation;
    }

    /**
     * The current folio's orientations; NONE without a folio, or when it declares none that the
     * viewer supports.
     */
    public SupportedOrientations getOrientationToRequest() {
        return _currentFolio == null ? SupportedOrientations.NONE : _currentFolio.getOrientation();
    }
}
