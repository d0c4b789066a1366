package pt.impresa.blitz.library.operation;

import javax.inject.Inject;

import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.purchasing.PurchasingService;

/**
 * Records a subscription that the store reports as bought.
 */
public class Subscribe extends Operation<Void> {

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

    @Override
    protected void doWork() throws Throwable {
        // TODO issue 4
    }
}
