/*
 * An immutable pair of old and new values, built once and read by the handlers of a signal whose
 * data is a change.
 */
package pt.impresa.blitz.signal;

/**
 * The payload of a change: the value before and after it.
 */
public class ChangeSignalMessage<T> {

    private final T _oldValue;
    private final T _newValue;

    public ChangeSignalMessage(T oldValue, T newValue) {
        _oldValue = oldValue;
        _newValue = newValue;
    }

    public T getOldValue() {
        return _oldValue;
    }

    public T getNewValue() {
        return _newValue;
    }
}
