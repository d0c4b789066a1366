package pt.impresa.blitz.content.overlays;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class CustomVideoControls {
}
