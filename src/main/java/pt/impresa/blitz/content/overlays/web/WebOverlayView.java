package pt.impresa.blitz.content.overlays.web;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class WebOverlayView {
}
