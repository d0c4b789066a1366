package pt.impresa.blitz.library.model;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * TODO issue 3
 */
@Singleton
public class LibraryViewModel {

    private final SignalFactory.SignalImpl<Void> _changedSignal = new SignalFactory.SignalImpl<Void>();

    @Inject
    public LibraryViewModel() {
    }

    public Signal<Void> getChangedSignal() {
        return _changedSignal;
    }

    public List<Folio> getDisplayableFolios() {
        return new ArrayList<Folio>();
    }

    public void updateDisplayableFolios() {
    }
}
