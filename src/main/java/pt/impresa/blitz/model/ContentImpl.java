/*
 * Gives each persisted model a database id, a changed signal and key checks. Subclasses supply
 * their DAO through dao(), which persist and unpersist use. Keyed setters call checkKey before
 * changing a field and dispatchChange after. A key is accepted when it is the very object given at
 * construction, or when the library model taken from the application graph accepts it.
 */
package pt.impresa.blitz.model;

import com.google.common.base.Objects;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import pt.impresa.blitz.MainApplication;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.utils.ModificationKey;

/**
 * Base of the persisted models. Changes need a ModificationKey: the model's own, or the library
 * model's current one. Each change is dispatched on the changed signal.
 */
public abstract class ContentImpl<T extends ContentImpl<T>> {

    /**
     * Compared by identity in validateKey, not with equals.
     */
    private ModificationKey modificationKey;

    /**
     * Transient and created per instance, so listeners are never stored and a loaded model starts
     * with none.
     */
    protected final transient SignalFactory.SignalImpl<List<PropertyChange<T>>> _changedSignal =
            new SignalFactory.SignalImpl<List<PropertyChange<T>>>();

    @DatabaseField(columnName = "localStorageId", id = true)
    protected String _localStorageId;

    /**
     * For loading from the database.
     */
    protected ContentImpl() {
        // Creates a fresh key that nothing else holds, so a model loaded from the database can
        // only be changed with a key the library model accepts.
        this(new ModificationKey());
    }

    protected ContentImpl(ModificationKey modificationKey) {
        this.modificationKey = modificationKey;
        // A random default. Folio and FolioPart overwrite it with ids derived from the server, so
        // the same item maps to the same row each time.
        _localStorageId = UUID.randomUUID().toString();
    }

    protected abstract Dao<T, String> dao() throws SQLException;

    public String getLocalStorageId() {
        return _localStorageId;
    }

    public Signal<List<PropertyChange<T>>> getChangedSignal() {
        return _changedSignal;
    }

    public boolean validateKey(ModificationKey key) {
        // A null key is rejected before the library model is consulted.
        return key != null && (key == modificationKey
                || MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class).validateKey(key));
    }

    protected void checkKey(ModificationKey key) {
        if (!validateKey(key)) {
            throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
        }
    }

    /**
     * Dispatches the change of one property, when the value really changed.
     */
    @SuppressWarnings("unchecked")
    protected void dispatchChange(String propertyName, Object oldValue, Object newValue) {
        // Objects.equal treats two nulls as equal, so setting a null field to null dispatches
        // nothing.
        if (!Objects.equal(oldValue, newValue)) {
            _changedSignal.dispatch(PropertyChange.createList((T) this, propertyName, oldValue, newValue));
        }
    }

    @SuppressWarnings("unchecked")
    public void persist() throws SQLException {
        // Inserts the row, or updates it when a row with the same localStorageId exists.
        dao().createOrUpdate((T) this);
    }

    @SuppressWarnings("unchecked")
    public void unpersist() throws SQLException {
        dao().delete((T) this);
    }
}
