package pt.impresa.blitz.logging;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class LoggingService {
}
