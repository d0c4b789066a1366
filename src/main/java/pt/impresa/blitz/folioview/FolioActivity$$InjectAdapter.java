/*
 * Supplies FolioActivity objects and fills their dependencies for a Dagger 1 object graph. The
 * linker calls attach first, which looks up one binding for each injected field plus a members
 * binding for DpsActivity. getDependencies then reports those bindings so the graph can check and
 * link them. injectMembers copies a value from each binding into the matching activity field and
 * then passes the activity to the DpsActivity binding. get builds a new activity and runs the same
 * injection, so both paths need attach to have run first.
 */
package pt.impresa.blitz.folioview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pt.impresa.blitz.content.ContentFactory;
import pt.impresa.blitz.content.MediaPlaybackManager;
import pt.impresa.blitz.content.RendererFactory;
import pt.impresa.blitz.foliomodel.parser.FolioXmlReader;
import pt.impresa.blitz.folioview.controller.NavigationController;
import pt.impresa.blitz.folioview.controller.ViewControllerFactory;
import pt.impresa.blitz.folioview.gesture.FolioViewGestureDetector;
import pt.impresa.blitz.folioview.gesture.FolioViewGestureListener;
import pt.impresa.blitz.folioview.model.FolioViewModel;
import pt.impresa.blitz.image.BitmapFactory;
import pt.impresa.blitz.image.BitmapPool;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.library.operation.OperationFactory;
import pt.impresa.blitz.pdf.PdfManager;
import pt.impresa.blitz.persistence.PersistenceManager;
import pt.impresa.blitz.utils.DeviceUtils;
import pt.impresa.blitz.utils.DpsActivity;
import pt.impresa.blitz.utils.StorageUtils;
import pt.impresa.blitz.utils.concurrent.BackgroundExecutor;
import pt.impresa.blitz.utils.concurrent.ThreadUtils;

/**
 * A {@code Binding<FolioActivity>} which creates {@link FolioActivity} instances and
 * injects their {@code @Inject} annotated fields, then those of the
 * {@link DpsActivity} super type.
 */
