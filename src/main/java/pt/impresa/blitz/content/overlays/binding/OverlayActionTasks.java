/*
 * Empty holder for two empty nested task classes, with no behaviour.
 */
package pt.impresa.blitz.content.overlays.binding;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class OverlayActionTasks {

    public static class OpenLinkActionTask {
    }

    public static class ParallelActionTask {
    }
}
