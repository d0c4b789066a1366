package pt.impresa.blitz.logging;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class LoggingService {
}
