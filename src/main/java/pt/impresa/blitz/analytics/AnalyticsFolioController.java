package pt.impresa.blitz.analytics;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class AnalyticsFolioController {
}
