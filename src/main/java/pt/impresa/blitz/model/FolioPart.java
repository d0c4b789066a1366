/*
 * Adds the fields every folio part shares to the persisted base: its id, the folio it belongs to,
 * an installed flag and its folder. setInstalled follows the same keyed, dispatching setter
 * pattern as the other models.
 */
package pt.impresa.blitz.model;

import com.j256.ormlite.field.DatabaseField;

import pt.impresa.blitz.utils.ModificationKey;

/**
 * A part of a folio (article, section or other file) with its own folder.
 */
public abstract class FolioPart<T extends FolioPart<T>> extends ContentImpl<T> {

    @DatabaseField(columnName = "id")
    protected String _id;

    @DatabaseField(columnName = "folioId")
    protected String _folioId;

    @DatabaseField(columnName = "isInstalled")
    protected boolean _isInstalled;

    /**
     * URI of the part's folder.
     */
    @DatabaseField(columnName = "localRoot")
    protected String _localRoot;

    /**
     * For loading from the database; the part then carries the fresh key made by ContentImpl.
     */
    protected FolioPart() {
    }

    protected FolioPart(ModificationKey key, String id, String folioId, String localRoot) {
        super(key);
        _id = id;
        _folioId = folioId;
        _localRoot = localRoot;
        // For example, part "a2" of folio "f1" gets "f1/a2", so parts that share an id in
        // different folios get separate rows.
        _localStorageId = folioId + "/" + id;
    }

    public String getId() {
        return _id;
    }

    public String getFolioId() {
        return _folioId;
    }

    public String getLocalRoot() {
        return _localRoot;
    }

    public boolean isInstalled() {
        return _isInstalled;
    }

    public void setInstalled(ModificationKey key, boolean installed) {
        checkKey(key);
        boolean old = _isInstalled;
        _isInstalled = installed;
        dispatchChange("isInstalled", old, installed);
    }
}
