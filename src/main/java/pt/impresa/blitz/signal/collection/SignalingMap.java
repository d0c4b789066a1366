package pt.impresa.blitz.signal.collection;

import java.util.List;
import java.util.Map;

import pt.impresa.blitz.signal.Signal;

/**
 * A map that reports the values it gains and loses.
 */
public interface SignalingMap<K, V> extends Map<K, V> {

    /**
     * Dispatches the values that were put, new keys and replaced ones alike.
     */
    Signal<List<V>> getAddSignal();

    /**
     * Dispatches the values that were removed.
     */
    Signal<List<V>> getRemoveSignal();

    /**
     * A plain copy of the current entries, which reports nothing.
     */
    Map<K, V> clone();
}
