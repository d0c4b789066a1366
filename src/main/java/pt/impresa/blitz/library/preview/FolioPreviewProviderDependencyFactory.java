package pt.impresa.blitz.library.preview;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class FolioPreviewProviderDependencyFactory {
}
