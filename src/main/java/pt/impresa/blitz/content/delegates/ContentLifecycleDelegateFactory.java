package pt.impresa.blitz.content.delegates;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class ContentLifecycleDelegateFactory {
}
