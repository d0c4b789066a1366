/*
 * Implements DownloadManager with a constructor that accepts the application and keeps nothing
 * from it.
 */
package pt.impresa.blitz.library.operation;

import pt.impresa.blitz.MainApplication;

/**
 * The DownloadManager that ApplicationModule hands out; the app downloads no folios.
 */
public class StackDownloadManager implements DownloadManager {

    public StackDownloadManager(MainApplication application) {
    }
}
