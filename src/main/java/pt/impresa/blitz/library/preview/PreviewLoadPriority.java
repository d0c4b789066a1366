package pt.impresa.blitz.library.preview;

/**
 * TODO issue 3
 */
public class PreviewLoadPriority {

    public enum LoadReason {
        IN_VIEW
    }

    public static class PreviewLoadPriorityGenerator {

        public PreviewLoadPriorityGenerator(LoadReason reason) {
        }
    }
}
