package pt.impresa.blitz;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class WebViewActivity {
}
