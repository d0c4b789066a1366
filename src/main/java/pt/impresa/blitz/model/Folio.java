/*
 * Holds one folio. It carries the fields the library server sends, merged in by updateWith, and
 * the device-side state: installed version, viewability, volume, folder, orientation, binding and
 * scroll position. Each of these changes through a keyed setter that dispatches on the changed
 * signal, except setScrollPosition, which needs no key. Articles are loaded on first use from the
 * article table by folio id, and are saved and deleted together with the folio row. The article
 * list and the current operation are not database fields, so a folio read back from the database
 * starts with neither.
 */
package pt.impresa.blitz.model;

import com.google.common.base.Objects;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import pt.impresa.blitz.foliomodel.SupportedOrientations;
import pt.impresa.blitz.library.operation.BaseFolioDownload;
import pt.impresa.blitz.library.operation.Operation;
import pt.impresa.blitz.model.vo.FolioDescriptor;
import pt.impresa.blitz.persistence.PersistenceManager;
import pt.impresa.blitz.utils.ModificationKey;

/**
 * An issue of the magazine: what the library server says of it, its entitlement, and, once it is
 * on the device, where it lives and where the reader was. Its articles are stored beside it.
 * It counts as installed while its installed version is above -1.
 */
@DatabaseTable(tableName = "folio")
public class Folio extends ContentImpl<Folio> {

    /**
     * Static and shared by all folios. getDao dereferences it, so it must be injected before any
     * folio is stored or read.
     */
    @Inject
    static PersistenceManager _persistenceManager;

    @DatabaseField(columnName = "id")
    String _id;
    @DatabaseField(columnName = "productId")
    String _productId;
    @DatabaseField(columnName = "title")
    String _title;
    @DatabaseField(columnName = "version")
    int _version;
    @DatabaseField(columnName = "publicationDate")
    Date _publicationDate;
    @DatabaseField(columnName = "previewUrl")
    String _previewUrl;
    @DatabaseField(columnName = "isFree")
    boolean _isFree;
    @DatabaseField(columnName = "entitlementType")
    String _entitlementType;
    @DatabaseField(columnName = "subscriberId")
    String _subscriberId;
    @DatabaseField(columnName = "subscriberType")
    String _subscriberType;
    @DatabaseField(columnName = "installedVersion")
    int _installedVersion = -1;
    @DatabaseField(columnName = "isViewable")
    boolean _isViewable;
    @DatabaseField(columnName = "volumeId")
    String _volumeId;
    /**
     * URI of the folio's folder.
     */
    @DatabaseField(columnName = "localRoot")
    String _localRoot;
    /**
     * Stored as serialized bytes, which is why ScrollPosition implements Serializable.
     */
    @DatabaseField(columnName = "scrollPosition", dataType = DataType.SERIALIZABLE)
    ScrollPosition _scrollPosition = ScrollPosition.BEGINNING;
    @DatabaseField(columnName = "shouldPersist")
    boolean _shouldPersist = true;
    @DatabaseField(columnName = "orientation")
    SupportedOrientations _orientation = SupportedOrientations.NONE;
    @DatabaseField(columnName = "isRightBinding")
    boolean _isRightBinding;

    /**
     * Null means not read yet. getArticles fills it on first use.
     */
    private transient List<Article> _articles = null;
    private transient Operation<?> _currentStateChangingOperation = null;

    Folio() {
    }

    public Folio(ModificationKey key, String id) {
        super(key);
        _id = id;
        // The row key equals the server id, so the same folio always maps to the same row.
        _localStorageId = id;
    }

    public static Dao<Folio, String> getDao() throws SQLException {
        return _persistenceManager.getFolioDao();
    }

    @Override
    protected Dao<Folio, String> dao() throws SQLException {
        return getDao();
    }

    public String getId() {
        return _id;
    }

    public String getProductId() {
        return _productId;
    }

