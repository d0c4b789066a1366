/*
 * Shows one folio in a full-screen reading activity. The constructor injects dependencies from the
 * application graph. onCreate resolves the folio from the intent extras, either by id from the
 * library model or by reading a manifest from a folio directory. It then requests the folio's
 * supported orientation, builds the HUD and folio view controllers, and starts a background
 * FolioParse from the current reading position. Signal handlers react to storage changes, parse
 * completion and changes in the navigation history, and _folioParseOperationLock guards the parse
 * operation they share with the lifecycle methods. onPause persists the folio on the executor.
 * When the activity is finishing or changing configuration, onDestroy cancels the parse, releases
 * renderer and bitmap resources, and detaches the handlers.
 */
package pt.impresa.blitz.folioview;

import static pt.impresa.blitz.debug.log.DpsLogCategory.ACTIVITY;
import static pt.impresa.blitz.debug.log.DpsLogCategory.DATABASE;
import static pt.impresa.blitz.debug.log.DpsLogCategory.FOLIO_CONTROLLER;
import static pt.impresa.blitz.debug.log.DpsLogCategory.FOLIO_VIEW;
import static pt.impresa.blitz.debug.log.DpsLogCategory.FOLIO_VIEWMODEL;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;

import javax.inject.Inject;

import com.google.common.io.Closeables;

import pt.impresa.blitz.MainApplication;
import pt.impresa.blitz.R;
import pt.impresa.blitz.content.ContentFactory;
import pt.impresa.blitz.content.MediaPlaybackManager;
import pt.impresa.blitz.content.RendererFactory;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.foliomodel.SupportedOrientations;
import pt.impresa.blitz.foliomodel.parser.FolioReaderException;
import pt.impresa.blitz.foliomodel.parser.FolioXmlReader;
import pt.impresa.blitz.folioview.controller.FolioViewController;
import pt.impresa.blitz.folioview.controller.HudViewController;
import pt.impresa.blitz.folioview.controller.NavigationController;
import pt.impresa.blitz.folioview.controller.ViewControllerFactory;
import pt.impresa.blitz.folioview.gesture.FolioViewGestureDetector;
import pt.impresa.blitz.folioview.gesture.FolioViewGestureListener;
import pt.impresa.blitz.folioview.model.FolioViewModel;
import pt.impresa.blitz.folioview.view.FolioDrawerLayout;
import pt.impresa.blitz.image.BitmapFactory;
import pt.impresa.blitz.image.BitmapPool;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.library.operation.FolioParse;
import pt.impresa.blitz.library.operation.Operation;
import pt.impresa.blitz.library.operation.OperationFactory;
import pt.impresa.blitz.model.Article;
import pt.impresa.blitz.model.ContentImpl;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.FolioPart;
import pt.impresa.blitz.model.Orientation;
import pt.impresa.blitz.model.ScrollPosition;
import pt.impresa.blitz.pdf.PdfManager;
import pt.impresa.blitz.persistence.PersistenceManager;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.utils.DeviceUtils;
import pt.impresa.blitz.utils.DpsActivity;
import pt.impresa.blitz.utils.ModificationKey;
import pt.impresa.blitz.utils.StorageLocation;
import pt.impresa.blitz.utils.StorageUtils;
import pt.impresa.blitz.utils.concurrent.BackgroundExecutor;
import pt.impresa.blitz.utils.concurrent.ThreadUtils;

public class FolioActivity extends DpsActivity {

    /**
     * The application graph fills these in the constructor, so each one is ready by onCreate. They
     * are package-private so the inject adapter in this package can assign them directly.
     */
    @Inject DeviceUtils _deviceUtils;
    @Inject NavigationController _navigationController;
    @Inject ContentFactory _contentFactory;
    @Inject FolioXmlReader _folioXmlReader;
    @Inject ViewControllerFactory _controllerFactory;
    @Inject LibraryModel _libraryModel;
    @Inject OperationFactory _operationFactory;
    @Inject BackgroundExecutor _executor;
    @Inject FolioViewModel _viewModel;
    @Inject RendererFactory _rendererFactory;
    @Inject BitmapFactory _bitmapFactory;
    @Inject BitmapPool _bitmapPool;
    @Inject PdfManager _pdfManager;
    @Inject MediaPlaybackManager _mediaPlaybackManager;
    @Inject PersistenceManager _persistenceManager;
    @Inject ThreadUtils _threadUtils;
    @Inject StorageUtils _storageUtils;
    @Inject FolioViewGestureDetector _gestureDetector;
    @Inject FolioViewGestureListener _gestureListener;

