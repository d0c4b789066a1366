/*
 * Holds a content view's ready state and signals its listeners whenever setReadyState changes it.
 * The signal carries the content itself, so handlers read the new state through getReadyState.
 */
package pt.impresa.blitz.content.delegates;

import pt.impresa.blitz.content.IContent;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * The ready state of one piece of content, starting at NOT_LOADED.
 */
public class ContentLifecycle implements IContentLifecycle {

    private final IContent _content;

    private final SignalFactory.SignalImpl<IContent> _readySignal;

    /**
     * volatile so that a state written on one thread, such as the UI thread, is seen by readers on
     * any other.
     */
    private volatile ReadyState _readyState = ReadyState.NOT_LOADED;

    public ContentLifecycle(IContent content, SignalFactory signalFactory) {
        _content = content;
        _readySignal = signalFactory.createSignal();
    }

    @Override
    public ReadyState getReadyState() {
        return _readyState;
    }

    @Override
    public void addReadyToDisplayHandler(Signal.Handler<IContent> handler) {
        _readySignal.add(handler);
    }

    @Override
    public void removeReadyToDisplayHandler(Signal.Handler<IContent> handler) {
        _readySignal.remove(handler);
    }

    /**
     * Dispatches the content to the handlers when the state differs from the current one.
     */
    public void setReadyState(ReadyState readyState) {
        if (_readyState == readyState) {
            return;
        }
        _readyState = readyState;
        // The state is stored before the dispatch, so handlers calling getReadyState see the new
        // value.
        _readySignal.dispatch(_content);
    }
}
