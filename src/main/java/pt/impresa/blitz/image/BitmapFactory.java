package pt.impresa.blitz.image;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * TODO issue 7
 */
@Singleton
public class BitmapFactory {

    @Inject
    static BitmapPool _bitmapPool;

    @Inject
    public BitmapFactory() {
    }

    public void releaseResources(boolean a) {
    }
}
