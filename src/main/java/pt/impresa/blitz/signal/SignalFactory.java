/*
 * Makes SignalImpl instances, the only Signal implementation here. The creator keeps dispatch for
 * itself and hands others the Signal view.
 */
package pt.impresa.blitz.signal;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SignalFactory {

    @Inject
    public SignalFactory() {
    }

    public <T> SignalImpl<T> createSignal() {
        return new SignalImpl<T>();
    }

    /**
     * A signal its owner can dispatch. Handlers run on the dispatching thread, in the order they
     * were added; one removed during a dispatch is not called afterwards.
     */
    public static class SignalImpl<T> implements Signal<T> {

        /**
         * Copy-on-write, so dispatch walks a snapshot and handlers may add or remove handlers
         * while it runs.
         */
        private final CopyOnWriteArrayList<Handler<T>> _handlers = new CopyOnWriteArrayList<Handler<T>>();
        private final Set<Handler<T>> _onceHandlers =
                Collections.newSetFromMap(new ConcurrentHashMap<Handler<T>, Boolean>());

        @Override
        public void add(Handler<T> handler) {
            // Clearing the once flag first turns an earlier addOnce into a permanent registration.
            _onceHandlers.remove(handler);
            _handlers.addIfAbsent(handler);
        }

        @Override
        public void addOnce(Handler<T> handler) {
            _onceHandlers.add(handler);
            _handlers.addIfAbsent(handler);
        }

        @Override
        public void remove(Handler<T> handler) {
            _handlers.remove(handler);
            _onceHandlers.remove(handler);
        }

        public void dispatch(T data) {
            for (Handler<T> handler : _handlers) {
                // The snapshot may still hold a handler that was removed earlier in this dispatch;
                // this check skips it.
                if (!_handlers.contains(handler)) {
                    continue;
                }
                // A once handler is dropped before it runs, so a dispatch it starts from inside
                // onDispatch does not call it again.
                if (_onceHandlers.remove(handler)) {
                    _handlers.remove(handler);
                }
                handler.onDispatch(data);
            }
        }
    }
}
