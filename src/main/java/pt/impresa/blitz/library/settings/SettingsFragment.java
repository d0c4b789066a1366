package pt.impresa.blitz.library.settings;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class SettingsFragment {
}