    public String getTitle() {
        return _title;
    }

    public int getVersion() {
        return _version;
    }

    public Date getPublicationDate() {
        return _publicationDate;
    }

    public String getPreviewUrl() {
        return _previewUrl;
    }

    public boolean isFree() {
        return _isFree;
    }

    public String getEntitlementType() {
        return _entitlementType;
    }

    public String getSubscriberId() {
        return _subscriberId;
    }

    public String getSubscriberType() {
        return _subscriberType;
    }

    public int getInstalledVersion() {
        return _installedVersion;
    }

    public boolean isInstalled() {
        return _installedVersion > -1;
    }

    public boolean isViewable() {
        return _isViewable;
    }

    public String getVolumeId() {
        return _volumeId;
    }

    public String getLocalRoot() {
        return _localRoot;
    }

    public boolean shouldPersist() {
        return _shouldPersist;
    }

    public SupportedOrientations getOrientation() {
        return _orientation;
    }

    public boolean isRightBinding() {
        return _isRightBinding;
    }

    public synchronized ScrollPosition getScrollPosition() {
        return _scrollPosition;
    }

    /**
     * Reading state, changed by the reader without a key.
     */
    public void setScrollPosition(ScrollPosition scrollPosition) {
        ScrollPosition old;
        // The old value is swapped under the lock, and listeners run after it is released. An
        // equal position dispatches nothing.
        synchronized (this) {
            old = _scrollPosition;
            _scrollPosition = scrollPosition;
        }
        dispatchChange("scrollPosition", old, scrollPosition);
    }

    public Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    public boolean isDownloading() {
        // False when there is no current operation, because instanceof is false for null.
        return _currentStateChangingOperation instanceof BaseFolioDownload;
    }

    /**
     * Installs at the current version, or uninstalls (installed version -1).
     */
    public void setInstalled(ModificationKey key, boolean installed) {
        // Throws IllegalArgumentException before anything changes, as every keyed setter below
        // does.
        checkKey(key);
        boolean old = isInstalled();
        // The installed version is never below 0 while installed. For example, version 3 installs
        // as 3, and version 0 or -1 installs as 0, which is still above -1.
        _installedVersion = installed ? Math.max(_version, 0) : -1;
        // Dispatches the installed flag, not the version, so installing again at another version
        // while already installed dispatches nothing.
        dispatchChange("isInstalled", old, installed);
    }

    public void setViewable(ModificationKey key, boolean viewable) {
        checkKey(key);
        boolean old = _isViewable;
        _isViewable = viewable;
        dispatchChange("isViewable", old, viewable);
    }

    public void setVolumeId(ModificationKey key, String volumeId) {
        checkKey(key);
        String old = _volumeId;
        _volumeId = volumeId;
        dispatchChange("volumeId", old, volumeId);
    }

    public void setLocalRoot(ModificationKey key, String localRoot) {
        checkKey(key);
        String old = _localRoot;
        _localRoot = localRoot;
        dispatchChange("localRoot", old, localRoot);
    }

    public void setShouldPersist(ModificationKey key, boolean shouldPersist) {
        checkKey(key);
        boolean old = _shouldPersist;
        _shouldPersist = shouldPersist;
        dispatchChange("shouldPersist", old, shouldPersist);
    }

    public void setOrientation(ModificationKey key, SupportedOrientations orientation) {
        checkKey(key);
        SupportedOrientations old = _orientation;
        _orientation = orientation;
        dispatchChange("orientation", old, orientation);
    }

    public void setRightBinding(ModificationKey key, boolean rightBinding) {
        checkKey(key);
        boolean old = _isRightBinding;
        _isRightBinding = rightBinding;
        dispatchChange("isRightBinding", old, rightBinding);
    }

