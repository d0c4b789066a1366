/*
 * Stores folio sections in their own table, with only the shared part fields. Its DAO comes from
 * the static persistence manager, which getDao dereferences.
 */
package pt.impresa.blitz.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import javax.inject.Inject;

import pt.impresa.blitz.persistence.PersistenceManager;

/**
 * A folio part that the app reads no further than what every part has.
 */
@DatabaseTable(tableName = "section")
public class Section extends FolioPart<Section> {

    @Inject
    static PersistenceManager _persistenceManager;

    /**
     * The only constructor, used for loading from the database; the instance keeps ContentImpl's
     * fresh key.
     */
    Section() {
    }

    public static Dao<Section, String> getDao() throws SQLException {
        return _persistenceManager.getSectionDao();
    }

    @Override
    protected Dao<Section, String> dao() throws SQLException {
        return getDao();
    }
}
