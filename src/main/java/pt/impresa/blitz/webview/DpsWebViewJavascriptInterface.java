package pt.impresa.blitz.webview;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class DpsWebViewJavascriptInterface {
}
