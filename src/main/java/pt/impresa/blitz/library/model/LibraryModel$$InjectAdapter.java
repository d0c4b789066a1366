/*
 * Dagger binding that builds the singleton LibraryModel. attach looks up, by type name, the
 * SignalFactory and AuthenticationProvider that its constructor needs and seven field
 * dependencies. getDependencies reports these bindings split into constructor and field sets. get
 * calls the constructor and then injectMembers fills the fields. attach must run before get or
 * injectMembers, since every binding field stays null until then.
 */
package pt.impresa.blitz.library.model;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pt.impresa.blitz.auth.AuthenticationProvider;
import pt.impresa.blitz.configuration.SettingsService;
import pt.impresa.blitz.library.operation.OperationFactory;
import pt.impresa.blitz.model.FolioFactory;
import pt.impresa.blitz.persistence.PersistenceManager;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.utils.AssetUtils;
import pt.impresa.blitz.utils.concurrent.BackgroundExecutor;

/**
 * A {@code Binding<LibraryModel>} which can both provide instances and inject their members.
 */
public final class LibraryModel$$InjectAdapter extends Binding<LibraryModel>
        implements Provider<LibraryModel>, MembersInjector<LibraryModel> {
    /**
     * Each of these holds the binding that attach looked up and stays null until attach runs.
     */
    private Binding<PersistenceManager> persistenceManagerBinding;
    private Binding<OperationFactory> operationFactoryBinding;
    private Binding<BackgroundExecutor> executorBinding;
    private Binding<SignalFactory> signalFactoryBinding;
    private Binding<FolioFactory> folioFactoryBinding;
    private Binding<AssetUtils> assetUtilsBinding;
    private Binding<SettingsService> settingsServiceBinding;
    private Binding<AuthenticationProvider> authenticationProviderBinding;
    /**
     * A separate binding for the constructor's SignalFactory argument, requested under the same
     * key as signalFactoryBinding; this one feeds get, while the other feeds the _signalFactory
     * field.
     */
    private Binding<SignalFactory> constructorSignalFactoryBinding;

    /**
     * Creates a new binding.
     */
    public LibraryModel$$InjectAdapter() {
        // Both keys are the fully qualified class name, plain for provision and prefixed with
        // members/ for member injection; true marks the binding as a singleton, matching the
        // @Singleton on LibraryModel.
        super(
                "pt.impresa.blitz.library.model.LibraryModel",  // provides
                "members/pt.impresa.blitz.library.model.LibraryModel",  // members
                true,  // singleton
                LibraryModel.class  // type
        );
    }

    /**
     * Configure binding dependencies.
     *
     * @param bindings The registry.
     */
    @Override
    public void attach(Linker bindings) {
        // Constructor dependencies
        constructorSignalFactoryBinding = (Binding<SignalFactory>) bindings.requestBinding("pt.impresa.blitz.signal.SignalFactory", LibraryModel.class);
        // The constructor takes exactly these two arguments, in this order, so get must pass their
        // values the same way.
        authenticationProviderBinding = (Binding<AuthenticationProvider>) bindings.requestBinding("pt.impresa.blitz.auth.AuthenticationProvider", LibraryModel.class);
        // Field dependencies
        persistenceManagerBinding = (Binding<PersistenceManager>) bindings.requestBinding("pt.impresa.blitz.persistence.PersistenceManager", LibraryModel.class);
        // The field bindings are each requested with LibraryModel.class as the requester, which
        // lets the linker name LibraryModel when a key cannot be resolved.
        operationFactoryBinding = (Binding<OperationFactory>) bindings.requestBinding("pt.impresa.blitz.library.operation.OperationFactory", LibraryModel.class);
        executorBinding = (Binding<BackgroundExecutor>) bindings.requestBinding("pt.impresa.blitz.utils.concurrent.BackgroundExecutor", LibraryModel.class);
        signalFactoryBinding = (Binding<SignalFactory>) bindings.requestBinding("pt.impresa.blitz.signal.SignalFactory", LibraryModel.class);
        folioFactoryBinding = (Binding<FolioFactory>) bindings.requestBinding("pt.impresa.blitz.model.FolioFactory", LibraryModel.class);
        assetUtilsBinding = (Binding<AssetUtils>) bindings.requestBinding("pt.impresa.blitz.utils.AssetUtils", LibraryModel.class);
        settingsServiceBinding = (Binding<SettingsService>) bindings.requestBinding("pt.impresa.blitz.configuration.SettingsService", LibraryModel.class);
    }

    /**
     * Provide additional dependencies.
     *
     * @param getBindings The getBindings.
     * @param injectMembersBindings The injectMembersBindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Constructor dependencies
        getBindings.add(constructorSignalFactoryBinding);
        // Constructor bindings go into getBindings and field bindings into injectMembersBindings,
        // mirroring the split made in attach.
        getBindings.add(authenticationProviderBinding);
        // Field dependencies
        injectMembersBindings.add(persistenceManagerBinding);
        injectMembersBindings.add(operationFactoryBinding);
        injectMembersBindings.add(executorBinding);
        injectMembersBindings.add(signalFactoryBinding);
        injectMembersBindings.add(folioFactoryBinding);
        injectMembersBindings.add(assetUtilsBinding);
        injectMembersBindings.add(settingsServiceBinding);
    }

    /**
     * Provides an instantiated {@code LibraryModel} which has it's members injected as well.
     *
     * @return an instance of {@code LibraryModel}.
     */
    @Override
    public LibraryModel get() {
        // Constructor arguments are resolved first, and the injected fields are still null while
        // the constructor runs, which is why LibraryModel's constructor works only from its
        // parameters.
        LibraryModel result = new LibraryModel(constructorSignalFactoryBinding.get(), authenticationProviderBinding.get());
        // Fills the seven @Inject fields; without this step _executor and _operationFactory stay
        // null, and update, signIn, signOut and subscribe would throw NullPointerException.
        injectMembers(result);
        return result;
    }

    /**
     * We provide manually field injection.
     *
     * @param object The object on which field injection should be made.
     */
    @Override
    public void injectMembers(LibraryModel object) {
        // Inject fields here
        object._persistenceManager = persistenceManagerBinding.get();
        // Each field simply takes whatever its binding's get returns; no field is read during
        // injection, so the order of these assignments does not matter.
        object._operationFactory = operationFactoryBinding.get();
        object._executor = executorBinding.get();
        object._signalFactory = signalFactoryBinding.get();
        object._folioFactory = folioFactoryBinding.get();
        object._assetUtils = assetUtilsBinding.get();
        object._settingsService = settingsServiceBinding.get();
    }
}
