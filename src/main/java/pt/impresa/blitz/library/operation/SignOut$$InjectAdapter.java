/*
 * Supplies SignOut instances to a Dagger object graph. attach looks up bindings for the six
 * service types SignOut receives and for the member injection of its Operation superclass, and
 * getDependencies reports all seven to the linker. get builds a SignOut and fills its fields
 * through injectMembers. attach must run before get or injectMembers, because the binding fields
 * stay null until it does.
 */
package pt.impresa.blitz.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pt.impresa.blitz.auth.AuthenticationProvider;
import pt.impresa.blitz.configuration.SettingsService;
import pt.impresa.blitz.entitlement.EntitlementService;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.persistence.PersistenceManager;
import pt.impresa.blitz.utils.NetworkUtils;

/**
 * Dagger {@link dagger.internal.Binding} that creates {@link SignOut} instances
 * and injects their members.
 */

public final class SignOut$$InjectAdapter extends Binding<SignOut>
                                           implements MembersInjector<SignOut>, Provider<SignOut> {

    /**
     * Each field holds the linker's binding for one injected SignOut field, and injectMembers
     * reads its value from it.
     */
    private Binding<AuthenticationProvider> _authenticationProvider;
    private Binding<EntitlementService> _entitlementService;
    private Binding<LibraryModel> _libraryModel;
    private Binding<NetworkUtils> _networkUtils;
    private Binding<PersistenceManager> _persistenceManager;
    private Binding<SettingsService> _settingsService;
    /**
     * Resolved by its "members/" key, so it only injects the fields declared in Operation and
     * never constructs an Operation.
     */
    private Binding<Operation> operationBinding;

    /**
     * Registers the class name as the provide key and the "members/"-prefixed name as the members
     * key; false marks the binding as not a singleton, so every get returns a new SignOut.
     */
    public SignOut$$InjectAdapter() {
        super(
            "pt.impresa.blitz.library.operation.SignOut",
            "members/pt.impresa.blitz.library.operation.SignOut",
            false,
            SignOut.class
        );
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {

        _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding(
            "pt.impresa.blitz.auth.AuthenticationProvider",
            SignOut.class
        );
        _entitlementService = (Binding<EntitlementService>) linker.requestBinding(
            "pt.impresa.blitz.entitlement.EntitlementService",
            SignOut.class
        );
        _libraryModel = (Binding<LibraryModel>) linker.requestBinding(
            "pt.impresa.blitz.library.model.LibraryModel",
            SignOut.class
        );
        _networkUtils = (Binding<NetworkUtils>) linker.requestBinding(
            "pt.impresa.blitz.utils.NetworkUtils",
            SignOut.class
        );
        _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding(
            "pt.impresa.blitz.persistence.PersistenceManager",
            SignOut.class
        );
        _settingsService = (Binding<SettingsService>) linker.requestBinding(
            "pt.impresa.blitz.configuration.SettingsService",
            SignOut.class
        );
        // The "members/" key requests field injection of the superclass rather than an Operation
        // provider.
        operationBinding = (Binding<Operation>) linker.requestBinding(
            "members/pt.impresa.blitz.library.operation.Operation",
            SignOut.class,
            false,
            true
        );

    }

    @Override
    public void getDependencies(Set<Binding<?>> injectionBindings, Set<Binding<?>> dependencies) {

        // All seven bindings go into dependencies and none into injectionBindings, since this
        // adapter has no bindings of its own to report.
        dependencies.add(_authenticationProvider);
        dependencies.add(_entitlementService);
        dependencies.add(_libraryModel);
        dependencies.add(_networkUtils);
        dependencies.add(_persistenceManager);
        dependencies.add(_settingsService);
        dependencies.add(operationBinding);

    }

    @Override
    public SignOut get() {

        // Calls the protected no-argument constructor, which this adapter can reach because it
        // shares SignOut's package.
        final SignOut result = new SignOut();

        injectMembers(result);

        return result;

    }

    /*
     * Also injects the members declared in the Operation superclass.
     */
    @Override
    public void injectMembers(SignOut signOut) {

        signOut._authenticationProvider = _authenticationProvider.get();
        signOut._entitlementService = _entitlementService.get();
        signOut._libraryModel = _libraryModel.get();
        signOut._networkUtils = _networkUtils.get();
        signOut._persistenceManager = _persistenceManager.get();
        signOut._settingsService = _settingsService.get();

        // Runs after SignOut's own six fields are set, so the superclass fields are filled last.
        operationBinding.injectMembers(signOut);

    }

}
