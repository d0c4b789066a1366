/*
 * Keeps a sorted snapshot of the library model's folios and tells listeners through a Void signal
 * each time the snapshot is rebuilt. The add and remove signals of the model's folio map subscribe
 * and unsubscribe this object on each folio's own change signal. Any of the three signals then
 * calls updateDisplayableFolios. The snapshot is swapped whole under the object's lock and readers
 * get a copy, so the sorting itself runs outside the lock.
 */
package pt.impresa.blitz.library.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.PropertyChange;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.signal.collection.SignalingMap;

/**
 * What the library screen shows: the library's folios, newest publication date first (folios
 * without one last). Recomputed, with a change dispatched, when the library gains or loses
 * folios or one of them changes.
 */
@Singleton
public class LibraryViewModel {

    private static final Comparator<Folio> NEWEST_FIRST = new Comparator<Folio>() {
        @Override
        public int compare(Folio a, Folio b) {
            Date dateA = a.getPublicationDate();
            Date dateB = b.getPublicationDate();
            if (dateA == null || dateB == null) {
                // Two null dates compare equal; a null date sorts after any real date, because the
                // method returns 1 when only dateA is null.
                return dateA == dateB ? 0 : (dateA == null ? 1 : -1);
            }
            // The arguments are reversed to get descending order: a newer dateA makes
            // dateB.compareTo(dateA) negative, so a comes first.
            return dateB.compareTo(dateA);
        }
    };

    private final SignalFactory.SignalImpl<Void> _changedSignal = new SignalFactory.SignalImpl<Void>();
    private final LibraryModel _libraryModel;
    /**
     * Replaced, never changed in place, so a copy taken under the lock always sees the result of
     * one whole sort.
     */
    private List<Folio> _displayableFolios;

    private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler =
            new Signal.Handler<List<PropertyChange<Folio>>>() {
                @Override
                public void onDispatch(List<PropertyChange<Folio>> changes) {
                    updateDisplayableFolios();
                }
            };

    private final Signal.Handler<List<Folio>> _foliosAddedHandler = new Signal.Handler<List<Folio>>() {
        @Override
        public void onDispatch(List<Folio> folios) {
            for (Folio folio : folios) {
                // Each new folio is subscribed before the rebuild, so its later changes also
                // trigger a rebuild.
                folio.getChangedSignal().add(_folioChangedHandler);
            }
            updateDisplayableFolios();
        }
    };

    private final Signal.Handler<List<Folio>> _foliosRemovedHandler = new Signal.Handler<List<Folio>>() {
        @Override
        public void onDispatch(List<Folio> folios) {
            for (Folio folio : folios) {
                folio.getChangedSignal().remove(_folioChangedHandler);
            }
            updateDisplayableFolios();
        }
    };

    @Inject
    public LibraryViewModel(LibraryModel libraryModel) {
        _libraryModel = libraryModel;
        SignalingMap<String, Folio> folios = libraryModel.getFolios();
        folios.getAddSignal().add(_foliosAddedHandler);
        folios.getRemoveSignal().add(_foliosRemovedHandler);
        // Existing folios are subscribed here; folios added later are subscribed by the add
        // handler registered just above.
        for (Folio folio : folios.clone().values()) {
            folio.getChangedSignal().add(_folioChangedHandler);
        }
        _displayableFolios = sortedFolios();
    }

    public Signal<Void> getChangedSignal() {
        return _changedSignal;
    }

    /**
     * A new list on each call.
     */
    public synchronized List<Folio> getDisplayableFolios() {
        return new ArrayList<Folio>(_displayableFolios);
    }

    public void updateDisplayableFolios() {
        List<Folio> folios = sortedFolios();
        synchronized (this) {
            _displayableFolios = folios;
        }
        // Dispatched outside the lock, so handlers never run while it is held.
        _changedSignal.dispatch(null);
    }

    private List<Folio> sortedFolios() {
        List<Folio> folios = new ArrayList<Folio>(_libraryModel.getFolios().clone().values());
        // Collections.sort is stable, so folios with equal or missing dates keep the order in
        // which the map's values came.
        Collections.sort(folios, NEWEST_FIRST);
        return folios;
    }
}
