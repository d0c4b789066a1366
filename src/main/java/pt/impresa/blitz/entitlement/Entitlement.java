/*
 * Value object for one entitlement, whose equality, hashing and text form all use the same four
 * public fields.
 */
package pt.impresa.blitz.entitlement;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class Entitlement {

    public String productId = null;
    public String type = null;
    public String subscriberId = null;
    public String subscriberType = null;

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                      .add("productId", productId)
                      .add("type", type)
                      .add("subscriberId", subscriberId)
                      .add("subscriberType", subscriberType)
                      .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(productId, type, subscriberId, subscriberType);
    }

    @Override
    public boolean equals(Object object) {
        // Each field is compared null-safely through Guava's Objects.equal, so two entitlements
        // with matching null fields are equal; since the fields are public and mutable, changing
        // one after insertion into a hash set or map changes its hash.
        if (object instanceof Entitlement) {
            Entitlement other = (Entitlement) object;
            return Objects.equal(productId, other.productId)
                    && Objects.equal(type, other.type)
                    && Objects.equal(subscriberId, other.subscriberId)
                    && Objects.equal(subscriberType, other.subscriberType);
        } else {
            return false;
        }
    }

}
