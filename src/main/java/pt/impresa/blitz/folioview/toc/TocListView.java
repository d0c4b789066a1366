package pt.impresa.blitz.folioview.toc;

/**
 * TODO issue 6: table of contents.
 */
public class TocListView {
}
