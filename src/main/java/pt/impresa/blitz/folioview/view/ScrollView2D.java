package pt.impresa.blitz.folioview.view;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class ScrollView2D {
}
