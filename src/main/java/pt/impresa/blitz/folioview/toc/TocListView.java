/*
 * Lists the folio's articles and turns a tap on a row into a navigation jump.
 */
package pt.impresa.blitz.folioview.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import pt.impresa.blitz.folioview.controller.NavigationController;
import pt.impresa.blitz.model.Folio;

/**
 * The table of contents: the folio's articles by title. A tap opens that article.
 */
public class TocListView extends ListView {

    public TocListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFolio(Folio folio, final NavigationController navigationController) {
        // Each call replaces the adapter, so the list always reflects the last folio given.
        setAdapter(new TocListAdapter(folio.getArticles()));
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are in article order, so the row position is the article index.
                // jumpToArticle also saves the place being left, so the reader can go back.
                navigationController.jumpToArticle(position);
            }
        });
    }
}
