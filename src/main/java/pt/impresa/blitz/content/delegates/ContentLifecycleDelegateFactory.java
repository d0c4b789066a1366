package pt.impresa.blitz.content.delegates;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class ContentLifecycleDelegateFactory {
}
