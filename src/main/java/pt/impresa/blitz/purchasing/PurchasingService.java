/*
 * Wraps a call to AppStore.purchase so callers get back a PurchaseResponse. It pairs the requested
 * product id with the store's yes-or-no result instead of returning a bare boolean.
 */
package pt.impresa.blitz.purchasing;

import store.AppStore;

/**
 * Buys products from the app store.
 */
public class PurchasingService {

    /**
     * Asks the store to buy the product, and says what it answered.
     */
    public PurchaseResponse purchase(String productId) {
        return new PurchaseResponse(productId, AppStore.purchase(productId));
    }

    /**
     * The store's answer to a purchase: the product, and whether the purchase was completed.
     */
    public static class PurchaseResponse {

        private final String _productId;
        private final boolean _completed;

        /**
         * Package-private, so only code in this package, such as PurchasingService, creates
         * responses.
         */
        PurchaseResponse(String productId, boolean completed) {
            _productId = productId;
            _completed = completed;
        }

        public String getProductId() {
            return _productId;
        }

        public boolean isCompleted() {
            return _completed;
        }
    }
}
