/*
 * Hands out the one PurchasingService made with the factory. Because the factory is a singleton,
 * every caller shares that same instance.
 */
package pt.impresa.blitz.purchasing;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PurchasingServiceFactory {

    private final PurchasingService _purchasingService = new PurchasingService();

    @Inject
    public PurchasingServiceFactory() {
    }

    public PurchasingService getPurchasingService() {
        return _purchasingService;
    }
}
