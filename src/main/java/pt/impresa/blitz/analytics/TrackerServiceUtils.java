package pt.impresa.blitz.analytics;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class TrackerServiceUtils {
}
