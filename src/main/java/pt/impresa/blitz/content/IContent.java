/*
 * Common face of content views, letting containers wait on each one's ready state.
 */
package pt.impresa.blitz.content;

import pt.impresa.blitz.content.delegates.IContentLifecycle;

/**
 * A view of page content, with the lifecycle that says when it is ready to show.
 */
public interface IContent {

    IContentLifecycle getLifecycleDelegate();
}
