package pt.impresa.blitz.placeholder;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class SdcardBrowserActivity {
}
