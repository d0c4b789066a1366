package pt.impresa.blitz.utils;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class MediaUtils {
}
