package pt.impresa.blitz.purchasing;

/**
 * TODO issue 4
 */
public class PurchasingService {

    public static class PurchaseResponse {
    }
}