public final class FolioActivity$$InjectAdapter extends Binding<FolioActivity>
    implements MembersInjector<FolioActivity>, Provider<FolioActivity> {
  /**
   * Each field holds the binding that attach resolved for the same-named injected field of
   * FolioActivity. All of them stay null until attach runs, so injectMembers or get called before
   * linking would throw a NullPointerException.
   */
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<NavigationController> _navigationController;
  private Binding<ContentFactory> _contentFactory;
  private Binding<FolioXmlReader> _folioXmlReader;
  private Binding<ViewControllerFactory> _controllerFactory;
  private Binding<LibraryModel> _libraryModel;
  private Binding<OperationFactory> _operationFactory;
  private Binding<BackgroundExecutor> _executor;
  private Binding<FolioViewModel> _viewModel;
  private Binding<RendererFactory> _rendererFactory;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<BitmapPool> _bitmapPool;
  private Binding<PdfManager> _pdfManager;
  private Binding<MediaPlaybackManager> _mediaPlaybackManager;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<StorageUtils> _storageUtils;
  private Binding<FolioViewGestureDetector> _gestureDetector;
  private Binding<FolioViewGestureListener> _gestureListener;
  /**
   * Members-only binding for the DpsActivity super type. injectMembers uses it to fill the fields
   * declared there after this class's own fields are set.
   */
  private Binding<DpsActivity> supertype;

  public FolioActivity$$InjectAdapter() {
    // The first key names the provided type and the second, prefixed with "members/", names the
    // members-injection key. false marks the binding as not a singleton, so each get call builds a
    // new activity.
    super("pt.impresa.blitz.folioview.FolioActivity", "members/pt.impresa.blitz.folioview.FolioActivity", false, FolioActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Every request passes FolioActivity.class as the requesting class, which the linker uses to
    // report who asked for a binding it cannot satisfy. Each unchecked cast relies on the key
    // string naming the same type as the field it is assigned to.
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("pt.impresa.blitz.utils.DeviceUtils", FolioActivity.class);
    _navigationController = (Binding<NavigationController>) linker.requestBinding("pt.impresa.blitz.folioview.controller.NavigationController", FolioActivity.class);
    _contentFactory = (Binding<ContentFactory>) linker.requestBinding("pt.impresa.blitz.content.ContentFactory", FolioActivity.class);
    _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("pt.impresa.blitz.foliomodel.parser.FolioXmlReader", FolioActivity.class);
    _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("pt.impresa.blitz.folioview.controller.ViewControllerFactory", FolioActivity.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("pt.impresa.blitz.library.model.LibraryModel", FolioActivity.class);
    _operationFactory = (Binding<OperationFactory>) linker.requestBinding("pt.impresa.blitz.library.operation.OperationFactory", FolioActivity.class);
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("pt.impresa.blitz.utils.concurrent.BackgroundExecutor", FolioActivity.class);
    _viewModel = (Binding<FolioViewModel>) linker.requestBinding("pt.impresa.blitz.folioview.model.FolioViewModel", FolioActivity.class);
    _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("pt.impresa.blitz.content.RendererFactory", FolioActivity.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("pt.impresa.blitz.image.BitmapFactory", FolioActivity.class);
    _bitmapPool = (Binding<BitmapPool>) linker.requestBinding("pt.impresa.blitz.image.BitmapPool", FolioActivity.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("pt.impresa.blitz.pdf.PdfManager", FolioActivity.class);
    _mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding("pt.impresa.blitz.content.MediaPlaybackManager", FolioActivity.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("pt.impresa.blitz.persistence.PersistenceManager", FolioActivity.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("pt.impresa.blitz.utils.concurrent.ThreadUtils", FolioActivity.class);
    _storageUtils = (Binding<StorageUtils>) linker.requestBinding("pt.impresa.blitz.utils.StorageUtils", FolioActivity.class);
    _gestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding("pt.impresa.blitz.folioview.gesture.FolioViewGestureDetector", FolioActivity.class);
    _gestureListener = (Binding<FolioViewGestureListener>) linker.requestBinding("pt.impresa.blitz.folioview.gesture.FolioViewGestureListener", FolioActivity.class);
    // Uses the "members/" key because only field injection of the super type is wanted, not
    // construction. The false argument lets this binding resolve even when DpsActivity declares no
    // injectable members of its own.
    supertype = (Binding<DpsActivity>) linker.requestBinding("members/pt.impresa.blitz.utils.DpsActivity", FolioActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings, because they are
    // needed only to fill fields. The no-argument constructor used by get needs no bindings.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_navigationController);
    injectMembersBindings.add(_contentFactory);
    injectMembersBindings.add(_folioXmlReader);
    injectMembersBindings.add(_controllerFactory);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_operationFactory);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_viewModel);
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_bitmapPool);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_mediaPlaybackManager);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_storageUtils);
    injectMembersBindings.add(_gestureDetector);
    injectMembersBindings.add(_gestureListener);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FolioActivity get() {
    // Construction and injection are two separate steps, so every field is set before the activity
    // is returned to the caller.
    FolioActivity result = new FolioActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FolioActivity object) {
    // Each get call asks the linked binding for a value. Whether a fresh or a shared instance
    // comes back depends on how that dependency is bound, not on this adapter.
    object._deviceUtils = _deviceUtils.get();
    object._navigationController = _navigationController.get();
    object._contentFactory = _contentFactory.get();
    object._folioXmlReader = _folioXmlReader.get();
    object._controllerFactory = _controllerFactory.get();
    object._libraryModel = _libraryModel.get();
    object._operationFactory = _operationFactory.get();
    object._executor = _executor.get();
    object._viewModel = _viewModel.get();
    object._rendererFactory = _rendererFactory.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._bitmapPool = _bitmapPool.get();
    object._pdfManager = _pdfManager.get();
    object._mediaPlaybackManager = _mediaPlaybackManager.get();
    object._persistenceManager = _persistenceManager.get();
    object._threadUtils = _threadUtils.get();
    object._storageUtils = _storageUtils.get();
    object._gestureDetector = _gestureDetector.get();
    object._gestureListener = _gestureListener.get();
    // The super type's members are injected last, after all of FolioActivity's own fields.
    supertype.injectMembers(object);
  }

}
