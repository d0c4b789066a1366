package pt.impresa.blitz.utils;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class MediaUtils {
}
