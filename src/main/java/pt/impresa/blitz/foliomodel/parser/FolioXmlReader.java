/*
 * Reads a folio manifest with a pull parser. The root must be a folio element; its attributes fill
 * the folio's id, title, version, orientation, binding and local root. Each article child becomes
 * an Article whose root is the folio's root URI plus the article's path. One ModificationKey goes
 * with the folio and every article created here. Parser, I/O and number errors all come back as
 * FolioReaderException.
 */
package pt.impresa.blitz.foliomodel.parser;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pt.impresa.blitz.foliomodel.SupportedOrientations;
import pt.impresa.blitz.model.Article;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.vo.FolioDescriptor;
import pt.impresa.blitz.utils.BaseXmlParser;
import pt.impresa.blitz.utils.ModificationKey;

/**
 * Reads a folio's top-level manifest (Folio.xml): the folio, its orientation and binding, and its
 * articles in reading order, each in the folder its path names under the folio's root.
 */
@Singleton
public class FolioXmlReader extends BaseXmlParser {

    @Inject
    public FolioXmlReader() {
    }

    /**
     * The stream is read but not closed here, so the caller closes it. rootUri is used as the
     * folio's local root and as the base of each article's root.
     */
    public Folio readTopLevelFolioXml(InputStream in, Uri rootUri) throws FolioReaderException {
        try {
            XmlPullParser parser = createParser(in);
            // Moves to the first start tag, passing the prolog and whitespace; non-whitespace text
            // before it throws XmlPullParserException.
            parser.nextTag();
            if (!"folio".equals(parser.getName())) {
                throw new FolioReaderException("Not a folio manifest: " + parser.getName());
            }
            ModificationKey key = new ModificationKey();
            String folioId = parser.getAttributeValue(null, "id");
            Folio folio = new Folio(key, folioId);
            FolioDescriptor descriptor = new FolioDescriptor();
            descriptor.title = parser.getAttributeValue(null, "title");
            String version = parser.getAttributeValue(null, "version");
            // A missing version stays null; a non-numeric one such as "v2" throws
            // NumberFormatException and makes the read fail.
            descriptor.version = version == null ? null : Integer.valueOf(version);
            folio.updateWith(key, descriptor);
            folio.setOrientation(key, SupportedOrientations.fromString(parser.getAttributeValue(null, "orientation")));
            // True only for exactly "right"; a missing or other value means left binding.
            folio.setRightBinding(key, "right".equals(parser.getAttributeValue(null, "binding")));
            folio.setLocalRoot(key, rootUri.toString());

            List<Article> articles = new ArrayList<Article>();
            // nextTag returns END_TAG at the folio's closing tag, which ends the loop.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("article".equals(parser.getName())) {
                    // The path is appended encoded, so its slashes and escapes are kept as
                    // written; for example, root plus "a1" gives root/a1.
                    String articleRoot = rootUri.buildUpon()
                            .appendEncodedPath(parser.getAttributeValue(null, "path")).build().toString();
                    // articles.size() is the article's position in reading order: the first
                    // article gets 0, and non-article children do not count.
                    articles.add(new Article(key, parser.getAttributeValue(null, "id"), folioId, articles.size(),
                            parser.getAttributeValue(null, "title"), articleRoot));
                }
                // Every child, article or not, is skipped, so the parser sits on its end tag
                // before the next nextTag.
                skipTag(parser);
            }
            folio.setArticles(key, articles);
            return folio;
        } catch (XmlPullParserException e) {
            throw new FolioReaderException(e);
        } catch (IOException e) {
            throw new FolioReaderException(e);
        } catch (NumberFormatException e) {
            throw new FolioReaderException(e);
        }
    }
}
