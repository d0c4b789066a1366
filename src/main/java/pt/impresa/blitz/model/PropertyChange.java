/*
 * Carries one change event: the source object, the property name, and the old and new values, all
 * fixed at construction. createList wraps a single change in a new list, the shape that the
 * changed signals carry. Folio.updateWith builds longer lists of these changes.
 */
package pt.impresa.blitz.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One property of a source object that changed from one value to another.
 */
public class PropertyChange<T> {

    private final T _source;
    private final String _propertyName;
    /**
     * Values are typed as Object, so receivers must cast them according to the property name.
     */
    private final Object _oldValue;
    private final Object _newValue;

    public PropertyChange(T source, String propertyName, Object oldValue, Object newValue) {
        _source = source;
        _propertyName = propertyName;
        _oldValue = oldValue;
        _newValue = newValue;
    }

    public static <T> List<PropertyChange<T>> createList(T source, String propertyName, Object oldValue, Object newValue) {
        List<PropertyChange<T>> list = new ArrayList<PropertyChange<T>>();
        list.add(new PropertyChange<T>(source, propertyName, oldValue, newValue));
        return list;
    }

    public T getSource() {
        return _source;
    }

    public String getPropertyName() {
        return _propertyName;
    }

    public Object getOldValue() {
        return _oldValue;
    }

    public Object getNewValue() {
        return _newValue;
    }
}
