package pt.impresa.blitz.folioview.model;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class ContentViewModel {
}
