/*
 * Signs the user out, then brings the library's folios into line with that state. With the Adobe
 * content viewer setting on, it cancels downloads and removes every folio that is not installed.
 * Otherwise it indexes folios by product id, cancels downloads of paid folios that have an
 * entitlement type, and, when online, applies each fetched entitlement to its folios and clears
 * the type on those left unmatched. If it is offline or the fetch throws, it only clears folios
 * typed "integrator". The library is persisted only when some folio update reports a change.
 */
package pt.impresa.blitz.library.operation;

import com.google.common.base.Strings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import pt.impresa.blitz.auth.AuthenticationProvider;
import pt.impresa.blitz.configuration.SettingsService;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.entitlement.Entitlement;
import pt.impresa.blitz.entitlement.EntitlementService;
import pt.impresa.blitz.entitlement.exceptions.EntitlementException;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.vo.FolioDescriptor;
import pt.impresa.blitz.persistence.PersistenceManager;
import pt.impresa.blitz.utils.NetworkUtils;

/**
 *
 * Signs out and updates the entitlement data of the folios in the user's library.
 *
 */
public class SignOut extends Operation<Void> {

    /**
     * The only entitlement type cleared when the server's entitlement list cannot be fetched.
     */
    private static final String INTEGRATOR_ENTITLEMENT_TYPE = "integrator";

    @Inject
    AuthenticationProvider _authenticationProvider;
    @Inject
    NetworkUtils _networkUtils;
    @Inject
    PersistenceManager _persistenceManager;
    @Inject
    EntitlementService _entitlementService;
    @Inject
    LibraryModel _libraryModel;
    @Inject
    SettingsService _settingsService;

    /**
     * Used by the injection adapter, which then sets the injected fields.
     */
    @SuppressWarnings("unused")
    protected SignOut() {
        super(true);
    }

    @Override
    public void postConstruct() {

        super.postConstruct();
        setOwner(_libraryModel);

    }

