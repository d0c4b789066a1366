package pt.impresa.blitz.content.delegates;

import pt.impresa.blitz.content.IContent;
import pt.impresa.blitz.signal.Signal;

/**
 * TODO issue 7
 */
public interface IContentLifecycle {

    enum ReadyState {
        NOT_LOADED,
        LOADING,
        READY
    }

    ReadyState getReadyState();

    void addReadyToDisplayHandler(Signal.Handler<IContent> handler);

    void removeReadyToDisplayHandler(Signal.Handler<IContent> handler);
}
