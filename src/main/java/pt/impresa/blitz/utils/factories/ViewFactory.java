package pt.impresa.blitz.utils.factories;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class ViewFactory {
}
