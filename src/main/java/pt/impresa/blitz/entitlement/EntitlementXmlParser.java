package pt.impresa.blitz.entitlement;

import pt.impresa.blitz.utils.BaseXmlParser;

/**
 * TODO issue 4
 */
public class EntitlementXmlParser extends BaseXmlParser {
}
