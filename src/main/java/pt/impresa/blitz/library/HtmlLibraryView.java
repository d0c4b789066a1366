package pt.impresa.blitz.library;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class HtmlLibraryView {
}
