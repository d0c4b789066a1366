/*
 * Purchase kinds with a lenient parser that turns any unknown or missing text into UNKNOWN.
 */
package pt.impresa.blitz.analytics;

import java.util.Locale;

/**
 * The kind of entitlement a purchase gives, as a page names it in "entitlementCategory".
 */
public enum PurchaseType {
    SINGLE,
    SUBSCRIPTION,
    FREE,
    UNKNOWN;

    /**
     * Matches the name in any case, e.g. "subscription"; null, empty or any other name gives
     * UNKNOWN.
     */
    public static PurchaseType fromString(String value) {
        if (value != null) {
            // Locale.US keeps upper-casing independent of the device language, which in some
            // locales maps letters such as i differently.
            String name = value.toUpperCase(Locale.US);
            for (PurchaseType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
