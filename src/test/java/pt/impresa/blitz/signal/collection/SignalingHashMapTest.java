/*
 * Checks that SignalingHashMap sends the values it adds and removes through its add and remove
 * signals. Each put or putAll makes one dispatch carrying the added values, and each removal makes
 * one dispatch carrying the removed values. A once-handler is called only on the first dispatch,
 * and a removed handler is no longer called. Keys absent from the map cause no remove dispatch,
 * and a clone changes independently of the original.
 */
package pt.impresa.blitz.signal.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;

public class SignalingHashMapTest {

    @Test
    public void changesAreDispatchedToTheHandlersStillAdded() {
        // The map takes its signals from this static factory, so the factory is set before the map
        // is built.
        SignalingHashMap._signalFactory = new SignalFactory();
        SignalingHashMap<String, String> map = new SignalingHashMap<String, String>();
        final List<List<String>> added = new ArrayList<List<String>>();
        final List<List<String>> removed = new ArrayList<List<String>>();
        final List<List<String>> once = new ArrayList<List<String>>();
        Signal.Handler<List<String>> onAdd = new Signal.Handler<List<String>>() {
            @Override
            public void onDispatch(List<String> values) {
                added.add(values);
            }
        };
        map.getAddSignal().add(onAdd);
        map.getAddSignal().addOnce(new Signal.Handler<List<String>>() {
            @Override
            public void onDispatch(List<String> values) {
                once.add(values);
            }
        });
        map.getRemoveSignal().add(new Signal.Handler<List<String>>() {
            @Override
            public void onDispatch(List<String> values) {
                removed.add(values);
            }
        });

        Map<String, String> batch = new HashMap<String, String>();
        batch.put("a", "A");
        batch.put("b", "B");
        // Two entries from putAll make one dispatch holding both values, in HashMap order, hence
        // the containsAll check.
        map.putAll(batch);
        map.put("c", "C");
        // Only a is present, so the dispatch holds just A. Neither x nor y below removes anything,
        // so neither causes a dispatch.
        map.removeAll(Arrays.asList("a", "x"));
        map.remove("y");
        map.getAddSignal().remove(onAdd);
        // onAdd has been removed, so this put reaches no handler and added keeps two entries.
        map.put("d", "D");

        assertEquals(2, added.size());
        assertTrue(added.get(0).containsAll(Arrays.asList("A", "B")));
        assertEquals(Arrays.asList("C"), added.get(1));
        assertEquals(1, once.size());
        assertEquals(Arrays.asList(Arrays.asList("A")), removed);
        // Removing b from the clone leaves the original's three entries b, c and d.
        Map<String, String> copy = map.clone();
        copy.remove("b");
        assertEquals(3, map.size());
    }
}
