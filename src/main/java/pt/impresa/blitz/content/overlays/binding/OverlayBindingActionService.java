package pt.impresa.blitz.content.overlays.binding;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class OverlayBindingActionService {
}
