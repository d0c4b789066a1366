/*
 * Supplies the application-wide objects of the graph: the application itself under three types,
 * its object graph and Resources, a database helper, a download manager, an animator factory, the
 * connectivity service, an authentication provider, a configured image loader and a scheduled
 * thread pool. Methods marked @Singleton run once per graph, and the others run on every request.
 * Most providers read _app, which only the MainApplication constructor sets. Several providers
 * reach back into _app.getApplicationGraph() to inject or fetch further objects, so they work only
 * once the application holds that graph. The generated adapter in this package calls these
 * package-private methods directly.
 */
package pt.impresa.blitz;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.dps.sdk.ViewerSdkService;
import com.adobe.reader.ARApp;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import dagger.ObjectGraph;
import dagger.Provides;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Singleton;

import pt.impresa.blitz.analytics.AnalyticsAppStartCloseMonitor;
import pt.impresa.blitz.analytics.AnalyticsFolioController;
import pt.impresa.blitz.analytics.AnalyticsOverlayTrackingMonitor;
import pt.impresa.blitz.analytics.OmnitureTracker;
import pt.impresa.blitz.analytics.TrackerService;
import pt.impresa.blitz.analytics.TrackerServiceUtils;
import pt.impresa.blitz.analytics.overlays.OverlayStartTracker;
import pt.impresa.blitz.analytics.overlays.OverlayTracker;
import pt.impresa.blitz.analytics.overlays.VideoOverlayTracker;
import pt.impresa.blitz.auth.AuthProgressDialogFactory;
import pt.impresa.blitz.auth.AuthenticationFragment;
import pt.impresa.blitz.auth.AuthenticationHandler;
import pt.impresa.blitz.auth.AuthenticationHandlerFactory;
import pt.impresa.blitz.auth.AuthenticationProvider;
import pt.impresa.blitz.configuration.SettingsService;
import pt.impresa.blitz.content.AssetView;
import pt.impresa.blitz.content.ContentFactory;
import pt.impresa.blitz.content.CrossfadeView;
import pt.impresa.blitz.content.HtmlAssetView;
import pt.impresa.blitz.content.MediaPlaybackManager;
import pt.impresa.blitz.content.MemoryManager;
import pt.impresa.blitz.content.RendererFactory;
import pt.impresa.blitz.content.delegates.ContentLifecycleDelegateFactory;
import pt.impresa.blitz.content.overlays.AnimatorSetFactory;
import pt.impresa.blitz.content.overlays.BackgroundAudioService;
import pt.impresa.blitz.content.overlays.ButtonOverlayView;
import pt.impresa.blitz.content.overlays.CrossfadeOverlayView;
import pt.impresa.blitz.content.overlays.CustomVideoControls;
import pt.impresa.blitz.content.overlays.CustomVideoView;
import pt.impresa.blitz.content.overlays.FullscreenCustomVideoControls;
import pt.impresa.blitz.content.overlays.FullscreenVideoActivity;
import pt.impresa.blitz.content.overlays.ImageOverlayView;
import pt.impresa.blitz.content.overlays.ImagePanOverlayView;
import pt.impresa.blitz.content.overlays.ImageSequenceOverlayView;
import pt.impresa.blitz.content.overlays.MultiStateOverlayView;
import pt.impresa.blitz.content.overlays.ScrollableFrameOverlayView;
import pt.impresa.blitz.content.overlays.SlideshowAnimator;
import pt.impresa.blitz.content.overlays.VideoOverlayView;
import pt.impresa.blitz.content.overlays.binding.OverlayActionTasks;
import pt.impresa.blitz.content.overlays.binding.OverlayBindingActionService;
import pt.impresa.blitz.content.overlays.web.WebOverlayView;
import pt.impresa.blitz.distribution.DistributionService;
import pt.impresa.blitz.entitlement.DirectEntitlementParser;
import pt.impresa.blitz.entitlement.DirectEntitlementService;
import pt.impresa.blitz.entitlement.EntitlementService;
import pt.impresa.blitz.entitlement.EntitlementXmlParser;
import pt.impresa.blitz.foliomodel.parser.FolioXmlReader;
import pt.impresa.blitz.folioview.FolioActivity;
import pt.impresa.blitz.folioview.controller.ArticleContentViewController;
import pt.impresa.blitz.folioview.controller.ArticleViewController;
import pt.impresa.blitz.folioview.controller.FolioViewController;
import pt.impresa.blitz.folioview.controller.FolioViewUtils;
import pt.impresa.blitz.folioview.controller.NavigationController;
import pt.impresa.blitz.folioview.controller.ViewControllerFactory;
import pt.impresa.blitz.folioview.model.ContentViewModel;
import pt.impresa.blitz.folioview.model.FolioViewModel;
import pt.impresa.blitz.folioview.model.VideoOverlayViewModel;
import pt.impresa.blitz.folioview.toc.TocListAdapter;
import pt.impresa.blitz.folioview.toc.TocListItemView;
import pt.impresa.blitz.folioview.toc.TocListView;
import pt.impresa.blitz.folioview.view.ArticleInfoView;
import pt.impresa.blitz.folioview.view.ScrollView2D;
import pt.impresa.blitz.image.BitmapFactory;
import pt.impresa.blitz.image.BitmapPool;
import pt.impresa.blitz.jsapi.AnalyticsApi;
import pt.impresa.blitz.jsapi.ConfigurationApi;
import pt.impresa.blitz.jsapi.DeviceApi;
import pt.impresa.blitz.jsapi.DialogApi;
import pt.impresa.blitz.jsapi.FolioDataApi;
import pt.impresa.blitz.jsapi.JsApiMediator;
import pt.impresa.blitz.jsapi.LibraryApi;
import pt.impresa.blitz.jsapi.LibraryApiMediator;
import pt.impresa.blitz.jsapi.ReadingApi;
import pt.impresa.blitz.jsapi.ReadingApiMediator;
import pt.impresa.blitz.jsapi.SettingsApi;
import pt.impresa.blitz.jsapi.TransactionApi;
import pt.impresa.blitz.library.CoverGridView;
import pt.impresa.blitz.library.CoverView;
import pt.impresa.blitz.library.EntitlementBannerView;
import pt.impresa.blitz.library.FolioOpenController;
import pt.impresa.blitz.library.HtmlLibraryView;
import pt.impresa.blitz.library.PreviewCachingStrategyFactory;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.library.model.LibraryViewModel;
import pt.impresa.blitz.library.operation.ArticleParse;
import pt.impresa.blitz.library.operation.BaseFolioDownload;
import pt.impresa.blitz.library.operation.BaseSectionDownload;
import pt.impresa.blitz.library.operation.DownloadManager;
import pt.impresa.blitz.library.operation.FolioArchive;
import pt.impresa.blitz.library.operation.FolioDownload;
import pt.impresa.blitz.library.operation.FolioParse;
import pt.impresa.blitz.library.operation.FolioPurchase;
import pt.impresa.blitz.library.operation.FolioUpdate;
import pt.impresa.blitz.library.operation.GetFolioInfo;
import pt.impresa.blitz.library.operation.LibraryUpdate;
import pt.impresa.blitz.library.operation.LoadPreview;
import pt.impresa.blitz.library.operation.OperationFactory;
import pt.impresa.blitz.library.operation.OperationManager;
import pt.impresa.blitz.library.operation.PartDownload;
import pt.impresa.blitz.library.operation.PersistenceUtils;
import pt.impresa.blitz.library.operation.RegisterReceipt;
import pt.impresa.blitz.library.operation.SectionDownload;
import pt.impresa.blitz.library.operation.SectionUpdate;
import pt.impresa.blitz.library.operation.SignIn;
import pt.impresa.blitz.library.operation.SignOut;
import pt.impresa.blitz.library.operation.StackDownloadManager;
import pt.impresa.blitz.library.operation.Subscribe;
import pt.impresa.blitz.library.operation.ViewFolio;
import pt.impresa.blitz.library.preview.FolioPreviewProvider;
import pt.impresa.blitz.library.preview.FolioPreviewProviderDependencyFactory;
import pt.impresa.blitz.library.settings.SettingsActivity;
import pt.impresa.blitz.library.settings.SettingsFragment;
import pt.impresa.blitz.library.settings.StorageSelectorFragment;
import pt.impresa.blitz.logging.LoggingService;
import pt.impresa.blitz.model.Article;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.FolioFactory;
import pt.impresa.blitz.model.OtherFolioPart;
import pt.impresa.blitz.model.Section;
import pt.impresa.blitz.model.Subscription;
import pt.impresa.blitz.net.HttpUrlConnectionFactory;
import pt.impresa.blitz.pdf.MuPdfLibrary;
import pt.impresa.blitz.pdf.PdfManager;
import pt.impresa.blitz.persistence.ApplicationOpenHelper;
import pt.impresa.blitz.persistence.ModelObjectCache;
import pt.impresa.blitz.persistence.PersistenceManager;
import pt.impresa.blitz.persistence.UpgradeHelper;
import pt.impresa.blitz.placeholder.SdcardBrowserActivity;
import pt.impresa.blitz.purchasing.PurchasingServiceFactory;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.signal.collection.SignalingArrayList;
import pt.impresa.blitz.signal.collection.SignalingHashMap;
import pt.impresa.blitz.utils.ActivityLifecycleService;
import pt.impresa.blitz.utils.AlertUtils;
import pt.impresa.blitz.utils.BitmapUtils;
import pt.impresa.blitz.utils.DeviceUtils;
import pt.impresa.blitz.utils.ExternalIntentHandler;
import pt.impresa.blitz.utils.FileUtils;
import pt.impresa.blitz.utils.FolioDescriptorUtils;
import pt.impresa.blitz.utils.HttpUtils;
import pt.impresa.blitz.utils.JsonUtils;
import pt.impresa.blitz.utils.MediaUtils;
import pt.impresa.blitz.utils.NetworkUtils;
import pt.impresa.blitz.utils.NotificationHelper;
import pt.impresa.blitz.utils.PreferencesService;
import pt.impresa.blitz.utils.RenditionUtils;
import pt.impresa.blitz.utils.SharedPreferencesFactory;
import pt.impresa.blitz.utils.StorageLocation;
import pt.impresa.blitz.utils.StorageLocationFactory;
import pt.impresa.blitz.utils.concurrent.BackgroundExecutor;
import pt.impresa.blitz.utils.concurrent.ThreadUtils;
import pt.impresa.blitz.utils.factories.ScrollerFactory;
import pt.impresa.blitz.utils.factories.StreamFactory;
import pt.impresa.blitz.utils.factories.ViewFactory;
import pt.impresa.blitz.web.WebViewUtils;
import pt.impresa.blitz.webview.DpsAbstractWebView;
import pt.impresa.blitz.webview.DpsWebViewClient;
import pt.impresa.blitz.webview.DpsWebViewGestureListener;
import pt.impresa.blitz.webview.DpsWebViewJavascriptInterface;
import pt.impresa.blitz.webview.InAppBrowserFragment;
import pt.impresa.blitz.webview.JavascriptEventToViewerGesture;

