/*
 * Runs as an operation that changes no state and is owned by the library model. The factory sets
 * the folio and the start index before calling postConstruct. For each article, in the order
 * below, it takes a fresh ArticleParse from the provider and stores that parse's tiles and trusted
 * flag on the article.
 */
package pt.impresa.blitz.library.operation;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.model.Article;
import pt.impresa.blitz.model.Folio;

/**
 * Reads the manifests of a folio's articles, nearest to the start index first, and marks each
 * article parsed with its tiles. A missing or bad manifest ends the parse with that throwable.
 */
public class FolioParse extends Operation<FolioParse.Progress> {

    public static class Progress {
    }

    Folio _folio;
    int _fromIndex;

    @Inject
    LibraryModel _libraryModel;

    @Inject
    Provider<ArticleParse> _articleParseProvider;

    @Inject
    FolioParse() {
        super(false);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        setOwner(_libraryModel);
    }

    public String getFolioId() {
        return _folio.getId();
    }

    /**
     * Order from index 2 of five: 2, 3, 1, 4, 0. Stops early once cancelled.
     */
    @Override
    protected void doWork() throws Throwable {
        List<Article> articles = _folio.getArticles();
        // Distances run up to the article count, which reaches both ends from any index in range;
        // indices that fall outside are skipped in parseAt.
        for (int distance = 0; distance < articles.size(); distance++) {
            parseAt(articles, _fromIndex + distance);
            // Without this check, distance 0 would parse the start article twice.
            if (distance > 0) {
                parseAt(articles, _fromIndex - distance);
            }
        }
    }

    private void parseAt(List<Article> articles, int index) throws Exception {
        if (index < 0 || index >= articles.size() || isCancelled()) {
            return;
        }
        Article article = articles.get(index);
        // A new parser per article, since ArticleParse keeps the last read's tiles and flag in
        // fields.
        ArticleParse parse = _articleParseProvider.get();
        parse.read(article);
        article.setParsed(parse.getTiles(), parse.isTrusted());
    }
}
