package pt.impresa.blitz.folioview.view;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class ScrollView2D {
}
