/*
 * Keeps mutable bitmaps for reuse, with a cap on their total allocated bytes. take hands out the
 * first bitmap that is big enough, reshaped to the size asked for. put keeps a bitmap or recycles
 * it when the cap would be passed. All methods lock on the pool.
 */
package pt.impresa.blitz.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Mutable bitmaps kept for reuse, up to a fixed number of bytes; bitmaps past that are recycled.
 */
@Singleton
public class BitmapPool {

    /**
     * 32 MiB, which is 33,554,432 bytes of allocation across all pooled bitmaps.
     */
    private static final long MAX_BYTES = 32L * 1024 * 1024;

    private final List<Bitmap> _bitmaps = new ArrayList<Bitmap>();

    /**
     * Sum of getAllocationByteCount over the list; take, put and clear keep it in step.
     */
    private long _bytes = 0;

    @Inject
    public BitmapPool() {
    }

    /**
     * Takes out a bitmap with room for width x height ARGB_8888 pixels, reshaped to that size; null
     * when none has room.
     */
    public synchronized Bitmap take(int width, int height) {
        for (Iterator<Bitmap> iterator = _bitmaps.iterator(); iterator.hasNext(); ) {
            Bitmap bitmap = iterator.next();
            // First fit, not best fit. For example, 1000x800 needs 3,200,000 bytes, and a pooled
            // 1024x1024 bitmap of 4,194,304 bytes is taken even if a closer one sits later in the
            // list.
            if (bitmap.getAllocationByteCount() >= width * height * 4) {
                iterator.remove();
                _bytes -= bitmap.getAllocationByteCount();
                // Reconfigure keeps the allocation but changes the size and config, so the caller
                // sees exactly width x height ARGB_8888.
                bitmap.reconfigure(width, height, Bitmap.Config.ARGB_8888);
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Keeps a mutable bitmap for reuse.
     */
    public synchronized void put(Bitmap bitmap) {
        // Recycled or immutable bitmaps cannot be reused. Skipping duplicates keeps _bytes from
        // counting one bitmap twice.
        if (bitmap.isRecycled() || !bitmap.isMutable() || _bitmaps.contains(bitmap)) {
            return;
        }
        if (_bytes + bitmap.getAllocationByteCount() > MAX_BYTES) {
            // Past the cap the bitmap is recycled, not returned, so a caller must not use a bitmap
            // after handing it to put. For example, a 4 MiB bitmap with 30 MiB pooled is recycled.
            bitmap.recycle();
            return;
        }
        _bitmaps.add(bitmap);
        _bytes += bitmap.getAllocationByteCount();
    }

    /**
     * Recycles every pooled bitmap.
     */
    public synchronized void clear() {
        for (Bitmap bitmap : _bitmaps) {
            bitmap.recycle();
        }
        _bitmaps.clear();
        _bytes = 0;
    }
}
