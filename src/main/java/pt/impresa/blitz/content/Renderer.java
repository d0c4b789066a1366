package pt.impresa.blitz.content;

import android.graphics.Bitmap;

/**
 * TODO issue 7
 */
public interface Renderer {

    Bitmap render() throws Exception;
}
