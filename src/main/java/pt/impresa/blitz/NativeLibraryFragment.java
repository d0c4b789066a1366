package pt.impresa.blitz;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class NativeLibraryFragment {
}
