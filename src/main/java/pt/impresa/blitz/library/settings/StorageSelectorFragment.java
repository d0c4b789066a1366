package pt.impresa.blitz.library.settings;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class StorageSelectorFragment {
}
