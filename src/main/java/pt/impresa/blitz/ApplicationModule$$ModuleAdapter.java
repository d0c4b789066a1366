/*
 * Registers the twelve provider methods of ApplicationModule with the Dagger 1 runtime, so the
 * graph can call them directly without reflection. The adapter carries the module's injects and
 * static-injection lists as string keys and class objects. getBindings fills a key-to-binding map
 * with one nested adapter per provider, and each adapter forwards get() to its provider method.
 * The two adapters whose provider takes a parameter (AuthenticationProvider and
 * ApplicationOpenHelper) resolve that parameter in attach, report it in getDependencies and read
 * it in get, so linking has to finish before any get call.
 */
package pt.impresa.blitz;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.reader.ARApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import pt.impresa.blitz.auth.AuthenticationProvider;
import pt.impresa.blitz.configuration.SettingsService;
import pt.impresa.blitz.content.overlays.AnimatorSetFactory;
import pt.impresa.blitz.folioview.controller.FolioViewUtils;
import pt.impresa.blitz.image.BitmapFactory;
import pt.impresa.blitz.library.operation.BaseFolioDownload;
import pt.impresa.blitz.library.operation.BaseSectionDownload;
import pt.impresa.blitz.library.operation.DownloadManager;
import pt.impresa.blitz.library.operation.FolioArchive;
import pt.impresa.blitz.model.Article;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.OtherFolioPart;
import pt.impresa.blitz.model.Section;
import pt.impresa.blitz.model.Subscription;
import pt.impresa.blitz.pdf.MuPdfLibrary;
import pt.impresa.blitz.persistence.ApplicationOpenHelper;
import pt.impresa.blitz.signal.collection.SignalingArrayList;
import pt.impresa.blitz.signal.collection.SignalingHashMap;