    /**
     * Created in onCreate only when no rotation is pending, and set back to null in onDestroy.
     * That is why onCreateOptionsMenu and onDestroy check it for null.
     */
    private FolioViewController _folioViewController;
    /**
     * Set in onCreate after the folio is resolved and before the orientation checks, so it exists
     * even when onCreate returns early for a rotation.
     */
    private HudViewController _hudController;
    /**
     * The parse that is currently running, or null. Every read and write happens while holding
     * _folioParseOperationLock, because onCreate, onDestroy and the completion handler all replace
     * or clear it.
     */
    private FolioParse _folioParseOperation;
    private final Object _folioParseOperationLock = new Object();

    /**
     * Registered with addOnce, so it handles a single completion. It takes the folio id for the
     * log and clears the shared reference under the lock, so a later onDestroy or onCreate does
     * not cancel an operation that already finished. A throwable on the operation means the parse
     * failed, and postParseError closes the activity.
     */
    private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler = new Signal.Handler<Operation<FolioParse.Progress>>() {
        @Override
        public void onDispatch(Operation<FolioParse.Progress> progress) {
            String operationFolioId = null;
            synchronized (_folioParseOperationLock) {
                if (_folioParseOperation != null) {
                    operationFolioId = _folioParseOperation.getFolioId();
                }
                _folioParseOperation = null;
            }
            DpsLog.d(FOLIO_VIEW, "Lazy parse of %s completed!", operationFolioId == null ? "<unknown>" : operationFolioId);
            Throwable throwable = progress.getThrowable();
            if (throwable != null) {
                postParseError(throwable);
            }
        }
    };

    public FolioActivity() {
        super();
        // Injection runs in the constructor, before any lifecycle callback, so every @Inject field
        // is set when onCreate starts.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Folio toLoad = getFolioFromExtras(getIntent().getExtras());
        // A folio that is missing or not viewable closes the activity before any controller or
        // handler is created.
        if (toLoad == null || !toLoad.isViewable()) {
            DpsLog.e(FOLIO_VIEW, "Failed to load a folio from the Activity extras");
            finish();
            return;
        }

        // Stored before the storage handler is attached, since that handler reads the current
        // folio back from the view model.
        _viewModel.setCurrentFolio(toLoad);

        // Closes the activity when the storage volume holding the current folio is gone or can no
        // longer be written. Once onDestroy has cleared the view model, the current folio is null
        // and a dispatch is ignored.
        _storageChangedHandler = new Signal.Handler<Void>() {
            @Override
            public void onDispatch(Void payload) {
                Folio currentFolio = _viewModel.getCurrentFolio();
                if (currentFolio != null) {
                    StorageLocation sl = _storageUtils.getLocation(currentFolio.getVolumeId());
                    if (sl == null || !sl.canWrite()) {
                        DpsLog.e(FOLIO_VIEW, "Storage location removed");
                        finish();
                    }
                }
            }
        };
        _storageUtils.getStorageChangedSignal().add(_storageChangedHandler);


        // Created and hidden before the orientation checks, so onResume and onWindowFocusChanged
        // find a HUD even when this method returns early.
        _hudController = _controllerFactory.createHudViewController(this, toLoad);
        _hudController.hideHud();

        //
        // Change the supported orientations depending on those requested, if possible.
        //
        SupportedOrientations orientationToRequest = _viewModel.getOrientationToRequest();
        if (orientationToRequest == SupportedOrientations.NONE) {
            // A folio whose orientation does NOT match the device's and can't be viewed.
            // Cannot accept the folio.
            DpsLog.toast(FOLIO_VIEW, getString(R.string.folio_requested_orientation_not_supported));
            finish();
            return;
        }

        // Cache the current device's orientation before modifying the requested ones.
        Orientation deviceOrientation = _deviceUtils.getCurrentOrientation();

        // Example: a portrait-only folio opened while the device is in landscape sets
        // _activityNeedsRotation to true. Any other combination, including folios that allow both
        // orientations, leaves it at its initial false.
        if (orientationToRequest == SupportedOrientations.PORTRAIT_ONLY) {
            _activityNeedsRotation = (deviceOrientation == Orientation.LANDSCAPE);
        } else if (orientationToRequest == SupportedOrientations.LANDSCAPE_ONLY) {
            _activityNeedsRotation = (deviceOrientation == Orientation.PORTRAIT);
        }

        _deviceUtils.setRequestedOrientation(this, orientationToRequest, true);

        // The activity will be recreated in the requested orientation.
        if (_activityNeedsRotation) {
            // Returning here skips registering the navigation handlers and building the folio
            // view. For that reason onDestroy removes those handlers only when no rotation was
            // pending.
            return;
        }

        // Makes the volume keys adjust the media stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        _navigationController.setCurrentFolio(toLoad);

        _navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
        _navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);

