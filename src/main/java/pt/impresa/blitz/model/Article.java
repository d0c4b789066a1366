/*
 * Stores an article row (index, title and trust) for a folio through the article DAO. It also
 * holds in memory the tiles from its parsed manifest and a named anchor that is read only once.
 * setParsed changes tiles and trust under the article's lock and then dispatches "isParsed"
 * outside it. The static persistence manager must be injected before getDao is used.
 */
package pt.impresa.blitz.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

import pt.impresa.blitz.foliomodel.Tile;
import pt.impresa.blitz.persistence.PersistenceManager;
import pt.impresa.blitz.utils.ModificationKey;

/**
 * An article of a folio. Its pages (tiles) and trust come from its manifest once it is parsed;
 * the tiles are not stored, the trust is.
 */
@DatabaseTable(tableName = "article")
public class Article extends FolioPart<Article> {

    /**
     * Static, so it is shared by all articles. getDao dereferences it directly.
     */
    @Inject
    static PersistenceManager _persistenceManager;

    @DatabaseField(columnName = "index")
    int _index;

    @DatabaseField(columnName = "title")
    String _title;

    @DatabaseField(columnName = "isTrustedContent")
    boolean _isTrustedContent;

    /**
     * Not a database field, so an article read back from the database starts unparsed.
     */
    private transient List<Tile> _tiles = null;
    private transient String _namedAnchor = null;

    Article() {
    }

    public Article(ModificationKey key, String id, String folioId, int index, String title, String localRoot) {
        // FolioPart sets the database id to folioId + "/" + id.
        super(key, id, folioId, localRoot);
        _index = index;
        _title = title;
    }

    public static Dao<Article, String> getDao() throws SQLException {
        return _persistenceManager.getArticleDao();
    }

    @Override
    protected Dao<Article, String> dao() throws SQLException {
        return getDao();
    }

    public int getIndex() {
        return _index;
    }

    public String getTitle() {
        return _title;
    }

    public boolean isTrustedContent() {
        return _isTrustedContent;
    }

    public synchronized boolean isParsed() {
        return _tiles != null;
    }

    /**
     * Null until the article is parsed.
     */
    public synchronized List<Tile> getTiles() {
        return _tiles;
    }

    /**
     * Records what the article's manifest holds and dispatches "isParsed".
     */
    public void setParsed(List<Tile> tiles, boolean trustedContent) {
        synchronized (this) {
            _tiles = tiles;
            _isTrustedContent = trustedContent;
        }
        // false and true always differ, so every call dispatches, including a repeated one.
        // Listeners run outside the article's lock.
        dispatchChange("isParsed", false, true);
    }

    public synchronized void setNamedAnchor(String namedAnchor) {
        _namedAnchor = namedAnchor;
    }

    /**
     * The anchor to open the article at, given once: later calls return null until another is set.
     */
    public synchronized String getAndResetNamedAnchor() {
        String anchor = _namedAnchor;
        _namedAnchor = null;
        return anchor;
    }
}
