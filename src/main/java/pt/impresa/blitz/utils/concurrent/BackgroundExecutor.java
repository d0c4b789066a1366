/*
 * Adapts the injected ScheduledExecutorService to a plain Executor, so code that only needs
 * execute shares that pool. Each call is passed on at once, with no queue of its own.
 */
package pt.impresa.blitz.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs work off the main thread on the module's shared scheduled pool.
 */
@Singleton
public class BackgroundExecutor implements Executor {

    private final ScheduledExecutorService _executor;

    @Inject
    public BackgroundExecutor(ScheduledExecutorService executor) {
        _executor = executor;
    }

    @Override
    public void execute(Runnable runnable) {
        _executor.execute(runnable);
    }
}
