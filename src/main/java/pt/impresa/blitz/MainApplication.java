/*
 * On start, builds the dependency graph from ApplicationModule, fills its static injections,
 * registers the lifecycle service that tracks the resumed activity and runs the viewer upgrade.
 * Static accessors then hand out the instance, its context and the current activity.
 */
package pt.impresa.blitz;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import dagger.ObjectGraph;

import pt.impresa.blitz.persistence.UpgradeHelper;
import pt.impresa.blitz.utils.ActivityLifecycleService;
import pt.impresa.blitz.utils.Version;

/**
 * Builds the object graph at start, fills the static injections, follows the activities'
 * lifecycles and upgrades what an older version left behind.
 */
public class MainApplication extends Application {

    public static final Version VIEWER_VERSION = new Version(31, 4);

    private static MainApplication _instance = null;
    private static Context _appContext = null;

    private ObjectGraph _applicationGraph = null;
    private ActivityLifecycleService _activityLifecycleService = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static references are set before the graph is built, so code run from here on can
        // reach them.
        _instance = this;
        _appContext = getApplicationContext();
        _applicationGraph = ObjectGraph.create(new ApplicationModule(this));
        _applicationGraph.injectStatics();
        // Kept in a field because getCurrentActivity asks this service.
        _activityLifecycleService = _applicationGraph.get(ActivityLifecycleService.class);
        registerActivityLifecycleCallbacks(_activityLifecycleService);
        // The upgrade runs last, once the graph and lifecycle tracking are in place.
        _applicationGraph.get(UpgradeHelper.class).upgradeViewer();
    }

    public ObjectGraph getApplicationGraph() {
        return _applicationGraph;
    }

    public static MainApplication getApplication() {
        return _instance;
    }

    public static Context getAppContext() {
        return _appContext;
    }

    /**
     * The resumed activity, or null while none is.
     */
    public static Activity getCurrentActivity() {
        // Before onCreate has run there is no instance, so null is returned rather than failing.
        return _instance == null ? null : _instance._activityLifecycleService.getCurrentActivity();
    }
}
