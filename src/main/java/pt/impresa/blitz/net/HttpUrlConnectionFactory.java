package pt.impresa.blitz.net;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class HttpUrlConnectionFactory {
}
