package pt.impresa.blitz.analytics;

/**
 * TODO issue 8
 */
public enum PurchaseType {
    UNKNOWN;

    public static PurchaseType fromString(String value) {
        return UNKNOWN;
    }
}