/**
 * Dependency injection design mode
 *
 */
@dagger.Module(injects = {
    ActivityLifecycleService.class,
    AlertUtils.class,
    AnalyticsAppStartCloseMonitor.class,
    AnalyticsApi.class,
    AnalyticsFolioController.class,
    AnalyticsOverlayTrackingMonitor.class,
    ApplicationOpenHelper.class,
    Article.class,
    ArticleContentViewController.class,
    ArticleInfoView.class,
    ArticleParse.class,
    ArticleViewController.class,
    AssetView.class,
    AuthenticationFragment.class,
    AuthenticationHandler.class,
    AuthenticationHandlerFactory.class,
    AuthProgressDialogFactory.class,
    BackgroundAudioService.class,
    BackgroundExecutor.class,
    BitmapFactory.class,
    BitmapPool.class,
    BitmapUtils.class,
    ButtonOverlayView.class,
    SettingsService.class,
    ContentFactory.class,
    ContentLifecycleDelegateFactory.class,
    ContentViewModel.class,
    CoverGridView.class,
    CoverView.class,
    CrossfadeOverlayView.class,
    CrossfadeView.class,
    CustomVideoControls.class,
    CustomVideoView.class,
    DeviceApi.class,
    ConfigurationApi.class,
    DeviceUtils.class,
    DialogApi.class,
    DirectEntitlementParser.class,
    DirectEntitlementService.class,
    DistributionService.class,
    DpsAbstractWebView.class,
    DpsWebViewClient.class,
    DpsWebViewGestureListener.class,
    DpsWebViewJavascriptInterface.class,
    EntitlementBannerView.class,
    EntitlementService.class,
    EntitlementXmlParser.class,
    ExternalIntentHandler.class,
    FileUtils.class,
    Folio.class,
    FolioActivity.class,
    FolioArchive.class,
    FolioDescriptorUtils.class,
    FolioFactory.class,
    FolioDataApi.class,
    FolioDownload.class,
    FolioOpenController.class,
    FolioParse.class,
    FolioPreviewProvider.class,
    FolioPreviewProviderDependencyFactory.class,
    FolioPurchase.class,
    FolioUpdate.class,
    FolioViewController.class,
    FolioViewModel.class,
    FolioViewUtils.class,
    FolioXmlReader.class,
    GetFolioInfo.class,
    FullscreenCustomVideoControls.class,
    FullscreenVideoActivity.class,
    HtmlLibraryFragment.class,
    HtmlLibraryView.class,
    HtmlAssetView.class,
    HttpUrlConnectionFactory.class,
    HttpUtils.class,
    ImageOverlayView.class,
    ImagePanOverlayView.class,
    ImageSequenceOverlayView.class,
    JavascriptEventToViewerGesture.class,
    JsApiMediator.class,
    JsonUtils.class,
    LibraryActivity.class,
    LibraryApi.class,
    LibraryApiMediator.class,
    LibraryModel.class,
    LibraryUpdate.class,
    LibraryViewModel.class,
    LoadPreview.class,
    LoggingService.class,
    MediaPlaybackManager.class,
    MediaUtils.class,
    MemoryManager.class,
    ModelObjectCache.class,
    MultiStateOverlayView.class,
    NativeLibraryFragment.class,
    NavigationController.class,
    NetworkUtils.class,
    NotificationHelper.class,
    OmnitureTracker.class,
    OperationFactory.class,
    OperationManager.class,
    OtherFolioPart.class,
    OverlayActionTasks.OpenLinkActionTask.class,
    OverlayActionTasks.ParallelActionTask.class,
    OverlayBindingActionService.class,
    OverlayStartTracker.class,
    OverlayTracker.class,
    PartDownload.class,
    PdfManager.class,
    PersistenceManager.class,
    PersistenceUtils.class,
    PreviewCachingStrategyFactory.class,
    PreferencesService.class,
    PurchasingServiceFactory.class,
    ReadingApi.class,
    ReadingApiMediator.class,
    RegisterReceipt.class,
    RendererFactory.class,
    RenditionUtils.class,
    ScrollableFrameOverlayView.class,
    ScrollerFactory.class,
    ScrollView2D.class,
    SdcardBrowserActivity.class,
    ViewerSdkService.SdkBinder.class,
    Section.class,
    SectionDownload.class,
    SectionUpdate.class,
    SettingsActivity.class,
    SettingsApi.class,
    SettingsFragment.class,
    SharedPreferencesFactory.class,
    SignalFactory.class,
    SignIn.class,
    SignOut.class,
    StorageLocation.class,
    StorageLocationFactory.class,
    StorageSelectorFragment.class,
    StorageUtils.class,
    InAppBrowserFragment.class,
    SlideshowAnimator.class,
    StackDownloadManager.class,
    StreamFactory.class,
    Subscription.class,
    Subscribe.class,
    TransactionApi.class,
    ThreadUtils.class,
    TocListAdapter.class,
    TocListView.class,
    TocListItemView.class,
    TrackerService.class,
    TrackerServiceUtils.class,
    UpgradeHelper.class,
    VideoOverlayTracker.class,
    VideoOverlayView.class,
    VideoOverlayViewModel.class,
    ViewControllerFactory.class,
    ViewerSdkService.class,
    ViewFactory.class,
    ViewFolio.class,
    WebOverlayView.class,
    WebViewActivity.class,
    WebViewUtils.class
    },
    library = true,
    staticInjections = {
    BitmapFactory.class,
    FolioViewUtils.class,
    BaseFolioDownload.class,
    BaseSectionDownload.class,
    FolioArchive.class,
    Article.class,
    Folio.class,
    MuPdfLibrary.class,
    OtherFolioPart.class,
    Section.class,
    SignalingHashMap.class,
    SignalingArrayList.class,
    Subscription.class,
    ARApp.class
}
)
public class ApplicationModule {

