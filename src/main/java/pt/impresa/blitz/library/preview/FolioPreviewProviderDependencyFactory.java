package pt.impresa.blitz.library.preview;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class FolioPreviewProviderDependencyFactory {
}