    @Override
    protected void doWork() throws Throwable {

        // Accumulates the boolean results of updateWith so that persist runs only if at least one
        // folio changed.
        boolean libraryChanged = false;

        // Logs out before either branch runs, so both the viewer path and the entitlement path
        // work on a signed-out state.
        _authenticationProvider.logout();

        if (_settingsService.isAdobeContentViewer()) {
            doWorkForAdobeContentViewer();
            return;
        }

        // Several folios can share a product id; because this is a set multimap, adding the same
        // folio twice under one id keeps a single entry.
        final Multimap<String, Folio> folios = HashMultimap.create();  // map by product id

        // cancel pending downloads of paid folios that carry an entitlement type

        for (final Folio folio : _libraryModel.getFolios().values()) {

            // Folios without a product id are left out of the index, so this path never cancels,
            // updates or clears them.
            if (!Strings.isNullOrEmpty(folio.getProductId())) {

                folios.put(folio.getProductId(), folio);

                if (!folio.isFree() && folio.isDownloading() && folio.getEntitlementType() != null) {

                    final Operation currentStateChangingOperation = folio.getCurrentStateChangingOperation();

                    if (currentStateChangingOperation != null &&
                            currentStateChangingOperation instanceof BaseFolioDownload) {
                        currentStateChangingOperation.cancel();
                    }

                }

            }

        }

        if (_networkUtils.isOnline()) {

            boolean neededForce = false;

            try {

                final List<Entitlement> entitlements = _entitlementService.getEntitlements();

                // A null list skips both the update pass and the clearing pass, so nothing changes
                // and nothing is persisted.
                if (entitlements != null) {

                    for (final Entitlement entitlement : entitlements) {

                        // For an unknown product id, the multimap returns an empty collection, not
                        // null.
                        final Collection<Folio> matchingFolios = folios.get(entitlement.productId);

                        if (!matchingFolios.isEmpty()) {

                            for (final Folio folio : matchingFolios) {

                                final FolioDescriptor folioDescriptor = new FolioDescriptor();
                                folioDescriptor.id = folio.getId();
                                folioDescriptor.entitlementType = Strings.nullToEmpty(entitlement.type);
                                folioDescriptor.subscriberId = Strings.nullToEmpty(entitlement.subscriberId);
                                folioDescriptor.subscriberType = Strings.nullToEmpty(entitlement.subscriberType);

                                // updateWith is called before the ||, so it runs for every folio
                                // even after libraryChanged is already true.
                                libraryChanged = folio.updateWith(_key, folioDescriptor) || libraryChanged;

                            }

                            // Done after the inner loop, since removing keys while iterating this
                            // view would break the iteration; it leaves only unmatched folios in
                            // the map for the clearing pass.
                            folios.removeAll(entitlement.productId);

                        } else {

                            // This also fires when a product id appears twice in the list, because
                            // the first match already removed it from the map.
                            DpsLog.e(
                                DpsLogCategory.AUTHENTICATION,
                                "A pending update for folio with product id %s" +
                                    "could not complete because the folio could not be found.",
                                entitlement.productId
                            );

                        }

                    }

                    // clear the entitlement type of the folios left without a matching entitlement

                    for (final Folio folio : folios.values()) {

                        // Example: folios A (id p1) and B (id p2) with entitlements only for p1
                        // means A takes p1's type while B gets an empty type.
                        final FolioDescriptor folioDescriptor = new FolioDescriptor();
                        folioDescriptor.id = folio.getId();
                        folioDescriptor.entitlementType = "";

                        libraryChanged = folio.updateWith(_key, folioDescriptor) || libraryChanged;

                    }

                }

            } catch (EntitlementException e) {

                // Any updates made before the exception still count in libraryChanged, and the
                // folios already matched are no longer in the map.
                DpsLog.e(DpsLogCategory.AUTHENTICATION, e, "exception while trying to get entitlements.");

                // entitlements are unattainable; let's clear only the integrator folios

                neededForce = clearIntegratorEntitlements(folios.values());

            }

            // neededForce is only set by the catch block; in the normal path this depends on
            // libraryChanged alone.
            if (libraryChanged || neededForce) {

                _libraryModel.persist();

            }

        } else {

            // entitlements are unattainable; let's clear only the integrator folios

            final boolean neededForce = clearIntegratorEntitlements(folios.values());

            if (neededForce) {

                _libraryModel.persist();

            }

        }

    }

    /**
     * Cancels every folio's running download first, then removes each folio that is not installed,
     * persists the library, and unpersists each removed folio.
     */
    private void doWorkForAdobeContentViewer() throws Throwable {

        final List<Folio> deadFolios = new ArrayList<>();

        for (Folio folio : _libraryModel.getFolios().values()) {

            Operation operation = folio.getCurrentStateChangingOperation();

            if (operation instanceof BaseFolioDownload) {
                operation.cancel();
            }

            if (!folio.isInstalled()) {
                deadFolios.add(folio);
            }

        }

        // The library is persisted only after removal, and each folio is unpersisted only after
        // that.
        if (deadFolios.size() > 0) {
            _libraryModel.removeFolios(_key, deadFolios);
            _libraryModel.persist();
            for (Folio deadFolio : deadFolios) {
                deadFolio.unpersist();
            }
        }
    }

    private boolean clearIntegratorEntitlements(final Collection<Folio> folios) {

        boolean forceLibraryChange = false;

        for (final Folio folio : folios) {

            // Calling equals on the constant means a folio with a null entitlement type is simply
            // skipped.
            if (INTEGRATOR_ENTITLEMENT_TYPE.equals(folio.getEntitlementType())) {

                final FolioDescriptor folioDescriptor = new FolioDescriptor();
                folioDescriptor.id = folio.getId();
                folioDescriptor.entitlementType = "";

                // true if any folio was changed by the update
                forceLibraryChange = folio.updateWith(_key, folioDescriptor) || forceLibraryChange;

            }

        }

        return forceLibraryChange;

    }

}
