/*
 * Sign-in result; the -1 and null defaults remain when nothing was parsed.
 */
package pt.impresa.blitz.entitlement;

public class DirectEntitlementResponse {

    public int httpResponseCode = -1;

    public String token = null;

    public String errorCode = null;

}
