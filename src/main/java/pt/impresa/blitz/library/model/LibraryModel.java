/*
 * Holds the library state: folios keyed by id and subscriptions keyed by hash key, each loaded
 * once from its DAO on first access. It also starts the update, sign-in, sign-out and subscribe
 * operations that change that state. At most one state-changing operation runs at a time, and
 * registerOperation hands it the current ModificationKey. The mutators check that key by identity,
 * and a new key replaces it when the operation completes. Changes to sign-in state, the active
 * subscription and the current operation go out on the changed signal as PropertyChange lists.
 * Loading takes the load flag's monitor first and then the model's own monitor.
 */
package pt.impresa.blitz.library.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.auth.AuthenticationProvider;
import pt.impresa.blitz.configuration.SettingsService;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.library.operation.LibraryUpdate;
import pt.impresa.blitz.library.operation.Operation;
import pt.impresa.blitz.library.operation.OperationFactory;
import pt.impresa.blitz.library.operation.OperationOwner;
import pt.impresa.blitz.library.operation.SignIn;
import pt.impresa.blitz.library.operation.SignOut;
import pt.impresa.blitz.library.operation.Subscribe;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.FolioFactory;
import pt.impresa.blitz.model.PropertyChange;
import pt.impresa.blitz.model.Subscription;
import pt.impresa.blitz.persistence.PersistenceManager;
import pt.impresa.blitz.purchasing.PurchasingService;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.signal.collection.SignalingHashMap;
import pt.impresa.blitz.signal.collection.SignalingMap;
import pt.impresa.blitz.utils.AssetUtils;
import pt.impresa.blitz.utils.ModificationKey;
import pt.impresa.blitz.utils.concurrent.BackgroundExecutor;

@Singleton
public class LibraryModel implements OperationOwner {

    /**
     * Every registered operation, state-changing or not, keyed by its id; operationComplete
     * removes entries.
     */
    protected final SignalingHashMap<String, Operation<?>> _currentOperations =
            new SignalingHashMap<String, Operation<?>>();
    /**
     * The single running state-changing operation, or null; set only in registerOperation and
     * cleared in operationComplete, both under the model's monitor.
     */
    protected Operation<?> _currentStateChangingOperation = null;
    /**
     * Set to true just before the first load, so the DAO is read at most once, even if that load
     * fails part way.
     */
    private AtomicBoolean _haveLoadedFolios = new AtomicBoolean(false);
    protected AtomicBoolean _haveLoadedSubscriptions = new AtomicBoolean(false);
    /**
     * Starts empty, is filled on first access by _getFolios, and is then changed through addFolios
     * and removeFolios.
     */
    private final SignalingHashMap<String, Folio> _folios =
            new SignalingHashMap<>();
    private final SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> _subscriptions =
            new SignalingHashMap<>();
    /**
     * Stored exactly as given; both the getter and the setter hold the model's monitor.
     */
    private String _serverLastModifiedDate = null;
    /**
     * The open-ended subscription chosen by refreshIsCurrentlySubscribed, or null; it is the only
     * subscription that carries _subscriptionChangedHandler.
     */
    private Subscription _activeSubscription = null;
    /**
     * signOut registers this once on a running LibraryUpdate's removed signal, so the sign-out
     * starts only after the cancelled update is gone.
     */
    private final Signal.Handler<Operation<Void>> _chainedSignOutHandler = new Signal.Handler<Operation<Void>>() {
        @Override
        public void onDispatch(final Operation<Void> operation) {
            _signOut();
        }
    };
    private final Signal.Handler<List<PropertyChange<Subscription>>> _subscriptionChangedHandler = new Signal.Handler<List<PropertyChange<Subscription>>>() {
        @Override
        public void onDispatch(final List<PropertyChange<Subscription>> changes) {
            // refresh runs once for each endDate entry in the batch, so a list holding two endDate
            // changes refreshes twice.
            for (PropertyChange<Subscription> change : changes) {
                if (change.getPropertyName().equals("endDate")) {
                    refreshIsCurrentlySubscribed();
                }
            }
        }
    };
    private final Signal.Handler<Boolean> _authenticationChangedHandler = new Signal.Handler<Boolean>() {
        @Override
        public void onDispatch(final Boolean isSignedIn) {
            // The signal carries only the new state, so the old value is taken as its negation;
            // for isSignedIn true the change reads false to true.
            _changedSignal.dispatch(PropertyChange
                    .createList(LibraryModel.this, "isSignedIn", !isSignedIn, isSignedIn));
        }
    };
    /**
     * Created in the constructor from the passed SignalFactory, because the injected
     * _signalFactory field is not yet set at that point.
     */
    private final SignalFactory.SignalImpl<List<PropertyChange<LibraryModel>>> _changedSignal;
    /**
     * Compared by identity in validateKey, and replaced with a new instance each time a
     * state-changing operation completes.
     */
    protected ModificationKey _modificationKey = new ModificationKey();
    @Inject BackgroundExecutor _executor;
    @Inject PersistenceManager _persistenceManager;
    @Inject OperationFactory _operationFactory;
    @Inject FolioFactory _folioFactory;
    @Inject SettingsService _settingsService;
    @Inject AssetUtils _assetUtils;
    @Inject SignalFactory _signalFactory;

