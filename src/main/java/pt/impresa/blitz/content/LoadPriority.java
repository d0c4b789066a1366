/*
 * Holder for the enum that tags each layer of a page.
 */
package pt.impresa.blitz.content;

/**
 * Which layer of a page a piece of content is.
 */
public class LoadPriority {

    public enum ContentType {
        TILE_BACKGROUND,
        TILE_FOREGROUND,
        TILE_VIEWPORT
    }
}
