package pt.impresa.blitz.analytics.overlays;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class VideoOverlayTracker {
}
