/*
 * Logs in through the injected provider. When that provider is also an EntitlementService, its
 * entitlements are keyed by product id, and each folio whose product id matches gets a descriptor
 * carrying only its id and the entitlement's type and subscriber fields. The model is persisted
 * only if some folio reported a change.
 */
package pt.impresa.blitz.library.operation;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import pt.impresa.blitz.auth.AuthenticationProvider;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.entitlement.Entitlement;
import pt.impresa.blitz.entitlement.EntitlementService;
import pt.impresa.blitz.entitlement.exceptions.EntitlementException;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.vo.FolioDescriptor;

/**
 * Signs in, then applies the user's entitlements to the library's folios.
 */
public class SignIn extends Operation<Void> {

    String _user;
    String _password;

    @Inject
    LibraryModel _libraryModel;
    @Inject
    AuthenticationProvider _authenticationProvider;

    @Inject
    SignIn() {
        super(true);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        setOwner(_libraryModel);
    }

    /**
     * A failed login ends the operation with its throwable. Entitlements that cannot be read
     * leave the folios as they are; the user stays signed in.
     */
    @Override
    protected void doWork() throws Throwable {

        _authenticationProvider.login(_user, _password);

        // The content viewer's provider has no entitlements.
        if (!(_authenticationProvider instanceof EntitlementService)) {
            return;
        }

        final List<Entitlement> entitlements;
        try {
            entitlements = ((EntitlementService) _authenticationProvider).getEntitlements();
        } catch (EntitlementException e) {
            DpsLog.e(DpsLogCategory.AUTHENTICATION, e, "Signed in, but the entitlements could not be read.");
            return;
        }

        final Map<String, Entitlement> entitlementsByProduct = new HashMap<String, Entitlement>();
        for (final Entitlement entitlement : entitlements) {
            // With two entitlements for one product, the later one in the list wins.
            entitlementsByProduct.put(entitlement.productId, entitlement);
        }

        boolean libraryChanged = false;

        for (final Folio folio : _libraryModel.getFolios().values()) {

            // A folio with a null or empty product id never matches, even if some entitlement has
            // an empty productId.
            final Entitlement entitlement = Strings.isNullOrEmpty(folio.getProductId())
                    ? null : entitlementsByProduct.get(folio.getProductId());

            if (entitlement != null) {
                final FolioDescriptor folioDescriptor = new FolioDescriptor();
                folioDescriptor.id = folio.getId();
                // nullToEmpty turns absent entitlement values into empty strings, so these
                // descriptor fields are never null.
                folioDescriptor.entitlementType = Strings.nullToEmpty(entitlement.type);
                folioDescriptor.subscriberId = Strings.nullToEmpty(entitlement.subscriberId);
                folioDescriptor.subscriberType = Strings.nullToEmpty(entitlement.subscriberType);
                // updateWith comes first in the or, so it runs for every entitled folio; reversed,
                // short-circuiting would skip it once libraryChanged is true.
                libraryChanged = folio.updateWith(_key, folioDescriptor) || libraryChanged;
            }

        }

        if (libraryChanged) {
            // When no folio changed, nothing is written.
            _libraryModel.persist();
        }
    }
}
