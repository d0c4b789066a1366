/*
 * Checks the life of one Operation run on an executor that calls each runnable at once. Starting
 * it registers it with its owner and runs doWork once. It then tells the owner the operation is
 * complete and dispatches the work-done and removed signals, in that order. A second start is
 * refused with DoubleStartException. An exception thrown by doWork is kept as the operation's
 * throwable instead of escaping start.
 */
package pt.impresa.blitz.library.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pt.impresa.blitz.signal.Signal;

@RunWith(RobolectricTestRunner.class)
public class OperationTest {

    /**
     * Collects owner calls, work and signal dispatches in the order they happen, for the final
     * comparison.
     */
    private final List<String> _events = new ArrayList<String>();

    @Test
    public void aStartedOperationRegistersRunsOnceAndReportsItsEnd() throws Exception {
        final IllegalStateException failure = new IllegalStateException("no");
        // doWork always throws, so the test also shows that completion and both signals still
        // follow a failure.
        Operation<Void> operation = new Operation<Void>(true) {
            @Override
            protected void doWork() {
                _events.add("work");
                throw failure;
            }
        };
        operation.setOwner(new OperationOwner() {
            @Override
            public void registerOperation(Operation<?> registered) {
                _events.add("register");
            }

            @Override
            public void operationComplete(Operation<?> completed) {
                _events.add("complete");
            }
        });
        operation.getWorkDoneSignal().add(record("workDone"));
        operation.getRemovedSignal().add(record("removed"));
        // Runs each task on the calling thread, so every event is recorded before start returns.
        Executor now = new Executor() {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
            }
        };

        operation.start(now);
        try {
            operation.start(now);
            fail("A second start must be refused");
        } catch (Operation.DoubleStartException expected) {
            // refused
        }

        // A single work entry shows that the refused second start did not run doWork again.
        assertEquals(List.of("register", "work", "complete", "workDone", "removed"), _events);
        assertSame(failure, operation.getThrowable());
    }

    private Signal.Handler<Operation<Void>> record(final String event) {
        return new Signal.Handler<Operation<Void>>() {
            @Override
            public void onDispatch(Operation<Void> operation) {
                _events.add(event);
            }
        };
    }
}
