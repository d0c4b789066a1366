package pt.impresa.blitz.folioview.controller;

/**
 * Named only by ApplicationModule; nothing else in the app uses it.
 */
public class ArticleViewController {
}
