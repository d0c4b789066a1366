/*
 * Which orientations a folio supports, read from its manifest attribute. Anything unknown maps to
 * NONE.
 */
package pt.impresa.blitz.foliomodel;

/**
 * The orientations a folio can be shown in; NONE when it declares none that the viewer supports.
 */
public enum SupportedOrientations {
    NONE,
    PORTRAIT_ONLY,
    LANDSCAPE_ONLY,
    BOTH;

    /**
     * Reads a folio's orientation attribute: "portrait", "landscape" or "both"; anything else,
     * or nothing, is NONE.
     */
    public static SupportedOrientations fromString(String value) {
        // The constant is the receiver, so a null value safely falls through to NONE. The match is
        // case-sensitive, so "Portrait" also gives NONE.
        if ("portrait".equals(value)) {
            return PORTRAIT_ONLY;
        } else if ("landscape".equals(value)) {
            return LANDSCAPE_ONLY;
        } else if ("both".equals(value)) {
            return BOTH;
        }
        return NONE;
    }
}
