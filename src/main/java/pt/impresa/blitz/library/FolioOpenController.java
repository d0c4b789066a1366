package pt.impresa.blitz.library;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class FolioOpenController {
}
