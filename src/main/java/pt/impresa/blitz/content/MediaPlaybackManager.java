/*
 * Holds no state; its injectable constructor lets the graph create one shared instance.
 */
package pt.impresa.blitz.content;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Named by ApplicationModule and injected into FolioActivity; nothing in the app calls it.
 */
@Singleton
public class MediaPlaybackManager {

    @Inject
    public MediaPlaybackManager() {
    }
}
