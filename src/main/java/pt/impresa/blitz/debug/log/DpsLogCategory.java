/*
 * Categories for log entries; DpsLog puts each name after "Dps/" in the entry's tag.
 */
package pt.impresa.blitz.debug.log;

/**
 * Areas of the app that log; each becomes the tag suffix of its entries.
 */
public enum DpsLogCategory {
    ACTIVITY,
    ANALYTICS,
    AUTHENTICATION,
    CONTENT,
    DATABASE,
    ENTITLEMENT,
    FOLIO_CONTROLLER,
    FOLIO_VIEW,
    FOLIO_VIEWMODEL,
    HTML,
    JS_BRIDGE,
    LIBRARY,
    MODEL,
    NETWORK,
    OPERATION,
    UPGRADE
}
