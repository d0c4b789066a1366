package pt.impresa.blitz.library;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pt.impresa.blitz.library.preview.FolioPreviewProvider;

/**
 * A binding for {@link PreviewCachingStrategyFactory}s which can both provide instances and inject their members.
 */
public final class PreviewCachingStrategyFactory$$InjectAdapter extends Binding<PreviewCachingStrategyFactory>
        implements Provider<PreviewCachingStrategyFactory>, MembersInjector<PreviewCachingStrategyFactory> {
    /**
     * Set only in attach, so get() and injectMembers need attach to have run first.
     */
    private Binding<FolioPreviewProvider> folioPreviewProviderBinding;

    /**
     * Creates a new binding.
     */
    public PreviewCachingStrategyFactory$$InjectAdapter() {
        // The members key is the provides key with a "members/" prefix. The true flag makes the
        // linker keep one instance, matching the @Singleton on the class.
        super(
                "pt.impresa.blitz.library.PreviewCachingStrategyFactory",  // provides
                "members/pt.impresa.blitz.library.PreviewCachingStrategyFactory",  // members
                true,  // singleton
                PreviewCachingStrategyFactory.class  // type
        );
    }

    /**
     * Configure binding dependencies.
     *
     * @param bindings The registry.
     */
    @Override
    public void attach(Linker bindings) {
        // Field dependency, keyed by its type name
        folioPreviewProviderBinding = (Binding<FolioPreviewProvider>) bindings.requestBinding("pt.impresa.blitz.library.preview.FolioPreviewProvider", PreviewCachingStrategyFactory.class);
    }

    /**
     * Provide additional dependencies.
     *
     * @param getBindings The getBindings.
     * @param injectMembersBindings The injectMembersBindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Field dependencies
        injectMembersBindings.add(folioPreviewProviderBinding);
    }

    /**
     * Provides an instantiated {@code PreviewCachingStrategyFactory} which has it's members injected as well.
     *
     * @return an instance of {@code PreviewCachingStrategyFactory}.
     */
    @Override
    public PreviewCachingStrategyFactory get() {
        // The constructor takes no arguments, so the preview provider is set only by
        // injectMembers. A factory built without that step would hand create() a null provider.
        PreviewCachingStrategyFactory result = new PreviewCachingStrategyFactory();
        injectMembers(result);
        return result;
    }

    /**
     * We provide manually field injection.
     *
     * @param object The object on which field injection should be made.
     */
    @Override
    public void injectMembers(PreviewCachingStrategyFactory object) {
        // Inject fields here
        object._folioPreviewProvider = folioPreviewProviderBinding.get();
    }
}