/**
 * Parameterised on ApplicationModule because the base class keeps the module instance. getBindings
 * reads that instance through the inherited module field and passes it into every nested binding.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  /**
   * Members-injection keys, each the prefix "members/" followed by a binary class name, so a
   * nested class appears with a $ separator, as in ViewerSdkService$SdkBinder. The entries mirror
   * the injects list on ApplicationModule one for one and in the same order, and the two lists
   * have to be changed together.
   */
  private static final String[] INJECTS = { "members/pt.impresa.blitz.utils.ActivityLifecycleService", "members/pt.impresa.blitz.utils.AlertUtils", "members/pt.impresa.blitz.analytics.AnalyticsAppStartCloseMonitor", "members/pt.impresa.blitz.jsapi.AnalyticsApi", "members/pt.impresa.blitz.analytics.AnalyticsFolioController", "members/pt.impresa.blitz.analytics.AnalyticsOverlayTrackingMonitor", "members/pt.impresa.blitz.persistence.ApplicationOpenHelper", "members/pt.impresa.blitz.model.Article", "members/pt.impresa.blitz.folioview.controller.ArticleContentViewController", "members/pt.impresa.blitz.folioview.view.ArticleInfoView", "members/pt.impresa.blitz.library.operation.ArticleParse", "members/pt.impresa.blitz.folioview.controller.ArticleViewController", "members/pt.impresa.blitz.content.AssetView", "members/pt.impresa.blitz.auth.AuthenticationFragment", "members/pt.impresa.blitz.auth.AuthenticationHandler", "members/pt.impresa.blitz.auth.AuthenticationHandlerFactory", "members/pt.impresa.blitz.auth.AuthProgressDialogFactory", "members/pt.impresa.blitz.content.overlays.BackgroundAudioService", "members/pt.impresa.blitz.utils.concurrent.BackgroundExecutor", "members/pt.impresa.blitz.image.BitmapFactory", "members/pt.impresa.blitz.image.BitmapPool", "members/pt.impresa.blitz.utils.BitmapUtils", "members/pt.impresa.blitz.content.overlays.ButtonOverlayView", "members/pt.impresa.blitz.configuration.SettingsService", "members/pt.impresa.blitz.content.ContentFactory", "members/pt.impresa.blitz.content.delegates.ContentLifecycleDelegateFactory", "members/pt.impresa.blitz.folioview.model.ContentViewModel", "members/pt.impresa.blitz.library.CoverGridView", "members/pt.impresa.blitz.library.CoverView", "members/pt.impresa.blitz.content.overlays.CrossfadeOverlayView", "members/pt.impresa.blitz.content.CrossfadeView", "members/pt.impresa.blitz.content.overlays.CustomVideoControls", "members/pt.impresa.blitz.content.overlays.CustomVideoView", "members/pt.impresa.blitz.jsapi.DeviceApi", "members/pt.impresa.blitz.jsapi.ConfigurationApi", "members/pt.impresa.blitz.utils.DeviceUtils", "members/pt.impresa.blitz.jsapi.DialogApi", "members/pt.impresa.blitz.entitlement.DirectEntitlementParser", "members/pt.impresa.blitz.entitlement.DirectEntitlementService", "members/pt.impresa.blitz.distribution.DistributionService", "members/pt.impresa.blitz.webview.DpsAbstractWebView", "members/pt.impresa.blitz.webview.DpsWebViewClient", "members/pt.impresa.blitz.webview.DpsWebViewGestureListener", "members/pt.impresa.blitz.webview.DpsWebViewJavascriptInterface", "members/pt.impresa.blitz.library.EntitlementBannerView", "members/pt.impresa.blitz.entitlement.EntitlementService", "members/pt.impresa.blitz.entitlement.EntitlementXmlParser", "members/pt.impresa.blitz.utils.ExternalIntentHandler", "members/pt.impresa.blitz.utils.FileUtils", "members/pt.impresa.blitz.model.Folio", "members/pt.impresa.blitz.folioview.FolioActivity", "members/pt.impresa.blitz.library.operation.FolioArchive", "members/pt.impresa.blitz.utils.FolioDescriptorUtils", "members/pt.impresa.blitz.model.FolioFactory", "members/pt.impresa.blitz.jsapi.FolioDataApi", "members/pt.impresa.blitz.library.operation.FolioDownload", "members/pt.impresa.blitz.library.FolioOpenController", "members/pt.impresa.blitz.library.operation.FolioParse", "members/pt.impresa.blitz.library.preview.FolioPreviewProvider", "members/pt.impresa.blitz.library.preview.FolioPreviewProviderDependencyFactory", "members/pt.impresa.blitz.library.operation.FolioPurchase", "members/pt.impresa.blitz.library.operation.FolioUpdate", "members/pt.impresa.blitz.folioview.controller.FolioViewController", "members/pt.impresa.blitz.folioview.model.FolioViewModel", "members/pt.impresa.blitz.folioview.controller.FolioViewUtils", "members/pt.impresa.blitz.foliomodel.parser.FolioXmlReader", "members/pt.impresa.blitz.library.operation.GetFolioInfo", "members/pt.impresa.blitz.content.overlays.FullscreenCustomVideoControls", "members/pt.impresa.blitz.content.overlays.FullscreenVideoActivity", "members/pt.impresa.blitz.HtmlLibraryFragment", "members/pt.impresa.blitz.library.HtmlLibraryView", "members/pt.impresa.blitz.content.HtmlAssetView", "members/pt.impresa.blitz.net.HttpUrlConnectionFactory", "members/pt.impresa.blitz.utils.HttpUtils", "members/pt.impresa.blitz.content.overlays.ImageOverlayView", "members/pt.impresa.blitz.content.overlays.ImagePanOverlayView", "members/pt.impresa.blitz.content.overlays.ImageSequenceOverlayView", "members/pt.impresa.blitz.webview.JavascriptEventToViewerGesture", "members/pt.impresa.blitz.jsapi.JsApiMediator", "members/pt.impresa.blitz.utils.JsonUtils", "members/pt.impresa.blitz.LibraryActivity", "members/pt.impresa.blitz.jsapi.LibraryApi", "members/pt.impresa.blitz.jsapi.LibraryApiMediator", "members/pt.impresa.blitz.library.model.LibraryModel", "members/pt.impresa.blitz.library.operation.LibraryUpdate", "members/pt.impresa.blitz.library.model.LibraryViewModel", "members/pt.impresa.blitz.library.operation.LoadPreview", "members/pt.impresa.blitz.logging.LoggingService", "members/pt.impresa.blitz.content.MediaPlaybackManager", "members/pt.impresa.blitz.utils.MediaUtils", "members/pt.impresa.blitz.content.MemoryManager", "members/pt.impresa.blitz.persistence.ModelObjectCache", "members/pt.impresa.blitz.content.overlays.MultiStateOverlayView", "members/pt.impresa.blitz.NativeLibraryFragment", "members/pt.impresa.blitz.folioview.controller.NavigationController", "members/pt.impresa.blitz.utils.NetworkUtils", "members/pt.impresa.blitz.utils.NotificationHelper", "members/pt.impresa.blitz.analytics.OmnitureTracker", "members/pt.impresa.blitz.library.operation.OperationFactory", "members/pt.impresa.blitz.library.operation.OperationManager", "members/pt.impresa.blitz.model.OtherFolioPart", "members/pt.impresa.blitz.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask", "members/pt.impresa.blitz.content.overlays.binding.OverlayActionTasks$ParallelActionTask", "members/pt.impresa.blitz.content.overlays.binding.OverlayBindingActionService", "members/pt.impresa.blitz.analytics.overlays.OverlayStartTracker", "members/pt.impresa.blitz.analytics.overlays.OverlayTracker", "members/pt.impresa.blitz.library.operation.PartDownload", "members/pt.impresa.blitz.pdf.PdfManager", "members/pt.impresa.blitz.persistence.PersistenceManager", "members/pt.impresa.blitz.library.operation.PersistenceUtils", "members/pt.impresa.blitz.library.PreviewCachingStrategyFactory", "members/pt.impresa.blitz.utils.PreferencesService", "members/pt.impresa.blitz.purchasing.PurchasingServiceFactory", "members/pt.impresa.blitz.jsapi.ReadingApi", "members/pt.impresa.blitz.jsapi.ReadingApiMediator", "members/pt.impresa.blitz.library.operation.RegisterReceipt", "members/pt.impresa.blitz.content.RendererFactory", "members/pt.impresa.blitz.utils.RenditionUtils", "members/pt.impresa.blitz.content.overlays.ScrollableFrameOverlayView", "members/pt.impresa.blitz.utils.factories.ScrollerFactory", "members/pt.impresa.blitz.folioview.view.ScrollView2D", "members/pt.impresa.blitz.placeholder.SdcardBrowserActivity", "members/com.adobe.dps.sdk.ViewerSdkService$SdkBinder", "members/pt.impresa.blitz.model.Section", "members/pt.impresa.blitz.library.operation.SectionDownload", "members/pt.impresa.blitz.library.operation.SectionUpdate", "members/pt.impresa.blitz.library.settings.SettingsActivity", "members/pt.impresa.blitz.jsapi.SettingsApi", "members/pt.impresa.blitz.library.settings.SettingsFragment", "members/pt.impresa.blitz.utils.SharedPreferencesFactory", "members/pt.impresa.blitz.signal.SignalFactory", "members/pt.impresa.blitz.library.operation.SignIn", "members/pt.impresa.blitz.library.operation.SignOut", "members/pt.impresa.blitz.utils.StorageLocation", "members/pt.impresa.blitz.utils.StorageLocationFactory", "members/pt.impresa.blitz.library.settings.StorageSelectorFragment", "members/com.nostra13.universalimageloader.utils.StorageUtils", "members/pt.impresa.blitz.webview.InAppBrowserFragment", "members/pt.impresa.blitz.content.overlays.SlideshowAnimator", "members/pt.impresa.blitz.library.operation.StackDownloadManager", "members/pt.impresa.blitz.utils.factories.StreamFactory", "members/pt.impresa.blitz.model.Subscription", "members/pt.impresa.blitz.library.operation.Subscribe", "members/pt.impresa.blitz.jsapi.TransactionApi", "members/pt.impresa.blitz.utils.concurrent.ThreadUtils", "members/pt.impresa.blitz.folioview.toc.TocListAdapter", "members/pt.impresa.blitz.folioview.toc.TocListView", "members/pt.impresa.blitz.folioview.toc.TocListItemView", "members/pt.impresa.blitz.analytics.TrackerService", "members/pt.impresa.blitz.analytics.TrackerServiceUtils", "members/android.support.v4.util.TimeUtils", "members/pt.impresa.blitz.persistence.UpgradeHelper", "members/pt.impresa.blitz.analytics.overlays.VideoOverlayTracker", "members/pt.impresa.blitz.content.overlays.VideoOverlayView", "members/pt.impresa.blitz.folioview.model.VideoOverlayViewModel", "members/pt.impresa.blitz.folioview.controller.ViewControllerFactory", "members/com.adobe.dps.sdk.ViewerSdkService", "members/pt.impresa.blitz.utils.factories.ViewFactory", "members/pt.impresa.blitz.library.operation.ViewFolio", "members/pt.impresa.blitz.content.overlays.web.WebOverlayView", "members/pt.impresa.blitz.WebViewActivity", "members/pt.impresa.blitz.web.WebViewUtils" };
  /**
   * Classes whose static injected fields the graph fills when ObjectGraph.injectStatics is called.
   * These are the same fourteen classes, in the same order, as staticInjections on the module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { BitmapFactory.class, FolioViewUtils.class, BaseFolioDownload.class, BaseSectionDownload.class, FolioArchive.class, Article.class, Folio.class, MuPdfLibrary.class, OtherFolioPart.class, Section.class, SignalingHashMap.class, SignalingArrayList.class, Subscription.class, ARApp.class };
  /**
   * Empty because the module includes no other modules, so every binding this adapter offers comes
   * from ApplicationModule itself.
   */
  private static final Class<?>[] INCLUDES = {  };

  public ApplicationModule$$ModuleAdapter() {
    // Dagger 1's ModuleAdapter arguments in order are the injectable keys, the static injections,
    // overrides=false so these bindings may not replace others, the includes, complete=true so
    // every dependency has to resolve inside the graph, and library=true so bindings that nothing
    // uses are not reported.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  protected ApplicationModule newModule() {
    // Called when the graph is created from the module class rather than from an instance. The
    // no-argument constructor leaves _app null, so the providers that read _app depend on the
    // graph being built from a module constructed with a MainApplication.
    return new ApplicationModule();
  }

  @Override
  public void getBindings(Map<String, Binding<?>> map) {
    // Keys are plain fully qualified type names with no qualifier annotation, which is the form
    // the linker uses to look up an unqualified injected type. Each type is put once, because a
    // second put under the same key would replace the first binding. Every adapter receives the
    // same module instance, so all of them call providers on one ApplicationModule.
    map.put("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    map.put("pt.impresa.blitz.MainApplication", new ProvideMainApplicationProvidesAdapter(module));
    map.put("android.content.Context", new ProvideContextProvidesAdapter(module));
    map.put("dagger.ObjectGraph", new ProvideGraphProvidesAdapter(module));
    map.put("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    map.put("pt.impresa.blitz.persistence.ApplicationOpenHelper", new ProvidesApplicationOpenHelperProvidesAdapter(module));
    map.put("pt.impresa.blitz.library.operation.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    map.put("pt.impresa.blitz.content.overlays.AnimatorSetFactory", new ProvideAnimatorSetFactoryProvidesAdapter(module));
    map.put("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
    map.put("pt.impresa.blitz.auth.AuthenticationProvider", new ProvideAuthenticationProviderProvidesAdapter(module));
    map.put("com.nostra13.universalimageloader.core.ImageLoader", new ProvideImageLoaderProvidesAdapter(module));
    map.put("java.util.concurrent.ScheduledExecutorService", new ProvideScheduledExecutorProvidesAdapter(module));
  }

  /**
   * The provider needs no other binding, so this adapter has no attach or getDependencies override
   * and get() is its only work.
   */
  public static final class ProvideScheduledExecutorProvidesAdapter extends Binding<ScheduledExecutorService> implements Provider<ScheduledExecutorService> {
    private final ApplicationModule module;

    public ProvideScheduledExecutorProvidesAdapter(ApplicationModule module) {
      // Binding arguments are the provide key, a null members key because no fields of the result
      // are injected here, singleton=true to match @Singleton on the provider, and the provider's
      // name, which the linker shows as requiredBy in error messages. The other nested adapters
      // follow the same layout.
      super("java.util.concurrent.ScheduledExecutorService", null, true, "pt.impresa.blitz.ApplicationModule.provideScheduledExecutor()");
      this.module = module;
      // Matches library=true on the module, so the linker does not complain if nothing in the
      // graph asks for this type.
      setLibrary(true);
    }

    @Override
    public ScheduledExecutorService get() {
      // Calls the provider each time it is invoked. Because the binding is marked singleton, the
      // linker wraps it so the thread pool is created once per graph and then reused.
      return module.provideScheduledExecutor();
    }
  }

  /**
   * Binding for the image loader. The provider configures a process-wide instance, and the
   * singleton flag keeps that configuration from running more than once per graph.
   */
  public static final class ProvideImageLoaderProvidesAdapter extends Binding<ImageLoader> implements Provider<ImageLoader> {
    private final ApplicationModule module;

    public ProvideImageLoaderProvidesAdapter(ApplicationModule module) {
      super("com.nostra13.universalimageloader.core.ImageLoader", null, true, "pt.impresa.blitz.ApplicationModule.provideImageLoader()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ImageLoader get() {
      // Returns whatever provideImageLoader hands back, which is the shared
      // ImageLoader.getInstance() object after init.
      return module.provideImageLoader();
    }
  }

  /**
   * The first of two adapters with a dependency: the provider needs a SettingsService to decide
   * which implementation to return.
   */
  public static final class ProvideAuthenticationProviderProvidesAdapter extends Binding<AuthenticationProvider> implements Provider<AuthenticationProvider> {
    private final ApplicationModule module;
    /**
     * Stays null until attach runs, so calling get before linking would throw
     * NullPointerException.
     */
    private Binding<SettingsService> settingsService;

    public ProvideAuthenticationProviderProvidesAdapter(ApplicationModule module) {
      super("pt.impresa.blitz.auth.AuthenticationProvider", null, true, "pt.impresa.blitz.ApplicationModule.provideAuthenticationProvider()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Looks the dependency up by its key and names ApplicationModule as the requester, so a
      // missing SettingsService binding is reported against this module.
      settingsService = (Binding<SettingsService>) linker.requestBinding("pt.impresa.blitz.configuration.SettingsService", ApplicationModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Lists SettingsService as a provision dependency and adds nothing for members injection, so
      // graph validation can follow the edge from AuthenticationProvider to SettingsService.
      getBindings.add(settingsService);
    }

    @Override
    public AuthenticationProvider get() {
      // Fetches SettingsService from its binding at call time and passes it to the provider, which
      // picks the concrete implementation.
      return module.provideAuthenticationProvider(settingsService.get());
    }
  }

  /**
   * Singleton binding for the platform connectivity service, with no dependencies.
   */
  public static final class ProvideConnectivityManagerProvidesAdapter extends Binding<ConnectivityManager> implements Provider<ConnectivityManager> {
    private final ApplicationModule module;

    public ProvideConnectivityManagerProvidesAdapter(ApplicationModule module) {
      super("android.net.ConnectivityManager", null, true, "pt.impresa.blitz.ApplicationModule.provideConnectivityManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ConnectivityManager get() {
      return module.provideConnectivityManager();
    }
  }

  /**
   * Singleton binding for AnimatorSetFactory with no dependencies. Consumers share one factory per
   * graph.
   */
  public static final class ProvideAnimatorSetFactoryProvidesAdapter extends Binding<AnimatorSetFactory> implements Provider<AnimatorSetFactory> {
    private final ApplicationModule module;

    public ProvideAnimatorSetFactoryProvidesAdapter(ApplicationModule module) {
      super("pt.impresa.blitz.content.overlays.AnimatorSetFactory", null, true, "pt.impresa.blitz.ApplicationModule.provideAnimatorSetFactory()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AnimatorSetFactory get() {
      return module.provideAnimatorSetFactory();
    }
  }

  /**
   * Singleton binding for the download manager, so every consumer of DownloadManager gets the same
   * StackDownloadManager.
   */
  public static final class ProvideDownloadManagerProvidesAdapter extends Binding<DownloadManager> implements Provider<DownloadManager> {
    private final ApplicationModule module;

    public ProvideDownloadManagerProvidesAdapter(ApplicationModule module) {
      super("pt.impresa.blitz.library.operation.DownloadManager", null, true, "pt.impresa.blitz.ApplicationModule.provideDownloadManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DownloadManager get() {
      return module.provideDownloadManager();
    }
  }

  /**
   * Second adapter with a dependency: the database helper is created from a Context that the graph
   * supplies.
   */
  public static final class ProvidesApplicationOpenHelperProvidesAdapter extends Binding<ApplicationOpenHelper> implements Provider<ApplicationOpenHelper> {
    private final ApplicationModule module;
    /**
     * Resolved in attach against "android.content.Context". getBindings maps that key to
     * ProvideContextProvidesAdapter, so the helper receives the application object.
     */
    private Binding<Context> appContext;

    public ProvidesApplicationOpenHelperProvidesAdapter(ApplicationModule module) {
      super("pt.impresa.blitz.persistence.ApplicationOpenHelper", null, true, "pt.impresa.blitz.ApplicationModule.providesApplicationOpenHelper()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Same linking pattern as the authentication adapter, with the requester again named as
      // ApplicationModule.
      appContext = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(appContext);
    }

    @Override
    public ApplicationOpenHelper get() {
      // Reads the Context binding at call time. As a singleton binding, this runs once per graph,
      // so OrmLite's helper is acquired once.
      return module.providesApplicationOpenHelper(appContext.get());
    }
  }

  public static final class ProvideResourcesProvidesAdapter extends Binding<Resources> implements Provider<Resources> {
    private final ApplicationModule module;

    public ProvideResourcesProvidesAdapter(ApplicationModule module) {
      // singleton=false because the provider has no @Singleton, so each get asks the application
      // for its Resources again.
      super("android.content.res.Resources", null, false, "pt.impresa.blitz.ApplicationModule.provideResources()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Resources get() {
      return module.provideResources();
    }
  }

  public static final class ProvideGraphProvidesAdapter extends Binding<ObjectGraph> implements Provider<ObjectGraph> {
    private final ApplicationModule module;

    public ProvideGraphProvidesAdapter(ApplicationModule module) {
      // Not a singleton: each request reads the graph that the application currently holds, rather
      // than a copy cached in this binding.
      super("dagger.ObjectGraph", null, false, "pt.impresa.blitz.ApplicationModule.provideGraph()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ObjectGraph get() {
      return module.provideGraph();
    }
  }

  public static final class ProvideContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
    private final ApplicationModule module;

    public ProvideContextProvidesAdapter(ApplicationModule module) {
      // Not marked singleton, yet every call returns the same _app field, so callers still see one
      // object.
      super("android.content.Context", null, false, "pt.impresa.blitz.ApplicationModule.provideContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.provideContext();
    }
  }

  /**
   * Binding under the concrete MainApplication type, for injection points that need members beyond
   * Application.
   */
  public static final class ProvideMainApplicationProvidesAdapter extends Binding<MainApplication> implements Provider<MainApplication> {
    private final ApplicationModule module;

    public ProvideMainApplicationProvidesAdapter(ApplicationModule module) {
      // Same singleton=false layout as the Context and Application adapters. All three resolve to
      // the one application object.
      super("pt.impresa.blitz.MainApplication", null, false, "pt.impresa.blitz.ApplicationModule.provideMainApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public MainApplication get() {
      return module.provideMainApplication();
    }
  }

  /**
   * Binding under the framework Application type, for consumers that only need the base class.
   */
  public static final class ProvideApplicationProvidesAdapter extends Binding<Application> implements Provider<Application> {
    private final ApplicationModule module;

    public ProvideApplicationProvidesAdapter(ApplicationModule module) {
      super("android.app.Application", null, false, "pt.impresa.blitz.ApplicationModule.provideApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Application get() {
      // Returns the module's _app, which is null if the module came from newModule.
      return module.provideApplication();
    }
  }
}
