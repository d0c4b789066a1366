package pt.impresa.blitz.web;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class WebViewUtils {
}
