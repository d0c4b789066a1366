package pt.impresa.blitz.library.operation;

/**
 * The module's download manager binding; no job of this app downloads folios.
 */
public interface DownloadManager {
}
