package pt.impresa.blitz.utils.factories;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class StreamFactory {
}
