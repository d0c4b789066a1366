package pt.impresa.blitz.content.overlays.binding;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class OverlayActionTasks {

    public static class OpenLinkActionTask {
    }

    public static class ParallelActionTask {
    }
}
