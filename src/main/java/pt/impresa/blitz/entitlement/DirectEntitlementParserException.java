/*
 * Checked exception wrapping the I/O, XML or number error hit while parsing.
 */
package pt.impresa.blitz.entitlement;

public class DirectEntitlementParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public DirectEntitlementParserException(final Throwable e) {
        super(e);
    }

}
