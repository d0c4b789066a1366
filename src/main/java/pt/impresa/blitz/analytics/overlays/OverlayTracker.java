package pt.impresa.blitz.analytics.overlays;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class OverlayTracker {
}
