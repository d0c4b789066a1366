package pt.impresa.blitz.auth;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class AuthenticationHandlerFactory {
}
