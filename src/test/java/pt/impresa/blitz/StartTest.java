/*
 * Builds the library screen through its full start-up and checks two things: the activity's model
 * field holds the same LibraryModel instance the application graph hands out, and the cover grid
 * id is a CoverGridView.
 */
package pt.impresa.blitz;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.impresa.blitz.library.CoverGridView;
import pt.impresa.blitz.library.model.LibraryModel;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theAppStartsWithTheLibraryScreen() {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();

        assertSame(MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class),
                activity._libraryModel);
        assertTrue(activity.findViewById(R.id.cover_grid) instanceof CoverGridView);
    }
}
