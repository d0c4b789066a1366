/*
 * Stores folio parts of the other kind in their own table, with only the shared part fields. Its
 * DAO comes from the static persistence manager, which must be injected before getDao is called.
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
@DatabaseTable(tableName = "otherfoliopart")
public class OtherFolioPart extends FolioPart<OtherFolioPart> {

    @Inject
    static PersistenceManager _persistenceManager;

    /**
     * The only constructor, used for loading from the database; the instance then carries
     * ContentImpl's fresh key.
     */
    OtherFolioPart() {
    }

    public static Dao<OtherFolioPart, String> getDao() throws SQLException {
        return _persistenceManager.getOtherFolioPartDao();
    }

    @Override
    protected Dao<OtherFolioPart, String> dao() throws SQLException {
        return getDao();
    }
}
