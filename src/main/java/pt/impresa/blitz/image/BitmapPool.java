package pt.impresa.blitz.image;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * TODO issue 7
 */
@Singleton
public class BitmapPool {

    @Inject
    public BitmapPool() {
    }
}
