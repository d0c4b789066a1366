/*
 * Sends work to the main thread through one Handler bound to the main looper, and makes factories
 * for numbered worker threads. The handler is created with the singleton, so runOnUiThread,
 * postOnUiThread and removeFromUiThread share one queue. That shared queue is what lets
 * removeFromUiThread cancel a runnable that postOnUiThread posted.
 */
package pt.impresa.blitz.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreadUtils {

    private final Handler _mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils() {
    }

    public boolean isMainThread() {
        // Compares loopers, so a background thread that has no looper gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            _mainHandler.post(runnable);
        }
    }

    /**
     * Posts to the main thread after the delay. With replacePending, a post of the same runnable
     * that has not run yet is dropped first, so the delay starts again.
     */
    public void postOnUiThread(Runnable runnable, long delayMs, boolean replacePending) {
        if (replacePending) {
            // removeCallbacks matches the runnable by identity, so only posts of this very
            // instance are dropped.
            _mainHandler.removeCallbacks(runnable);
        }
        _mainHandler.postDelayed(runnable, delayMs);
    }

    public void removeFromUiThread(Runnable runnable) {
        _mainHandler.removeCallbacks(runnable);
    }

    /**
     * Threads named prefix-1, prefix-2, ...
     */
    public static ThreadFactory getNamedThreadFactory(final String prefix) {
        // Each factory has its own counter, so two factories both start at prefix-1.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, prefix + "-" + count.incrementAndGet());
            }
        };
    }
}
