/*
 * Checked exception for any failure to get entitlements: sign-in, network or parsing.
 */
package pt.impresa.blitz.entitlement.exceptions;

/**
 * The entitlements could not be had.
 */
public class EntitlementException extends Exception {

    /**
     * Fixed serialization version for this Exception subclass.
     */
    private static final long serialVersionUID = 1L;

    public EntitlementException(String message) {
        super(message);
    }

    public EntitlementException(String message, Throwable cause) {
        super(message, cause);
    }
}