    /**
     * Takes every non-null field of the descriptor that differs from the folio, and dispatches
     * those changes together. Returns whether anything changed.
     */
    public boolean updateWith(ModificationKey key, FolioDescriptor descriptor) {
        checkKey(key);
        List<PropertyChange<Folio>> changes = new ArrayList<PropertyChange<Folio>>();
        // Changes are collected while the lock is held and dispatched as one list after it is
        // released, unlike the setters, which dispatch one change each.
        synchronized (this) {
            _productId = update(changes, "productId", _productId, descriptor.productId);
            _title = update(changes, "title", _title, descriptor.title);
            _version = update(changes, "version", _version, descriptor.version);
            _isFree = update(changes, "isFree", _isFree, descriptor.isFree);
            _publicationDate = update(changes, "publicationDate", _publicationDate, descriptor.publicationDate);
            _previewUrl = update(changes, "previewUrl", _previewUrl, descriptor.previewUrl);
            _entitlementType = update(changes, "entitlementType", _entitlementType, descriptor.entitlementType);
            _subscriberId = update(changes, "subscriberId", _subscriberId, descriptor.subscriberId);
            _subscriberType = update(changes, "subscriberType", _subscriberType, descriptor.subscriberType);
        }
        if (!changes.isEmpty()) {
            _changedSignal.dispatch(changes);
        }
        return !changes.isEmpty();
    }

    private <V> V update(List<PropertyChange<Folio>> changes, String propertyName, V current, V value) {
        // Null means the descriptor is silent on this field. For example, "A" with value null
        // keeps "A"; "A" with value "B" records A→B and returns "B".
        if (value == null || Objects.equal(current, value)) {
            return current;
        }
        changes.add(new PropertyChange<Folio>(this, propertyName, current, value));
        return value;
    }

    /**
     * The articles in reading order. For a stored folio they are read from the database on first
     * use; none when that fails.
     */
    public synchronized List<Article> getArticles() {
        // A database failure caches an empty list, which is not retried until setArticles replaces
        // it.
        if (_articles == null) {
            try {
                // Ordered by index ascending. A folio with no stored articles gets an empty list.
                _articles = new ArrayList<Article>(Article.getDao().queryBuilder()
                        .orderBy("index", true).where().eq("folioId", _id).query());
            } catch (SQLException e) {
                _articles = new ArrayList<Article>();
            }
        }
        // Wraps the current list. setArticles assigns a new list rather than altering this one, so
        // a view returned earlier keeps showing the old articles.
        return Collections.unmodifiableList(_articles);
    }

    public void setArticles(ModificationKey key, List<Article> articles) {
        checkKey(key);
        synchronized (this) {
            // A copy, so later changes to the caller's list do not reach the folio.
            _articles = new ArrayList<Article>(articles);
        }
        // The old value is given as null, so every call with a list dispatches, even when the
        // articles are unchanged.
        dispatchChange("articles", null, articles);
    }

    /**
     * The folio's parts by id.
     */
    public Map<String, FolioPart<?>> getPartsMap() {
        // Keeps reading order. If two articles share an id, the later one replaces the earlier at
        // the earlier one's position.
        Map<String, FolioPart<?>> parts = new LinkedHashMap<String, FolioPart<?>>();
        for (Article article : getArticles()) {
            parts.put(article.getId(), article);
        }
        return parts;
    }

    /**
     * Stores the folio and its articles.
     */
    @Override
    public void persist() throws SQLException {
        super.persist();
        // getArticles reads them from the database first if needed, so persisting a loaded folio
        // rewrites its stored articles.
        for (Article article : getArticles()) {
            article.persist();
        }
    }

    /**
     * Removes the folio and its articles from the database.
     */
    @Override
    public void unpersist() throws SQLException {
        super.unpersist();
        // Deletes by folio id rather than article by article, so stored articles that are missing
        // from the in-memory list are removed too.
        DeleteBuilder<Article, String> articles = Article.getDao().deleteBuilder();
        articles.where().eq("folioId", _id);
        articles.delete();
    }
}
