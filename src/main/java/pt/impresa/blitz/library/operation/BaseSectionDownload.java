/*
 * Carries only a static DownloadManager slot, which the graph's static injection fills.
 */
package pt.impresa.blitz.library.operation;

import javax.inject.Inject;

/**
 * Named by ApplicationModule; the app downloads no folios. The module lists it for static
 * injection, which needs one static field to fill.
 */
public class BaseSectionDownload {

    @Inject
    static DownloadManager _downloadManager;
}
