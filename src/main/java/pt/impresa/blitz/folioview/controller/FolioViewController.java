/*
 * Shows the folio's current article as a column of page views in a scroll view, inside a drawer
 * layout whose drawer holds the table of contents. Changes to the folio's scroll position and to
 * an article's parsed state come in through signals. Both are moved to the UI thread through
 * ThreadUtils and end in showCurrentArticle or showPages. showPages builds one content view per
 * tile and keeps them invisible until the ContentReadyHandler reports them all READY. releasePages
 * undoes that, and onDestroy must be called to detach the handlers and cancel pending work.
 */
package pt.impresa.blitz.folioview.controller;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pt.impresa.blitz.R;
import pt.impresa.blitz.content.ContentFactory;
import pt.impresa.blitz.content.ContentReadyHandler;
import pt.impresa.blitz.content.IContent;
import pt.impresa.blitz.content.delegates.IContentLifecycle;
import pt.impresa.blitz.folioview.gesture.FolioViewGestureDetector;
import pt.impresa.blitz.folioview.toc.TocListView;
import pt.impresa.blitz.folioview.view.FolioDrawerLayout;
import pt.impresa.blitz.foliomodel.Tile;
import pt.impresa.blitz.model.Article;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.PropertyChange;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.utils.concurrent.ThreadUtils;

/**
 * The reader's view of one folio: the current article's pages in a vertical scroll, with the
 * table of contents as a drawer. The pages follow the folio's scroll position; they show once all
 * are ready, and an article that is not parsed yet shows when its parse lands.
 */
public class FolioViewController {

    private final Folio _folio;
    private final Activity _activity;
    private final ContentFactory _contentFactory;
    private final NavigationController _navigationController;
    private final ThreadUtils _threadUtils;
    private final FolioDrawerLayout _view;
    private final View _scroll;
    private final ViewGroup _pages;

    /**
     * The article whose pages are shown or awaited; null before the first show and after
     * onDestroy. Signal callbacks compare against it to ignore stale events.
     */
    private Article _shownArticle;
    /**
     * Non-null only while pages exist for _shownArticle; null means the pages are not built yet,
     * for example while waiting for a parse.
     */
    private ContentReadyHandler _readyHandler;

    /**
     * Kept as a single instance so onDestroy can take any pending post back off the UI thread.
     */
    private final Runnable _showCurrentArticle = new Runnable() {
        @Override
        public void run() {
            showCurrentArticle();
        }
    };

    private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler =
            new Signal.Handler<List<PropertyChange<Folio>>>() {
                @Override
                public void onDispatch(List<PropertyChange<Folio>> changes) {
                    for (PropertyChange<Folio> change : changes) {
                        // Only scroll-position changes matter; the work is posted to the UI thread
                        // because the signal may fire on another thread.
                        if (change.getPropertyName().equals("scrollPosition")) {
                            _threadUtils.runOnUiThread(_showCurrentArticle);
                        }
                    }
                }
            };

