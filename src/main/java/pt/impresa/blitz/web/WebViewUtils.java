package pt.impresa.blitz.web;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class WebViewUtils {
}
