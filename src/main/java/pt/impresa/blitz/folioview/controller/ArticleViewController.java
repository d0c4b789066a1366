package pt.impresa.blitz.folioview.controller;

/**
 * Named only by ApplicationModule; no job of this app reaches it.
 */
public class ArticleViewController {
}
