/*
 * One article page: its content asset and a thumbnail shown while it loads.
 */
package pt.impresa.blitz.foliomodel;

/**
 * One page of an article: its content, and the small image shown while the content loads.
 */
public class Tile {

    public Asset content;

    public Asset browseThumbnail;

    public Tile(Asset content, Asset browseThumbnail) {
        this.content = content;
        this.browseThumbnail = browseThumbnail;
    }
}
