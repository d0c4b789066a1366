package pt.impresa.blitz.content;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Draws one asset into a bitmap. Called off the main thread.
 */
public interface Renderer {

    /**
     * Throws when the asset's file is missing or cannot be read.
     */
    Bitmap render() throws IOException;
}