    @Inject
    public LibraryModel(SignalFactory signalFactory, AuthenticationProvider authenticationProvider) {
        this._changedSignal = signalFactory.createSignal();
        this._authenticationProvider = authenticationProvider;
        // Listens to the provider for the model's whole life, turning each authentication change
        // into an isSignedIn property change.
        this._authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);
    }

    public SignalingMap<String, Folio> getFolios() {
        SignalingMap<String, Folio> map;
        try {
            map = _getFolios();
        } catch (final SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
            // On SQLException the error is logged and the map is returned as it stands, which may
            // be empty or partly loaded.
            map = _folios;
        }
        return map;
    }

    private SignalingHashMap<String, Folio> _getFolios() throws SQLException {
        synchronized (_haveLoadedFolios) {
            // getAndSet flips the flag under the flag's monitor, so a second caller waits here and
            // then skips loading; a failed load is not retried.
            if (!_haveLoadedFolios.getAndSet(true)) {
                synchronized (LibraryModel.this) {
                    try {
                        for (final Folio folio : Folio.getDao()) {
                            // A folio is kept if it should persist or has an installed version.
                            // For example, installed version -1 with shouldPersist false is
                            // unpersisted and left out of the map.
                            if (folio.shouldPersist() || folio.getInstalledVersion() > -1) {
                                _folios.put(folio.getId(), folio);
                            } else {
                                folio.unpersist();
                            }

                        }
                    } catch (final SQLException e) {
                        // Errors during the walk are logged and swallowed, leaving in the map any
                        // folios put before the failure.
                        DpsLog.e(DpsLogCategory.DATABASE, e,
                                "There was a problem accessing the Database");
                    }
                }
            }
        }
        return _folios;
    }

    public SignalingMap<Subscription.SubscriptionHashKey, Subscription> getSubscriptions() {
        return _getSubscriptions();
    }

    private SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> _getSubscriptions() {
        synchronized (_haveLoadedSubscriptions) {
            // The same one-time load as for folios, except that the whole load, including the
            // refresh, sits inside the try.
            if (!_haveLoadedSubscriptions.getAndSet(true)) {
                try {
                    synchronized (LibraryModel.this) {
                        for (final Subscription subscription : Subscription.getDao()) {
                            _subscriptions.put(subscription.getHashKey(), subscription);
                        }
                        // This nested call works: refreshIsCurrentlySubscribed calls
                        // _getSubscriptions again, finds the flag already true and just returns
                        // the map, and both monitors are reentrant for this thread.
                        refreshIsCurrentlySubscribed();
                    }
                } catch (final SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e,
                            "There was a problem accessing the Database");
                }
            }
        }
        return _subscriptions;
    }

    public Signal<List<PropertyChange<LibraryModel>>> getChangedSignal() {
        return _changedSignal;
    }

    public void addFolios(final ModificationKey modificationKey, final List<Folio> folios) {
        if (!validateKey(modificationKey)) {
            throw new IllegalArgumentException(
                    "You must have the modificationKey in order to modify this item");
        }
        try {
            // Folios are collected first, so for duplicate ids in the list the last one wins, and
            // the shared map gets a single putAll under the lock.
            final Map<String, Folio> newFolios = new HashMap<>();
            for (final Folio folio : folios) {
                newFolios.put(folio.getId(), folio);
            }
            // Calling _getFolios here loads the DAO contents before the new folios go in, so a
            // later lazy load cannot overwrite them.
            final SignalingHashMap<String, Folio> map = _getFolios();
            synchronized (LibraryModel.this) {
                map.putAll(newFolios);
            }
        } catch (final SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
        }
    }

    /**
     * Accepts either the model's key or a key that every listed folio validates. For example, a
     * non-matching key with folios A and B passes only if both A and B accept it.
     */
    public void removeFolios(final ModificationKey modificationKey, final List<Folio> folios) {
        boolean keyValidated = validateKey(modificationKey);
        if (!keyValidated) {
            // Otherwise every folio must accept the key (an empty list does not)
            for (final Folio folio : folios) {
                keyValidated = folio.validateKey(modificationKey);
                if (!keyValidated) {
                    break;
                }
            }
        }

        if (!keyValidated) {
            throw new IllegalArgumentException(
                    "You must have the modificationKey in order to modify this item");
        }
        try {
            final List<String> keysToRemove = new ArrayList<>();
            for (final Folio folio : folios) {
                keysToRemove.add(folio.getId());
            }
            final SignalingHashMap<String, Folio> map = _getFolios();
            synchronized (LibraryModel.this) {
                // Removal is by id, so any stored folio with a listed id is removed, even if it is
                // a different instance from the one passed in.
                map.removeAll(keysToRemove);
            }
        } catch (final SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
        }
    }

    public void addSubscriptions(final ModificationKey modificationKey,
            final List<Subscription> subscriptions) {
        if (!validateKey(modificationKey)) {
            throw new IllegalArgumentException(
                    "You must have the modificationKey in order to modify this item");
        }
        final Map<Subscription.SubscriptionHashKey, Subscription> newSubscriptions = new HashMap<>();
        for (final Subscription subscription : subscriptions) {
            newSubscriptions.put(subscription.getHashKey(), subscription);
        }
        // Subscriptions are loaded first, as with folios, so the lazy DAO load cannot later
        // replace these entries.
        final SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> map =
                _getSubscriptions();
        synchronized (LibraryModel.this) {
            map.putAll(newSubscriptions);
            // Recomputed under the lock after the change. For example, adding one with a null end
            // date when none was active makes it active and reports isCurrentlySubscribed false to
            // true.
            refreshIsCurrentlySubscribed();
        }
    }

    public void removeSubscriptions(final ModificationKey modificationKey,
            final List<Subscription> subscriptions) {
        if (!validateKey(modificationKey)) {
            throw new IllegalArgumentException(
                    "You must have the modificationKey in order to modify this item");
        }
        final List<Subscription.SubscriptionHashKey> keysToRemove = new ArrayList<>();
        for (final Subscription subscription : subscriptions) {
            keysToRemove.add(subscription.getHashKey());
        }
        final SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> map = _getSubscriptions();
        synchronized (LibraryModel.this) {
            map.removeAll(keysToRemove);
            // If the active subscription was removed, refresh picks another open-ended one or
            // clears it.
            refreshIsCurrentlySubscribed();
        }
    }

    /**
     * Returns null when a state-changing operation is already running or when start reports a
     * double start; the model is passed to the factory as the update's owner.
     */
    public LibraryUpdate update() {
        LibraryUpdate result = null;
        if (getCurrentStateChangingOperation() == null) {
            final LibraryUpdate libraryUpdate = _operationFactory.createUpdate(this);
            try {
                libraryUpdate.start(_executor);
                result = libraryUpdate;
            } catch (final Operation.DoubleStartException e) {
                DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
            }
        }
        return result;
    }

    public SignIn signIn(final String username, final String password) {
        SignIn result = null;
        if (getCurrentStateChangingOperation() == null) {
            // Unlike update and subscribe, the model itself is not passed to the factory here.
            final SignIn signIn = _operationFactory.createSignIn(username, password, null);
            try {
                signIn.start(_executor);
                result = signIn;
            } catch (final Operation.DoubleStartException e) {
                DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
            }
        }
        return result;
    }

    /**
     * Returns null when sign-out is deferred or refused: a running LibraryUpdate is cancelled and
     * sign-out is chained to its removal, while any other state-changing operation leaves nothing
     * started.
     */
    public SignOut signOut() {
        SignOut result = null;
        final Operation<?> currentStateChangingOperation = getCurrentStateChangingOperation();
        if (currentStateChangingOperation == null) {
            result = _signOut();
        } else {
            if (currentStateChangingOperation instanceof LibraryUpdate) {
                ((LibraryUpdate) currentStateChangingOperation).getRemovedSignal().addOnce(
                        _chainedSignOutHandler);
                // The handler is attached before cancel, so a removal caused by the cancel is
                // still caught.
                currentStateChangingOperation.cancel();
            }
        }
        return result;
    }

    private SignOut _signOut() {
        SignOut result = null;
        // Checked again because this also runs from the chained handler, by which time another
        // state-changing operation may have started.
        if (getCurrentStateChangingOperation() == null) {
            final SignOut signOut = _operationFactory.createSignOut();
            try {
                signOut.start(_executor);
                result = signOut;
            } catch (final Operation.DoubleStartException e) {
                DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
            }
        }
        return result;
    }

    final AuthenticationProvider _authenticationProvider;

    public Subscribe subscribe(final String desiredPurchaseProductId,
            final PurchasingService.PurchaseResponse purchaseResponse) {
        Subscribe result = null;
        if (getCurrentStateChangingOperation() == null) {
            final Subscribe subscribe = _operationFactory.createSubscribe(this,
                    desiredPurchaseProductId, purchaseResponse);
            // Assigned before start, so unlike the other starters, a Subscribe is returned even
            // when start throws DoubleStartException.
            result = subscribe;
            try {
                subscribe.start(_executor);
            } catch (final Operation.DoubleStartException e) {
                DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
            }
        }
        return result;
    }

    public synchronized boolean validateKey(final ModificationKey key) {
        // Identity check: only the exact instance handed to the current state-changing operation
        // passes, and a key from a finished operation fails once operationComplete has replaced
        // it.
        return key == _modificationKey;
    }

    public synchronized Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    @Override
    public synchronized void registerOperation(final Operation<?> operation) {
        List<PropertyChange<LibraryModel>> changes = null;
        // A non-state-changing operation is only tracked in _currentOperations and receives no
        // key.
        if (operation.isStateChanging()) {
            if (_currentStateChangingOperation != null) {
                // Enforces a single state-changing operation; the starter methods check
                // getCurrentStateChangingOperation before creating one.
                throw new IllegalArgumentException(
                        "Cannot add a StateChanging Operation when one already exists");
            }
            _currentStateChangingOperation = operation;
            _currentStateChangingOperation.provideKey(_modificationKey);
            changes = PropertyChange.createList(this, "currentStateChangingOperation", null,
                    _currentStateChangingOperation);
        }
        _currentOperations.put(operation.getId(), operation);
        if (changes != null) {
            // Dispatched after the map update and while still holding the model's monitor, since
            // the method is synchronized.
            _changedSignal.dispatch(changes);
        }
    }

    @Override
    public synchronized void operationComplete(final Operation<?> operation) {
        _currentOperations.remove(operation.getId());
        // Only the state-changing operation's completion clears it and rotates the key; any other
        // completion just removes the operation from the map.
        if (_currentStateChangingOperation == operation) {
            _currentStateChangingOperation = null;
            // The fresh key means the one given to the finished operation no longer validates.
            _modificationKey = new ModificationKey();
            final List<PropertyChange<LibraryModel>> changes = PropertyChange.createList(this,
                    "currentStateChangingOperation", operation, null);
            _changedSignal.dispatch(changes);
        }
    }

    public synchronized String getServerLastModifiedDate() {
        return _serverLastModifiedDate;
    }

    public void setServerLastModifiedDate(final ModificationKey modificationKey,
            final String serverLastModifiedDate) {
        if (!validateKey(modificationKey)) {
            throw new IllegalArgumentException(
                    "You must have the modificationKey in order to modify this item");
        }
        synchronized (LibraryModel.this) {
            _serverLastModifiedDate = serverLastModifiedDate;
        }
    }

    public boolean isSignedIn() {
        // Read straight from the provider rather than stored, so it always matches the provider's
        // current state.
        return _authenticationProvider.isAuthenticated();
    }

    public boolean isCurrentlySubscribed() {
        // _activeSubscription is set only by refreshIsCurrentlySubscribed, so the subscriptions
        // are loaded first to give it a value.
        if (!_haveLoadedSubscriptions.get()) {
            _getSubscriptions();
        }
        return _activeSubscription != null;
    }

    /**
     * Makes the first subscription with a null end date, in the map's iteration order, the active
     * one and moves the endDate listener to it; if there is none, the active subscription is
     * cleared.
     */
    private void refreshIsCurrentlySubscribed() {
        boolean found = false;
        boolean changed = false;
        final SignalingHashMap<Subscription.SubscriptionHashKey, Subscription> map = _getSubscriptions();
        synchronized (LibraryModel.this) {
            for (final Subscription subscription : map.values()) {
                if (subscription.getEndDate() == null) {
                    found = true;
                    if (_activeSubscription != subscription) {
                        if (_activeSubscription != null) {
                            _activeSubscription.getChangedSignal().remove(
                                    _subscriptionChangedHandler);
                        }
                        changed = true;
                        _activeSubscription = subscription;
                        _activeSubscription.getChangedSignal().add(_subscriptionChangedHandler);
                    }
                    break;
                }
            }
            // For example, when the active subscription gets an end date and no other open-ended
            // one exists, found stays false, the listener is removed, and the change reads true to
            // false.
            if (!found && _activeSubscription != null) {
                changed = true;
                _activeSubscription.getChangedSignal().remove(_subscriptionChangedHandler);
                _activeSubscription = null;
            }
        }
        // Dispatched outside the lock and only when the active subscription object changed; the
        // old value is always given as !found.
        if (changed) {
            _changedSignal.dispatch(PropertyChange
                    .createList(this, "isCurrentlySubscribed", !found, found));
        }
    }

    /**
     * Subscriptions are saved before folios; an SQLException from any step is logged and skips
     * everything after it.
     */
    public void persist() {
        try {
            final Collection<Subscription> subscriptionList = _getSubscriptions().values();
            for (final Subscription subscription : subscriptionList) {
                subscription.persist();
            }

            // This also triggers the lazy folio load if it has not run yet.
            final Collection<Folio> libraryItems = _getFolios().values();
            for (final Folio libraryItem : libraryItems) {
                libraryItem.persist();
            }

        } catch (final SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e,
                    "Error when trying to persist LibraryModel state to database");
        }
    }
}
