/*
 * Reports whether every content item in a fixed list has reached at least a target lifecycle ready
 * state. It tells a listener, under the given key, when the whole group becomes ready and when it
 * stops being so. The handler registers itself with each item's lifecycle delegate. Each dispatch
 * moves that item between the pending and ready sets, and updateContentShown calls the listener
 * only when the shown flag flips. Dispatches from other threads are reposted to the main thread.
 */
package pt.impresa.blitz.content;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pt.impresa.blitz.content.delegates.IContentLifecycle;
import pt.impresa.blitz.content.overlays.IOverlayView;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.utils.concurrent.ThreadUtils;

public class ContentReadyHandler implements Signal.Handler<IContent> {

	public interface ContentReadyListener {
		void onShowContent(Object key);

		void onHideContent(Object key);
	}

	private final ThreadUtils _threadUtils;

	private final Object _key;

	private final ContentReadyListener _listener;

	private final List<IContent> _contentList;

	private final IContentLifecycle.ReadyState _readyState;

	private final int _readyStateOrdinal;

	private final Set<IContent> _pendingContent = new HashSet<IContent>();

	private final Set<IContent> _readyContent = new HashSet<IContent>();

	private boolean _enabled = true;

	private boolean _contentShown = false;

	public ContentReadyHandler(Object key,
                               List<IContent> contentList,
                               ContentReadyListener listener,
                               IContentLifecycle.ReadyState readyState,
                               ThreadUtils threadUtils) {
		_threadUtils = threadUtils;
		_key = key;
		_listener = listener;
		_contentList = contentList;
		_readyState = readyState;
		// Readiness is compared by enum ordinal, so any state declared at or after the target
		// state counts as ready.
		_readyStateOrdinal = readyState.ordinal();

		for (IContent content : contentList) {
			if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal) {
				_readyContent.add(content);
			} else {
				_pendingContent.add(content);
			}

			content.getLifecycleDelegate().addReadyToDisplayHandler(this);
		}

		// With an empty list, or with every item already ready, onShowContent fires from inside
		// the constructor.
		updateContentShown();
	}

	public void setEnabled(boolean enabled) {
		// Returning early on an unchanged value keeps the handler from registering twice with the
		// same delegates.
		if (_enabled == enabled) {
			return;
		}

		_enabled = enabled;

		for (IContent content : _contentList) {

			if (_enabled) {
				if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal) {
					_readyContent.add(content);
					_pendingContent.remove(content);
				} else {
					_pendingContent.add(content);
					_readyContent.remove(content);
				}

				content.getLifecycleDelegate().addReadyToDisplayHandler(this);
			} else {
				content.getLifecycleDelegate().removeReadyToDisplayHandler(this);

				_pendingContent.clear();
				_readyContent.clear();
			}
		}

		// Disabling sends no notification and keeps the last shown flag. Re-enabling rereads every
		// item's state and notifies only if the result differs from that flag.
		if (_enabled) {
			updateContentShown();
		}
	}

	@Override
	public void onDispatch(final IContent data) {
		if (!_threadUtils.isMainThread()) {
			_threadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onDispatch(data);
				}
			});
			return;
		}

		// Dispatches that arrive while disabled are dropped, including ones reposted before the
		// handler was disabled.
		if (!_enabled) {
			return;
		}

		IContentLifecycle.ReadyState readyState = data.getLifecycleDelegate().getReadyState();
		if (readyState.ordinal() >= _readyStateOrdinal) {
			_readyContent.add(data);
			_pendingContent.remove(data);
		} else {
			_pendingContent.add(data);
			_readyContent.remove(data);
		}

		DpsLog.v(DpsLogCategory.FOLIO_VIEW,
				"ContentReadyHandler.onDispatch(key=%s) readyState=%s/%s, pendingCount=%d, readyCount=%d, %s %s",
				_key, readyState, _readyState, _pendingContent.size(), _readyContent.size(),
				data.getClass().getSimpleName(),
				(data instanceof IOverlayView) ? ((IOverlayView) data).getData().id : null);

		updateContentShown();
	}

	/**
	 * For example, with three items and two ready, one stays pending and nothing fires. When the
	 * third becomes ready, onShowContent fires once. If any item later drops below the target
	 * state, onHideContent fires once.
	 */
	private void updateContentShown() {
		if (_pendingContent.isEmpty()) {
			if (!_contentShown) {
				_contentShown = true;
				_listener.onShowContent(_key);
			}
		} else {
			if (_contentShown) {
				_contentShown = false;
				_listener.onHideContent(_key);
			}
		}
	}
}
