/*
 * Each instance may be started once. start registers it with its owner and hands runWork to the
 * executor; runWork calls doWork unless cancel came first and keeps whatever doWork throws for
 * getThrowable. Subclasses pick their owner in postConstruct and may read _key and isCancelled
 * from the worker thread.
 */
package pt.impresa.blitz.library.operation;

import java.util.UUID;
import java.util.concurrent.Executor;

import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.utils.ModificationKey;

/**
 * A piece of work run once on an executor. A state-changing operation gets its owner's
 * ModificationKey (_key) while it runs. When the work ends, whether it threw or not, the owner is
 * told first, then the work-done and removed signals are dispatched.
 */
public abstract class Operation<T> {

    public static class DoubleStartException extends Exception {

        private static final long serialVersionUID = 1L;

        public DoubleStartException(String message) {
            super(message);
        }
    }

    /**
     * A fresh random id per instance, used in the double-start message.
     */
    private final String _id = UUID.randomUUID().toString();
    private final boolean _isStateChanging;
    private final SignalFactory.SignalImpl<Operation<T>> _workDoneSignal = new SignalFactory.SignalImpl<Operation<T>>();
    private final SignalFactory.SignalImpl<Operation<T>> _removedSignal = new SignalFactory.SignalImpl<Operation<T>>();
    private OperationOwner _owner = null;
    private boolean _started = false;
    /**
     * Volatile so that a cancel from any thread is seen by the worker.
     */
    private volatile boolean _cancelled = false;
    /**
     * Written on the worker thread and read by whoever calls getThrowable once the signals have
     * fired.
     */
    private volatile Throwable _throwable = null;
    protected volatile ModificationKey _key = null;

    protected Operation(boolean isStateChanging) {
        _isStateChanging = isStateChanging;
    }

    /**
     * Runs once the graph has injected the operation; subclasses pick their owner here.
     */
    public void postConstruct() {
    }

    public void setOwner(OperationOwner owner) {
        _owner = owner;
    }

    public void provideKey(ModificationKey key) {
        _key = key;
    }

    public String getId() {
        return _id;
    }

    public boolean isStateChanging() {
        return _isStateChanging;
    }

    public boolean isCancelled() {
        return _cancelled;
    }

    /**
     * What the work threw, or null.
     */
    public Throwable getThrowable() {
        return _throwable;
    }

    public Signal<Operation<T>> getWorkDoneSignal() {
        return _workDoneSignal;
    }

    public Signal<Operation<T>> getRemovedSignal() {
        return _removedSignal;
    }

    /**
     * Asks the work to stop; work that has not begun is skipped.
     */
    public void cancel() {
        _cancelled = true;
    }

    /**
     * Registers with the owner, then runs the work on the executor.
     */
    public void start(Executor executor) throws DoubleStartException {
        // The check and the set share one lock, so of two racing calls only one gets past.
        synchronized (this) {
            if (_started) {
                throw new DoubleStartException("Operation " + _id + " was already started");
            }
            _started = true;
        }
        if (_owner != null) {
            // Registered before the work is queued, so the owner always learns of the operation
            // before its completion.
            _owner.registerOperation(this);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runWork();
            }
        });
    }

    private void runWork() {
        try {
            // If the operation was cancelled before it began, doWork is skipped, yet the owner and
            // both signals still hear the end, with a null throwable.
            if (!_cancelled) {
                doWork();
            }
        } catch (Throwable t) {
            DpsLog.w(DpsLogCategory.OPERATION, t, "%s ended with an error", getClass().getSimpleName());
            _throwable = t;
        } finally {
            // The owner is told first, so its bookkeeping is done before any signal handler runs.
            if (_owner != null) {
                _owner.operationComplete(this);
            }
            _workDoneSignal.dispatch(this);
            _removedSignal.dispatch(this);
        }
    }

    protected abstract void doWork() throws Throwable;
}
