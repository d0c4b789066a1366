package pt.impresa.blitz.placeholder;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class SdcardBrowserActivity {
}
