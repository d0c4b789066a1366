package pt.impresa.blitz.net;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class HttpUrlConnectionFactory {
}
