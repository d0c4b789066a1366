package pt.impresa.blitz.webview;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class DpsWebViewGestureListener {
}
