package pt.impresa.blitz.library.operation;

/**
 * The module's download manager binding; the app downloads no folios.
 */
public interface DownloadManager {
}