    // The single application object returned as Application, MainApplication and Context, and the
    // route to the graph. It stays null when the no-argument constructor is used.
    private MainApplication _app = null;

    // Sets the instance that every _app-based provider returns or reads through.
    public ApplicationModule(MainApplication application) {
        _app = application;
    }

    // Lets the adapter's newModule create the module. On an instance made this way,
    // provideApplication, provideMainApplication and provideContext return null, and the providers
    // that call methods on _app throw NullPointerException.
    public ApplicationModule() {
    }

    // Returns the same object as provideMainApplication and provideContext. None of them is
    // @Singleton, but all three return one field, so the three bindings yield one instance.
    @Provides
    Application provideApplication() {
        return _app;
    }

    @Provides
    MainApplication provideMainApplication() {
        return _app;
    }

    // Context requests, including the parameter of providesApplicationOpenHelper, resolve to the
    // application rather than to any activity.
    @Provides
    Context provideContext() {
        return _app;
    }

    @Provides
    ObjectGraph provideGraph() {
        // Returns the graph the application holds rather than building a new one, so code that
        // injects ObjectGraph can fetch or inject further objects from that graph.
        return _app.getApplicationGraph();
    }

    @Provides
    Resources provideResources() {
        // Not cached, so each request goes through the application's getResources.
        return _app.getResources();
    }

