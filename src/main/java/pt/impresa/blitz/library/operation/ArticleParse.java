package pt.impresa.blitz.library.operation;

/**
 * TODO issue 6: reads one article's manifest.
 */
public class ArticleParse {
}
