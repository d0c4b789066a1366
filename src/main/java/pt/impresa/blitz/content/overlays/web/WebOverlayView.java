package pt.impresa.blitz.content.overlays.web;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class WebOverlayView {
}
