/*
 * Produces mutable bitmaps for page content and draws them from BitmapPool where it can. Every
 * bitmap handed out is remembered weakly until releaseResources returns them all to the pool.
 * Decoding reads the image's size first, so a pooled bitmap of enough room can be picked before
 * the pixels are decoded.
 */
package pt.impresa.blitz.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the bitmaps of page content, reusing pooled ones. It remembers the bitmaps it gives out
 * until their views are done with them and releaseResources hands them to the pool.
 */
@Singleton
public class BitmapFactory {

    /**
     * Static, so all users share the one pool injected by static injection.
     */
    @Inject
    static BitmapPool _bitmapPool;

    /**
     * Weak keys: a bitmap nobody else holds any more drops out without ever being released. The
     * set itself is unsynchronized, so every access locks on it.
     */
    private final Set<Bitmap> _issued = Collections.newSetFromMap(new WeakHashMap<Bitmap, Boolean>());

    @Inject
    public BitmapFactory() {
    }

    /**
     * Decodes an image file into a mutable bitmap, into a pooled bitmap when one has room.
     */
    public Bitmap decodeFile(File file) throws IOException {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // First pass reads only the dimensions, so a pooled bitmap can be picked before any pixels
        // are decoded.
        options.inJustDecodeBounds = true;
        decode(file, options);
        // An unreadable image leaves the size non-positive, so it fails here before a pooled
        // bitmap is taken.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot decode " + file);
        }
        options.inJustDecodeBounds = false;
        // Mutable output is what lets the pool accept this bitmap back later; put turns away
        // immutable ones.
        options.inMutable = true;
        // Null when nothing in the pool has room, and the decoder then allocates a new bitmap.
        options.inBitmap = _bitmapPool.take(options.outWidth, options.outHeight);
        Bitmap bitmap;
        try {
            bitmap = decode(file, options);
        } catch (IllegalArgumentException e) {
            // The pooled bitmap cannot hold this image's format: decode into a new one.
            _bitmapPool.put(options.inBitmap);
            // Without clearing it, the second decode would try the same pooled bitmap and fail
            // again.
            options.inBitmap = null;
            bitmap = decode(file, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + file);
        }
        return issue(bitmap);
    }

    /**
     * A mutable ARGB_8888 bitmap of the size, pooled when one has room; its pixels are not cleared.
     */
    public Bitmap createBitmap(int width, int height) {
        Bitmap bitmap = _bitmapPool.take(width, height);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return issue(bitmap);
    }

    /**
     * Hands every bitmap given out so far to the pool, for when no view shows them any more. With
     * clearPool, the pool is emptied as well.
     */
    public void releaseResources(boolean clearPool) {
        ArrayList<Bitmap> bitmaps;
        synchronized (_issued) {
            // The set is copied and emptied under its lock. The pool is then filled outside it, so
            // the two locks are never held together.
            bitmaps = new ArrayList<Bitmap>(_issued);
            _issued.clear();
        }
        for (Bitmap bitmap : bitmaps) {
            _bitmapPool.put(bitmap);
        }
        // Run after the put loop, so with clearPool every bitmap released just now is recycled as
        // well.
        if (clearPool) {
            _bitmapPool.clear();
        }
    }

    private static Bitmap decode(File file, android.graphics.BitmapFactory.Options options) throws IOException {
        InputStream input = new FileInputStream(file);
        try {
            return android.graphics.BitmapFactory.decodeStream(input, null, options);
        } finally {
            // Closed even when decoding throws.
            input.close();
        }
    }

    private Bitmap issue(Bitmap bitmap) {
        synchronized (_issued) {
            _issued.add(bitmap);
        }
        return bitmap;
    }
}
