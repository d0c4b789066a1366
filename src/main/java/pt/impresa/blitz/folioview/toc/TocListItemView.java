/*
 * A list row that shows an article's title with fixed padding and text size.
 */
package pt.impresa.blitz.folioview.toc;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import pt.impresa.blitz.model.Article;

/**
 * An entry of the table of contents: the article's title.
 */
public class TocListItemView extends TextView {

    public TocListItemView(Context context) {
        super(context);
        // 16dp turned into pixels for this screen: at density 2.0 the padding is 32 px on every
        // side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // Scaled pixels, so the title follows the user's font-size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    public void setArticle(Article article) {
        setText(article.getTitle());
    }
}
