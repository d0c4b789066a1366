/*
 * Runs as an operation that checks a store purchase response against a product id. When the
 * response is a completed purchase of that product, it adds an open-ended subscription to the
 * library model under the operation's key and then stores the model. The three fields must be set
 * before the work runs.
 */
package pt.impresa.blitz.library.operation;

import java.util.Collections;
import java.util.Date;

import javax.inject.Inject;

import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.model.Subscription;
import pt.impresa.blitz.purchasing.PurchasingService;

/**
 * Records a subscription that the store reports as bought.
 */
public class Subscribe extends Operation<Void> {

    /**
     * Passed to setOwner in postConstruct, so it must already be set when postConstruct runs.
     */
    LibraryModel _libraryModel;
    String _productId;
    PurchasingService.PurchaseResponse _purchaseResponse;

    @Inject
    Subscribe() {
        super(true);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        setOwner(_libraryModel);
    }

    /**
     * Adds an open subscription from now, or throws when the response is not a completed
     * purchase of the product.
     */
    @Override
    protected void doWork() throws Throwable {
        // Any null, any incomplete purchase, or any mismatch fails the operation. For example, a
        // completed response for product "a" while _productId is "b" throws, and nothing is added.
        if (_purchaseResponse == null || !_purchaseResponse.isCompleted()
                || _productId == null || !_productId.equals(_purchaseResponse.getProductId())) {
            throw new IllegalStateException("The store reported no completed purchase of " + _productId);
        }
        final Subscription subscription = new Subscription(_key, _productId, new Date(), null);
        _libraryModel.addSubscriptions(_key, Collections.singletonList(subscription));
        // Runs after the add, so the stored model includes the new subscription.
        _libraryModel.persist();
    }
}
