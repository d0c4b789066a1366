package pt.impresa.blitz.library.operation;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class ViewFolio {
}
