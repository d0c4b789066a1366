/*
 * Listener contract: handlers register with add or addOnce and are called with each dispatched
 * value until they are removed.
 */
package pt.impresa.blitz.signal;

/**
 * Something that happens, with handlers that hear of it. A handler added twice is held once.
 */
public interface Signal<T> {

    interface Handler<T> {
        void onDispatch(T data);
    }

    void add(Handler<T> handler);

    /**
     * The handler hears the next dispatch only, and is then dropped.
     */
    void addOnce(Handler<T> handler);

    void remove(Handler<T> handler);
}
