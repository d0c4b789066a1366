package pt.impresa.blitz.auth;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class AuthProgressDialogFactory {
}
