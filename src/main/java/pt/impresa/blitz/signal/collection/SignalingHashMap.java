/*
 * Wraps HashMap changes in a lock on the map and then reports the values through two signals from
 * the shared SignalFactory. The factory is statically injected and read by the field initializers,
 * so static injection must run before any map is constructed. Reads inherited from HashMap are not
 * overridden and take no lock.
 */
package pt.impresa.blitz.signal.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * A HashMap whose put, putAll, remove and removeAll dispatch what they added or removed, after
 * the change and outside the map's lock.
 */
public class SignalingHashMap<K, V> extends HashMap<K, V> implements SignalingMap<K, V> {

    private static final long serialVersionUID = 1L;

    @Inject
    static SignalFactory _signalFactory;

    private final transient SignalFactory.SignalImpl<List<V>> _addSignal = _signalFactory.createSignal();
    private final transient SignalFactory.SignalImpl<List<V>> _removeSignal = _signalFactory.createSignal();

    @Override
    public Signal<List<V>> getAddSignal() {
        return _addSignal;
    }

    @Override
    public Signal<List<V>> getRemoveSignal() {
        return _removeSignal;
    }

    @Override
    public V put(K key, V value) {
        V old;
        synchronized (this) {
            old = super.put(key, value);
        }
        // Dispatches even when the key already held the value, so handlers see replacements as
        // adds.
        _addSignal.dispatch(Collections.singletonList(value));
        return old;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Empty input returns early, so handlers never receive an empty list.
        if (map.isEmpty()) {
            return;
        }
        synchronized (this) {
            super.putAll(map);
        }
        // Copies the values so handlers get a list independent of the caller's map.
        _addSignal.dispatch(new ArrayList<V>(map.values()));
    }

    @Override
    public V remove(Object key) {
        boolean had;
        V old;
        synchronized (this) {
            // containsKey is read under the same lock as the remove. A key mapped to null still
            // reports its removal, while an absent key reports nothing.
            had = containsKey(key);
            old = super.remove(key);
        }
        if (had) {
            _removeSignal.dispatch(Collections.singletonList(old));
        }
        return old;
    }

    /**
     * Removes the entries of the given keys; keys not in the map are passed over.
     */
    public void removeAll(Collection<K> keys) {
        List<V> removed = new ArrayList<V>();
        synchronized (this) {
            for (K key : keys) {
                if (containsKey(key)) {
                    // Example: keys [a, x] with only a present removes a and dispatches one list
                    // holding a's value.
                    removed.add(super.remove(key));
                }
            }
        }
        if (!removed.isEmpty()) {
            _removeSignal.dispatch(removed);
        }
    }

    @Override
    public synchronized HashMap<K, V> clone() {
        // Copies under the lock so no put or remove changes the map during the copy. The copy is a
        // plain HashMap without signals.
        return new HashMap<K, V>(this);
    }
}
