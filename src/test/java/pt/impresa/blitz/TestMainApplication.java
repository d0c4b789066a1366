/*
 * Hooks into the test lifecycle that Robolectric calls around each test; only afterTest does
 * anything, shutting down the database helper that the graph holds.
 */
package pt.impresa.blitz;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

import pt.impresa.blitz.persistence.ApplicationOpenHelper;

/**
 * Robolectric runs the app as this subclass. ORMLite keeps its open helper in a static field,
 * which outlives a test's application; it is closed and dropped after each test.
 */
public class TestMainApplication extends MainApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Closes the helper first, then clears ORMLite's static slot, so no later test gets this
        // closed helper back from it.
        getApplicationGraph().get(ApplicationOpenHelper.class).close();
        OpenHelperManager.setHelper(null);
    }
}
