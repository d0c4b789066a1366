/*
 * Checked exception that only wraps another throwable as its cause.
 */
package pt.impresa.blitz.entitlement;

public class EntitlementParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public EntitlementParserException(final Throwable e) {
        super(e);
    }

}