    private final Signal.Handler<List<PropertyChange<Article>>> _articleParsedHandler =
            new Signal.Handler<List<PropertyChange<Article>>>() {
                @Override
                public void onDispatch(List<PropertyChange<Article>> changes) {
                    for (final PropertyChange<Article> change : changes) {
                        if (change.getPropertyName().equals("isParsed")) {
                            _threadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the UI thread, where the article may have
                                    // changed. _readyHandler being null stops a second build when
                                    // showCurrentArticle already built the pages after the parse.
                                    if (change.getSource() == _shownArticle && _readyHandler == null) {
                                        showPages(_shownArticle);
                                    }
                                }
                            });
                        }
                    }
                }
            };

    private final ContentReadyHandler.ContentReadyListener _readyListener = new ContentReadyHandler.ContentReadyListener() {
        @Override
        public void onShowContent(Object key) {
            // Keys from a handler set up for an earlier article are ignored, so old readiness
            // never shows or hides the current pages.
            if (key == _shownArticle) {
                _pages.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideContent(Object key) {
            if (key == _shownArticle) {
                _pages.setVisibility(View.INVISIBLE);
            }
        }
    };

    FolioViewController(Folio folio, Activity activity, ContentFactory contentFactory,
                        NavigationController navigationController, final FolioViewGestureDetector gestureDetector,
                        ThreadUtils threadUtils) {
        _folio = folio;
        _activity = activity;
        _contentFactory = contentFactory;
        _navigationController = navigationController;
        _threadUtils = threadUtils;
        // Inflated without a parent; the caller attaches the view returned by getView.
        _view = (FolioDrawerLayout) LayoutInflater.from(activity).inflate(R.layout.folio_view, null);
        _scroll = _view.findViewById(R.id.folio_scroll);
        _pages = _view.findViewById(R.id.folio_pages);
        ((TocListView) _view.findViewById(R.id.folio_toc)).setFolio(folio, navigationController);
        _view.setConsumedTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // Subscribed before the first show, so a position change during construction is not
        // missed.
        _folio.getChangedSignal().add(_folioChangedHandler);
        showCurrentArticle();
    }

    public View getView() {
        return _view;
    }

    /**
     * Stops following the folio and releases the page views.
     */
    public void onDestroy() {
        _folio.getChangedSignal().remove(_folioChangedHandler);
        // Cancels a show that is queued but not yet run, so nothing rebuilds pages after
        // destruction.
        _threadUtils.removeFromUiThread(_showCurrentArticle);
        // Runs while _shownArticle still points to the article, so its parse handler is removed.
        releasePages();
        _shownArticle = null;
    }

    /**
     * Shows the article at the folio's position, closing the table of contents.
     */
    private void showCurrentArticle() {
        int index = _navigationController.getCurrentArticleIndex();
        List<Article> articles = _folio.getArticles();
        // Out of range, for example -1 or any index of an empty list, or the same article as
        // shown, leaves the view as it is.
        if (index < 0 || index >= articles.size() || articles.get(index) == _shownArticle) {
            return;
        }
        // Releases before _shownArticle is replaced, so the old article loses its handler and its
        // views.
        releasePages();
        _view.closeDrawer(Gravity.LEFT);
        _shownArticle = articles.get(index);
        // Added before the check, so a parse landing in between is not missed.
        _shownArticle.getChangedSignal().add(_articleParsedHandler);
        if (_shownArticle.isParsed()) {
            showPages(_shownArticle);
        }
    }

    /**
     * One view per tile, hidden until every one is ready.
     */
    private void showPages(Article article) {
        List<IContent> contents = new ArrayList<IContent>();
        for (Tile tile : article.getTiles()) {
            // A null content, for a tile the factory makes nothing for, is skipped and takes no
            // place among the pages.
            IContent content = _contentFactory.contentForTile(article, tile, _activity);
            if (content != null) {
                contents.add(content);
                // Each content must also be a View, or this cast fails.
                _pages.addView((View) content);
            }
        }
        // A new article starts at its top, not at the old article's scroll offset.
        _scroll.scrollTo(0, 0);
        _pages.setVisibility(View.INVISIBLE);
        // Created last, after all views are added; it calls _readyListener with the article as the
        // key once every content reaches READY.
        _readyHandler = new ContentReadyHandler(article, contents, _readyListener,
                IContentLifecycle.ReadyState.READY, _threadUtils);
    }

    private void releasePages() {
        if (_shownArticle != null) {
            _shownArticle.getChangedSignal().remove(_articleParsedHandler);
        }
        if (_readyHandler != null) {
            // Disabled before it is dropped, so callbacks it still receives do not change the
            // visibility of the next article's pages.
            _readyHandler.setEnabled(false);
            _readyHandler = null;
        }
        // Clears the views even when no handler existed, for example when the article was never
        // parsed.
        _pages.removeAllViews();
    }
}
