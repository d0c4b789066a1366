/*
 * Tracks how far a piece of content has loaded and notifies handlers with that content on each
 * change. Readiness is read with getReadyState, and handlers are added and removed in pairs.
 */
package pt.impresa.blitz.content.delegates;

import pt.impresa.blitz.content.IContent;
import pt.impresa.blitz.signal.Signal;

/**
 * How far a piece of content has loaded. The ready-to-display handlers are called with the content
 * whenever its state changes.
 */
public interface IContentLifecycle {

    /**
     * Ordered from not loaded to ready: callers compare ordinals.
     */
    enum ReadyState {
        NOT_LOADED,
        LOADING,
        READY
    }

    /**
     * Where loading stands now; compare its ordinal to a target state, such as READY, to check
     * readiness.
     */
    ReadyState getReadyState();

    void addReadyToDisplayHandler(Signal.Handler<IContent> handler);

    void removeReadyToDisplayHandler(Signal.Handler<IContent> handler);
}
