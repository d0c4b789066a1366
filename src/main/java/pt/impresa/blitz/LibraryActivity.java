/*
 * Shows the library as a grid of covers and keeps a sign-in or sign-out menu item in step with the
 * library model. onCreate injects the dependencies and fills the grid from the view model's
 * displayable folios. It then hooks preview caching to scrolling, subscribes to the model's
 * changed signal and only after that asks the model to update. A change to the signed-in state
 * rebuilds the options menu, whose one item either signs out through the model or opens the
 * sign-in dialog. The subscription made in onCreate is undone in onDestroy.
 */
package pt.impresa.blitz;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

import javax.inject.Inject;

import pt.impresa.blitz.auth.AuthenticationFragment;
import pt.impresa.blitz.library.CoverAdapter;
import pt.impresa.blitz.library.CoverGridView;
import pt.impresa.blitz.library.PreviewCachingStrategyFactory;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.library.model.LibraryViewModel;
import pt.impresa.blitz.library.preview.FolioPreviewProvider;
import pt.impresa.blitz.model.PropertyChange;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.utils.DpsActivity;

/**
 * The library screen: the grid of covers, updated from the library server when the screen is
 * made, and a menu item to sign in or out.
 */
public class LibraryActivity extends DpsActivity {

    /**
     * Id of the single menu item; onOptionsItemSelected matches on it and hands any other id to
     * the superclass.
     */
    private static final int MENU_SIGN_IN_OUT = 1;

    @Inject
    LibraryModel _libraryModel;
    @Inject
    LibraryViewModel _libraryViewModel;
    @Inject
    FolioPreviewProvider _folioPreviewProvider;
    @Inject
    PreviewCachingStrategyFactory _previewCachingStrategyFactory;

    private CoverGridView _coverGridView;

    /**
     * The menu item follows the signed-in state.
     */
    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _modelChangedHandler =
            new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
                @Override
                public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
                    for (PropertyChange<LibraryModel> change : changes) {
                        // Only a change to the isSignedIn property touches the menu; other changes
                        // in the same list are ignored.
                        if (change.getPropertyName().equals("isSignedIn")) {
                            // The handler may be called on any thread and menu work belongs on the
                            // UI thread, so the rebuild is posted there; invalidateOptionsMenu
                            // makes the system call onCreateOptionsMenu again with the new label.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    invalidateOptionsMenu();
                                }
                            });
                        }
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before anything below reads the @Inject fields.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        setContentView(R.layout.library_activity);
        _coverGridView = findViewById(R.id.cover_grid);
        _coverGridView.setAdapter(new CoverAdapter(this, _libraryViewModel, _folioPreviewProvider,
                _libraryViewModel.getDisplayableFolios()));
        // Scrolling the grid drives the preview caching strategy made for this grid.
        _coverGridView.setOnScrollListener(_previewCachingStrategyFactory.create(_coverGridView));
        // The handler is added before update() so that changes the update reports reach it.
        _libraryModel.getChangedSignal().add(_modelChangedHandler);
        _libraryModel.update();
    }

    @Override
    protected void onDestroy() {
        // Removing the handler stops the model from keeping and calling into the destroyed
        // activity.
        _libraryModel.getChangedSignal().remove(_modelChangedHandler);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The label is picked from the state when the menu is built; the change handler forces a
        // rebuild when that state flips.
        menu.add(Menu.NONE, MENU_SIGN_IN_OUT, Menu.NONE,
                _libraryModel.isSignedIn() ? R.string.sign_out : R.string.sign_in)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SIGN_IN_OUT) {
            // Signing out needs no input, so it goes straight to the model; signing in needs
            // credentials from the dialog.
            if (_libraryModel.isSignedIn()) {
                _libraryModel.signOut();
            } else {
                showAuthentication();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the sign-in dialog.
     */
    public void showAuthentication() {
        // The dialog fragment is shown under the tag "authentication" in this activity's fragment
        // manager.
        new AuthenticationFragment().show(getFragmentManager(), "authentication");
    }
}
