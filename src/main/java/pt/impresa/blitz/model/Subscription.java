/*
 * Stores a subscription as a row of the subscription table through ORMLite, and gives each one a
 * key built from its product and start date. Storage goes through the statically injected
 * PersistenceManager, so that injection must have run before getDao or dao is called. getHashKey
 * lets callers match subscriptions by their content rather than by instance.
 */
package pt.impresa.blitz.model;

import com.google.common.base.Objects;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;

import javax.inject.Inject;

import pt.impresa.blitz.persistence.PersistenceManager;
import pt.impresa.blitz.utils.ModificationKey;

/**
 * A subscription to a product, open while it has no end date.
 */
@DatabaseTable(tableName = "subscription")
public class Subscription extends ContentImpl<Subscription> {

    @Inject
    static PersistenceManager _persistenceManager;

    @DatabaseField(columnName = "productId")
    String _productId;
    @DatabaseField(columnName = "startDate")
    Date _startDate;
    @DatabaseField(columnName = "endDate")
    Date _endDate;

    /**
     * ORMLite needs this no-argument constructor to build rows by reflection before it fills the
     * annotated fields.
     */
    Subscription() {
    }

    public Subscription(ModificationKey key, String productId, Date startDate, Date endDate) {
        super(key);
        _productId = productId;
        _startDate = startDate;
        _endDate = endDate;
    }

    public static Dao<Subscription, String> getDao() throws SQLException {
        return _persistenceManager.getSubscriptionDao();
    }

    @Override
    protected Dao<Subscription, String> dao() throws SQLException {
        return getDao();
    }

    public String getProductId() {
        return _productId;
    }

    public Date getEndDate() {
        return _endDate;
    }

    /**
     * The end date is left out of the key, so a subscription keeps the same key once it ends. Each
     * call makes a new key object, and keys are compared by value.
     */
    public SubscriptionHashKey getHashKey() {
        return new SubscriptionHashKey(_productId, _startDate);
    }

    /**
     * Identifies a subscription by its product and start date.
     */
    public static class SubscriptionHashKey {

        private final String _productId;
        private final Date _startDate;

        public SubscriptionHashKey(String productId, Date startDate) {
            _productId = productId;
            _startDate = startDate;
        }

        @Override
        public boolean equals(Object other) {
            // Objects.equal treats two nulls as equal, so keys with a null product or start date
            // still match each other.
            return other instanceof SubscriptionHashKey
                    && Objects.equal(_productId, ((SubscriptionHashKey) other)._productId)
                    && Objects.equal(_startDate, ((SubscriptionHashKey) other)._startDate);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(_productId, _startDate);
        }
    }
}
