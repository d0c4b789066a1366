package pt.impresa.blitz.content.overlays.binding;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class OverlayBindingActionService {
}