    @Provides
    @Singleton
    ApplicationOpenHelper providesApplicationOpenHelper(Context context) {
        // setOpenHelperClass must run before getHelper so that OrmLite's OpenHelperManager
        // constructs this helper class. OrmLite counts getHelper calls, and @Singleton keeps this
        // to one acquisition per graph.
        OpenHelperManager.setOpenHelperClass(ApplicationOpenHelper.class);
        ApplicationOpenHelper helper = OpenHelperManager.getHelper(context, ApplicationOpenHelper.class);
        // OrmLite, not Dagger, constructs the helper, so its injected fields are filled here by
        // members injection. ApplicationOpenHelper's entry in the injects list is what lets the
        // graph do this.
        _app.getApplicationGraph().inject(helper);
        return helper;
    }

    @Provides
    @Singleton
    DownloadManager provideDownloadManager() {
        // Passes the application to the StackDownloadManager constructor. The singleton scope
        // means every DownloadManager consumer in the graph shares this instance.
        return new StackDownloadManager(_app);
    }

    @Provides
    @Singleton
    AnimatorSetFactory provideAnimatorSetFactory() {
        return new AnimatorSetFactory();
    }

    @Provides
    @Singleton
    ConnectivityManager provideConnectivityManager() {
        // Reads the context through MainApplication.getAppContext() rather than _app.
        // getSystemService returns Object, so the result is cast, and the service is looked up
        // once per graph.
        return (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Provides
    @Singleton
    AuthenticationProvider provideAuthenticationProvider(SettingsService settingsService) {
        // The choice is made on the first request and then cached by @Singleton. If
        // isAdobeContentViewer() is true at that moment, every consumer gets DistributionService
        // for the graph's lifetime, even if the setting changes later. Otherwise every consumer
        // gets EntitlementService. Both are fetched from the graph, so they arrive with their own
        // dependencies injected.
        return settingsService.isAdobeContentViewer()
            ? _app.getApplicationGraph().get(DistributionService.class)
            : _app.getApplicationGraph().get(EntitlementService.class);
    }

    @Provides
    @Singleton
    ImageLoader provideImageLoader() {
        // Uses the static application context rather than _app, so this provider does not depend
        // on which constructor built the module.
        Context context = MainApplication.getAppContext();
        // Default display options for loads that do not pass their own: images are cached on disk
        // and kept out of the memory cache.
        final DisplayImageOptions options = new DisplayImageOptions.Builder() //
                .cacheOnDisc(true) //
                .cacheInMemory(false) //
                .build();
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context) //
                .threadPriority(Thread.NORM_PRIORITY - 2) //
                .defaultDisplayImageOptions(options) //
                .discCache(new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(context), new Md5FileNameGenerator() {
                    // Strip the query string so the cache key depends only on the base URI
                    @Override
                    public String generate(String imageUri) {
                        int queryStart = imageUri.indexOf("?");
                        return super.generate(queryStart < 0 ? imageUri : imageUri.substring(0, queryStart));
                    }
                }))
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // init configures the process-wide instance, and the method returns that same instance.
        // Injected users and direct ImageLoader.getInstance() callers therefore share one
        // configuration.
        ImageLoader.getInstance().init(config);
        return ImageLoader.getInstance();
    }

    @Provides
    @Singleton
    ScheduledExecutorService provideScheduledExecutor() {
        // Six core threads, named through ThreadUtils' factory with "ScheduledExecutor".
        // @Singleton makes every consumer in the graph share this one pool.
        return Executors.newScheduledThreadPool(6, ThreadUtils.getNamedThreadFactory("ScheduledExecutor"));
    }
}
