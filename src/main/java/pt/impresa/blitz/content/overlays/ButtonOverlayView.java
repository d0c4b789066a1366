package pt.impresa.blitz.content.overlays;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class ButtonOverlayView {
}
