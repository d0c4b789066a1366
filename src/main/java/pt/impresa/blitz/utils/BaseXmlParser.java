/*
 * Base class for the XML parsers. createParser makes a pull parser that ignores namespaces, and
 * subclasses then walk it with readXmlTextNoFail and skipTag. Both of those start on a start tag
 * and stop on its matching end tag.
 */
package pt.impresa.blitz.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shared steps of the pull parsers that read server and folio XML.
 */
public class BaseXmlParser {

    /**
     * A parser over the stream, before its first event.
     */
    protected XmlPullParser createParser(InputStream in) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the parser detect the encoding from the stream.
        parser.setInput(in, null);
        return parser;
    }

    /**
     * Called on a start tag: returns the trimmed text inside the element ("" when it has none)
     * and leaves the parser on the element's end tag.
     */
    protected String readXmlTextNoFail(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        // An end tag has the same depth as its start tag, which is how the loop finds the matching
        // close.
        int depth = parser.getDepth();
        int event = parser.next();
        // Stopping at END_DOCUMENT ends the loop on truncated input and returns the text read so
        // far.
        while (event != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (event == XmlPullParser.TEXT) {
                // Text inside nested elements is gathered too: for <a> x <b>y</b> </a> the result
                // is "x y".
                text.append(parser.getText());
            }
            event = parser.next();
        }
        return text.toString().trim();
    }

    /**
     * Called on a start tag: moves past everything inside it, to its end tag.
     */
    protected void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Counts from 1 for the current element. Each nested start tag adds one and each end tag
        // takes one away, reaching 0 at the element's own end tag.
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                // Truncated input ends the skip here, since next would keep returning
                // END_DOCUMENT.
                case XmlPullParser.END_DOCUMENT:
                    return;
                default:
                    break;
            }
        }
    }
}
