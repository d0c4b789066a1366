package pt.impresa.blitz.library.preview;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * TODO issue 3
 */
@Singleton
public class FolioPreviewProvider {

    @Inject
    public FolioPreviewProvider() {
    }
}