        // The controller's view must be a FolioDrawerLayout, or the cast throws
        // ClassCastException. toggleToc later opens and closes its left drawer.
        _folioViewController = _controllerFactory.createFolioController(toLoad, this);
        _contentView = (FolioDrawerLayout) _folioViewController.getView();

        setContentView(_contentView);

        // The orientation stored here is what shouldRecreate compares with the device's later. If
        // the device turns afterwards, the mismatch triggers recreation.
        _viewModel.setCurrentOrientation(deviceOrientation);

        _gestureListener.setRoot(_contentView);
        // Single taps that the gesture listener does not consume dismiss the soft keyboard and
        // then flip the HUD's visibility. Double taps are declined by returning false.
        _gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Nothing has focus on pages of images in touch mode.
                View focus = getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    focus.clearFocus();
                }
                boolean result = false;
                if (_hudController != null) {
                    if (_hudController.hudIsVisible()) {
                        _hudController.hideHud();
                        result = true;
                    } else {
                        _hudController.showHud();
                        result = true;
                    }
                }
                return result;
            }
        });

        String folioId = toLoad.getId();
        int folioParseFrom = 0;
        // Picks the article where the lazy parse starts. At the beginning of a right-bound folio
        // with 12 articles, parsing starts at index 11, the last article. A left-bound folio
        // starts at 0. A folio that is already scrolled starts at its saved focus index.
        if (toLoad.getScrollPosition().equals(ScrollPosition.BEGINNING)) {
            folioParseFrom = toLoad.isRightBinding() ? toLoad.getArticles().size() - 1 : 0;
        } else {
            folioParseFrom = toLoad.getScrollPosition().getFocusIndex();
        }

        // Any earlier operation is cancelled before a new one replaces it, under the lock shared
        // with the completion handler and onDestroy. A DoubleStartException is only logged, and
        // the reference stays set.
        synchronized (_folioParseOperationLock) {
            if (_folioParseOperation != null) {
                _folioParseOperation.cancel();
                _folioParseOperation = null;
            }

            _folioParseOperation = _operationFactory.createFolioParse(toLoad, folioParseFrom);
            _folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);
            DpsLog.d(FOLIO_VIEW, "Kicking off lazy parse of %s...", folioId);
            try {
                _folioParseOperation.start(_executor);
            } catch (Operation.DoubleStartException e) {
                DpsLog.e(FOLIO_VIEW, e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the HUD on every resume. Recreation is requested only when shouldRecreate finds
        // the keyguard off, the screen on and an orientation mismatch.
        _hudController.hideHud();

        if (shouldRecreate()) {
            recreateActivity();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Every touch goes to the gesture detector, and its result becomes this method's return
        // value.
        return _gestureDetector.onTouchEvent(ev);
    }

    private Folio getFolioFromExtras(Bundle extras) {
        if (extras == null) {
            DpsLog.e(FOLIO_CONTROLLER, "Bundle extras are null. Arguments are required to start the folio activity");
            return null;
        }

        String folioId = extras.getString("folioId");

        if (folioId != null) {
            return _libraryModel.getFolios().get(folioId);
        }

        Uri folioRoot = null;
        Object folioRootObj = extras.get("folio_dir");
        if (folioRootObj == null) {
            DpsLog.e(FOLIO_CONTROLLER, "Folio root directory was null");
            return null;
        }

        Object scheme = extras.get("folio_scheme");
        String folioRootScheme = (scheme instanceof String) ? (String) scheme : ContentResolver.SCHEME_FILE;

        String folioManifestFileName = "Folio.xml";
        Object manifestObj = extras.get("folio_manifest");
        if (manifestObj instanceof String) {
            folioManifestFileName = (String) manifestObj;
        }

        if (folioRootObj instanceof Uri) {
            folioRoot = (Uri) folioRootObj;
        } else {
            folioRoot = Uri.parse(folioRootScheme + "://" + folioRootObj.toString());
        }

        Uri folioXmlUri = Uri.withAppendedPath(folioRoot, folioManifestFileName);

        Folio folio = null;
        InputStream folioXmlStream = null;
        final Context context = getApplicationContext();
        try {
            folioXmlStream = context.getContentResolver().openInputStream(folioXmlUri);
            folio = _folioXmlReader.readTopLevelFolioXml(folioXmlStream, folioRoot);
            try {
                // Hack to change private field
                Field field = ContentImpl.class.getDeclaredField("modificationKey");
                field.setAccessible(true);
                ModificationKey value = (ModificationKey) field.get(folio);
                folio.setInstalled(value, true);
                folio.setViewable(value, true);
                folio.setVolumeId(value, "internal");
                for (String id : folio.getPartsMap().keySet()) {
                    FolioPart fp = folio.getPartsMap().get(id);
                    fp.setInstalled(value, true);
                }
            } catch (Exception e) {
                DpsLog.e(FOLIO_VIEW, e);
                folio = null;
            }
        } catch (FolioReaderException ex) {
            folio = null;
        } catch (FileNotFoundException ex) {
            DpsLog.e(FOLIO_VIEW, ex);
            folio = null;
        } finally {
            // Runs on every path, including when opening the stream failed and folioXmlStream is
            // still null.
            Closeables.closeQuietly(folioXmlStream);
        }
        return folio;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Goes fullscreen only when the window gains focus while the HUD is hidden.
        if (hasFocus && !_hudController.hudIsVisible()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The folio is captured in a local before the task is queued, because onDestroy later
        // clears the view model's folio. The database write runs on the background executor, and
        // an SQLException is only logged.
        final Folio folio = _viewModel.getCurrentFolio();
        if (folio != null) {
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    DpsLog.d(FOLIO_VIEWMODEL, "Persisting folio model for folio view: id = %s", folio.getId());
                    try {
                        folio.persist();
                    } catch (SQLException e) {
                        DpsLog.e(DATABASE, e);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers both finishing and recreation, including the recreation that follows the early
        // return for a rotation in onCreate.
        if (isFinishing() || isChangingConfigurations()) {
            synchronized (_folioParseOperationLock) {
                if (_folioParseOperation != null) {
                    _folioParseOperation.cancel();
                    _folioParseOperation = null;
                }
            }
            if (_folioViewController != null) {
                _folioViewController.onDestroy();
                _folioViewController = null;
            }
            _rendererFactory.releaseResources();
            _bitmapFactory.releaseResources(false);
            _viewModel.setCurrentFolio(null);
            _viewModel.setCurrentOrientation(null);
            // The navigation handlers were added only when onCreate got past the rotation check,
            // so they are removed under the same condition.
            if (!_activityNeedsRotation) {
                _navigationController.getNewPositionSavedSignal().remove(_backStackSavedHandler);
                _navigationController.getNavigatedBackSignal().remove(_navigatedBackHandler);
            }
            _storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);

        }
    }

    /*
     * start of options menu stuff
     */

    private MenuItem _backButton = null;
    /**
     * True when onCreate found the device in the wrong orientation for the folio and returned
     * early, waiting for the activity to be recreated.
     */
    private boolean _activityNeedsRotation = false;
    private FolioDrawerLayout _contentView = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only after the folio view exists. The about item is always removed,
        // and the back item is shown only when the navigation history holds an earlier reading
        // position.
        if (_folioViewController != null) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_folio, menu);
            menu.removeItem(R.id.folio_menu_about);
            _backButton = menu.findItem(R.id.folio_menu_go_back);
            _backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item returns true. Any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.folio_menu_toggle_toc:
                toggleToc();
                return true;
            case R.id.folio_menu_go_back:
                _navigationController.goToLastSavedPosition();
                return true;
            case R.id.folio_menu_about:
                showAboutDialog();
                return true;
            case android.R.id.home:
                _navigationController.gotoLibrary();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        DpsLog.d(ACTIVITY, "%s@%s - onNewIntent()", getClass().getSimpleName(), Integer.toHexString(hashCode()));
        Bundle extras = newIntent.getExtras();
        Folio newFolio = getFolioFromExtras(extras);
        // Recreates the activity when a different folio instance arrives or the "isResetActivity"
        // extra is true. Folios are compared by reference. setIntent must come before recreate so
        // that the new onCreate reads the new extras.
        boolean resetActivity = extras != null && extras.getBoolean("isResetActivity");
        if ((newFolio != null && newFolio != _viewModel.getCurrentFolio()) || resetActivity) {
            setIntent(newIntent); // The new intent must be returned to getIntent()
            recreate();
        }
    }

    /**
     * Shows the back item once a reading position has been saved. The handler posts to the UI
     * thread before touching the menu item, and does nothing while the menu has not been created
     * yet.
     */
    private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void payload) {
            _threadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    if (_backButton != null) {
                        if (!_backButton.isVisible()) {
                            _backButton.setVisible(true);
                        }
                    }

                }
            });

        }
    };

    /**
     * Hides the back item once no earlier position remains, and restarts the HUD timer on the UI
     * thread.
     */
    private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void payload) {
            _threadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    if (_backButton != null && !_navigationController.canGoToPreviousReadingPosition()) {
                        _backButton.setVisible(false);
                    }
                    _hudController.startHudTimer();
                }
            });

        }
    };

    private Signal.Handler<Void> _storageChangedHandler = null;

    /**
     * Closes the activity with a toast on the UI thread, because the parse completion handler that
     * calls this is not bound to a particular thread. The throwable serves only as the trigger.
     */
    private void postParseError(Throwable t) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DpsLog.toast(FOLIO_VIEW, getString(R.string.folio_parse_failed));
                finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        DpsLog.d(ACTIVITY, "%s@%s - onConfigurationChanged()", getClass().getSimpleName(), Integer.toHexString(hashCode()));
        super.onConfigurationChanged(config);
        // A configuration change recreates the activity only under the same conditions as
        // onResume.
        if (shouldRecreate()) {
            recreateActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the table-of-contents drawer and consumes the event, instead of
        // opening the options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleToc();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toggleToc() {
        // Does nothing to the drawer when no content view was set, but always hides the HUD.
        if (_contentView != null) {
            if (_contentView.isDrawerOpen(Gravity.LEFT)) {
                _contentView.closeDrawer(Gravity.LEFT);
            } else {
                _contentView.openDrawer(Gravity.LEFT);
            }
        }
        _hudController.hideHud();
    }

    private void showAboutDialog() {
        final Folio folio = _viewModel.getCurrentFolio();
        if (folio == null) {
            return;
        }
        // The message shows the folio's storage id and the storage id of the article at the
        // current focus index.
        String message = "Folio ID: " + folio.getLocalStorageId() + '\n';
        Article article = folio.getArticles().get(folio.getScrollPosition().getFocusIndex());
        message += "Article ID: " + article.getLocalStorageId();
        // Uses the application's current activity as the dialog context, and logs an error instead
        // when none is recorded.
        Activity currentActivity = MainApplication.getCurrentActivity();
        if (currentActivity != null) {
            new AlertDialog.Builder(currentActivity)
                    .setMessage(message)
                    .setPositiveButton(R.string.about_dialog_button_ok_text, null)
                    .show();
        } else {
            DpsLog.e(ACTIVITY, "Cannot show about dialog because the currentActivity is null");
        }
    }

    /*
     * end of options menu stuff
     */

    /**
     * Tells whether the device's current orientation matches the one of the displayed folio.
     *
     * @return Whether the device's current and the currently displayed folio's orientations
     * are a match.
     */
    private boolean isDisplayedFolioOrientationMatchDeviceOrientation() {
        Orientation folioOrientation = _viewModel.getCurrentOrientation();
        return _deviceUtils.getCurrentOrientation() == folioOrientation;
    }

    /**
     * Indicates whether the activity should be recreated.
     *
     * @return Whether the {@link Activity#recreate()} method should be called.
     */
    private boolean shouldRecreate() {
        // Example: the device is rotated to landscape while a portrait folio is shown, the screen
        // is on and the keyguard is off, so this returns true. If any one of these conditions
        // fails, it returns false.
        boolean screenIsOn = ((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn();
        boolean orientationMismatch = !isDisplayedFolioOrientationMatchDeviceOrientation();
        return !isActivityPaused() && screenIsOn && orientationMismatch;
    }

    private void recreateActivity() {
        // Posts the recreate call instead of calling it directly, so it runs after the current
        // callback has returned.
        _threadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                recreate();
            }
        }, 1, false);
    }

    private boolean isActivityPaused() {
        Context ctx = MainApplication.getAppContext();
        // The activity counts as paused when the keyguard is restricting input, not by its
        // lifecycle state.
        KeyguardManager kgm = (KeyguardManager) ctx.getSystemService(KEYGUARD_SERVICE);
        return kgm.inKeyguardRestrictedInputMode();
    }

}
