package pt.impresa.blitz.content;

/**
 * TODO issue 7
 */
public class LoadPriority {

    public enum ContentType {
        TILE_BACKGROUND,
        TILE_FOREGROUND,
        TILE_VIEWPORT
    }
}
