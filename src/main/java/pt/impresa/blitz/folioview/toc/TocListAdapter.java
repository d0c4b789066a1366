/*
 * Feeds the table-of-contents list from the folio's article list. Each row shows one article's
 * title, and a row's position is that article's index.
 */
package pt.impresa.blitz.folioview.toc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import pt.impresa.blitz.model.Article;

/**
 * One TocListItemView per article, in reading order.
 */
public class TocListAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy. Changes to it show up on the next layout, since
     * nothing here notifies the list.
     */
    private final List<Article> _articles;

    public TocListAdapter(List<Article> articles) {
        _articles = articles;
    }

    @Override
    public int getCount() {
        return _articles.size();
    }

    @Override
    public Article getItem(int position) {
        return _articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids match article indexes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TocListItemView is reused; any other view type is replaced with a new
        // item.
        TocListItemView item = convertView instanceof TocListItemView
                ? (TocListItemView) convertView : new TocListItemView(parent.getContext());
        item.setArticle(getItem(position));
        return item;
    }
}
