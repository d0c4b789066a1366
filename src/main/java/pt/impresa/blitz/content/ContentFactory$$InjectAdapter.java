package pt.impresa.blitz.content;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pt.impresa.blitz.folioview.controller.FolioViewUtils;
import pt.impresa.blitz.folioview.model.FolioViewModel;
import pt.impresa.blitz.image.BitmapFactory;
import pt.impresa.blitz.pdf.PdfManager;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.utils.ActivityLifecycleService;

/**
 * A {@code Binding<ContentFactory>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Owning the dependency links to {@code ContentFactory}'s
 *     dependencies.
 * <li>Being a {@code MembersInjector<ContentFactory>} in order to support
 *     field and method injections on {@code ContentFactory}.
 * <li>Being a {@code Provider<ContentFactory>} in order to support injections
 *     of the same type.
 * </ul>
 */
public final class ContentFactory$$InjectAdapter extends Binding<ContentFactory>
    implements MembersInjector<ContentFactory>, Provider<ContentFactory>    {
  /**
   * These bindings stay null until attach runs, so get and injectMembers work only after linking.
   */
  private Binding<RendererFactory> _rendererFactory;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<PdfManager> _pdfManager;
  private Binding<FolioViewModel> _folioViewModel;
  private Binding<SignalFactory> _signalFactory;
  private Binding<ActivityLifecycleService> _activityLifecycleService;

  public ContentFactory$$InjectAdapter() {
    // The keys are the class name for providing and the members/ name for field injection. The
    // true flag matches the singleton annotation on ContentFactory.
    super("pt.impresa.blitz.content.ContentFactory", "members/pt.impresa.blitz.content.ContentFactory", true, ContentFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The string keys must match the dependencies' fully qualified class names.
    // ContentFactory.class is passed as the type that requests each binding.
    _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("pt.impresa.blitz.content.RendererFactory", ContentFactory.class);
    _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("pt.impresa.blitz.folioview.controller.FolioViewUtils", ContentFactory.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("pt.impresa.blitz.image.BitmapFactory", ContentFactory.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("pt.impresa.blitz.pdf.PdfManager", ContentFactory.class);
    _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("pt.impresa.blitz.folioview.model.FolioViewModel", ContentFactory.class);
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("pt.impresa.blitz.signal.SignalFactory", ContentFactory.class);
    _activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("pt.impresa.blitz.utils.ActivityLifecycleService", ContentFactory.class);
  }

  /**
   * Used internally to get dependencies at injection time, prior to
   * invoking the injections methods on this type instance and its
   * supertype(s).
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into injectMembersBindings and none into getBindings, because the
    // constructor takes no arguments and all seven arrive through field injection.
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_folioViewModel);
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_activityLifecycleService);
  }

  /**
   * Since the constructor is marked {@code Inject} for using it as an instance creator,
   * a {@code Provider} has been set up for the injected property.
   */
  @Override
  public ContentFactory get() {
    // The instance is complete only after injectMembers returns. Until then every injected field
    // is null.
    ContentFactory result = new ContentFactory();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<ContentFactory>}.
   */
  @Override
  public void injectMembers(ContentFactory object) {
    // This writes the fields directly, so they must stay non-private and ContentFactory must stay
    // in this package.
    object._rendererFactory = _rendererFactory.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._pdfManager = _pdfManager.get();
    object._folioViewModel = _folioViewModel.get();
    object._signalFactory = _signalFactory.get();
    object._activityLifecycleService = _activityLifecycleService.get();
  }
}
