/*
 * Opens Article.xml under the article's local root through the content resolver and reads it with
 * XmlPullParser. The root element must be article. Each tile child becomes a Tile whose content
 * type comes from its type attribute, and every source and thumbnail path is appended to that same
 * root. The results stay in fields for getTiles and isTrusted, so one instance holds one article's
 * results at a time.
 */
package pt.impresa.blitz.library.operation;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pt.impresa.blitz.foliomodel.Asset;
import pt.impresa.blitz.foliomodel.HtmlAsset;
import pt.impresa.blitz.foliomodel.PdfAsset;
import pt.impresa.blitz.foliomodel.RasterAsset;
import pt.impresa.blitz.foliomodel.Tile;
import pt.impresa.blitz.foliomodel.parser.FolioReaderException;
import pt.impresa.blitz.model.Article;
import pt.impresa.blitz.utils.BaseXmlParser;

/**
 * Reads one article's manifest (Article.xml in the article's folder): its tiles, with sources
 * relative to that folder, and whether its content is trusted.
 */
public class ArticleParse extends BaseXmlParser {

    private final Context _context;
    private List<Tile> _tiles;
    private boolean _trusted;

    @Inject
    ArticleParse(Context context) {
        _context = context;
    }

    /**
     * A missing or unreadable manifest throws.
     */
    public void read(Article article) throws IOException, FolioReaderException {
        Uri root = Uri.parse(article.getLocalRoot());
        InputStream in = _context.getContentResolver().openInputStream(resolve(root, "Article.xml"));
        try {
            XmlPullParser parser = createParser(in);
            parser.nextTag();
            if (!"article".equals(parser.getName())) {
                throw new FolioReaderException("Not an article manifest: " + parser.getName());
            }
            // Only the exact lower-case value true counts; a missing attribute leaves the article
            // untrusted.
            _trusted = "true".equals(parser.getAttributeValue(null, "trusted"));
            _tiles = new ArrayList<Tile>();
            // The loop ends at the first event that is not a start tag, normally the closing
            // article tag. Every child, tile or not, goes through skipTag before the next one is
            // read.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("tile".equals(parser.getName())) {
                    _tiles.add(readTile(parser, root));
                }
                skipTag(parser);
            }
        } catch (XmlPullParserException e) {
            // Parser errors, such as text between tags, are rethrown as FolioReaderException, so
            // read throws only IOException or FolioReaderException.
            throw new FolioReaderException(e);
        } finally {
            // Runs on success and on every throw, including a failed root check.
            in.close();
        }
    }

    /**
     * Null until read has got past the root element check.
     */
    public List<Tile> getTiles() {
        return _tiles;
    }

    public boolean isTrusted() {
        return _trusted;
    }

    private Tile readTile(XmlPullParser parser, Uri root) throws FolioReaderException {
        String type = parser.getAttributeValue(null, "type");
        Uri source = resolve(root, parser.getAttributeValue(null, "source"));
        String thumbnail = parser.getAttributeValue(null, "thumbnail");
        Asset content;
        if ("raster".equals(type)) {
            content = new RasterAsset(source);
        } else if ("pdf".equals(type)) {
            String page = parser.getAttributeValue(null, "page");
            try {
                // A missing page means page 0, and page="3" gives PdfAsset(source, 3). A value
                // that is not a number ends the read through FolioReaderException.
                content = new PdfAsset(source, page == null ? 0 : Integer.parseInt(page));
            } catch (NumberFormatException e) {
                throw new FolioReaderException(e);
            }
        } else if ("html".equals(type)) {
            content = new HtmlAsset(source);
        } else {
            throw new FolioReaderException("Unknown tile type: " + type);
        }
        // With no thumbnail attribute the tile's thumbnail is null; otherwise the thumbnail is a
        // raster asset under the same root.
        return new Tile(content, thumbnail == null ? null : new RasterAsset(resolve(root, thumbnail)));
    }

    private static Uri resolve(Uri root, String relativePath) {
        // appendEncodedPath adds the path as it stands, without escaping it, so any slashes in it
        // stay path separators.
        return root.buildUpon().appendEncodedPath(relativePath).build();
    }
}
