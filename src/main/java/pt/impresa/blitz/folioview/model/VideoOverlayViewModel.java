package pt.impresa.blitz.folioview.model;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class VideoOverlayViewModel {
}
