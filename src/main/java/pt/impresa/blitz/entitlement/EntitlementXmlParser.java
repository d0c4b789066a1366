/*
 * Reads an entitlement response with a pull parser in one pass over start tags. A result element
 * supplies the response code, and each entitlement element adds one Entitlement built from its
 * four attributes; missing attributes leave null fields. Tags are matched by name at any depth,
 * and all other content is ignored. Failures of any kind come back as EntitlementParserException,
 * and the stream is closed whatever happens. The caller's list is filled in place, so entitlements
 * read before a failure stay in it.
 */
package pt.impresa.blitz.entitlement;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pt.impresa.blitz.utils.BaseXmlParser;

/**
 * Reads the entitlement server's list: {@code <result httpResponseCode=".."><entitlements>
 * <entitlement productId type subscriberId subscriberType/>…}.
 */
@Singleton
public class EntitlementXmlParser extends BaseXmlParser {

    @Inject
    public EntitlementXmlParser() {
    }

    /**
     * Adds each entitlement of the document to entitlements and returns the result's
     * httpResponseCode (-1 when it has none). Closes the stream.
     */
    public int parseEntitlements(final InputStream in, final List<Entitlement> entitlements)
            throws EntitlementParserException {

        // Stays -1 when the document has no result element, or one without the attribute.
        int httpResponseCode = -1;

        try {

            final XmlPullParser parser = createParser(in);

            // Every event is visited up to the end of the document, so elements nested anywhere
            // are seen.
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {

                // Only start tags carry the attributes used here; text, end tags and the rest are
                // skipped.
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }

                if (parser.getName().equals("result")) {
                    final String code = parser.getAttributeValue(null, "httpResponseCode");
                    if (code != null) {
                        // If several result elements appear, the last one's code wins. A
                        // non-numeric value such as "abc" throws NumberFormatException, caught
                        // below.
                        httpResponseCode = Integer.parseInt(code);
                    }
                } else if (parser.getName().equals("entitlement")) {
                    final Entitlement entitlement = new Entitlement();
                    entitlement.productId = parser.getAttributeValue(null, "productId");
                    entitlement.type = parser.getAttributeValue(null, "type");
                    entitlement.subscriberId = parser.getAttributeValue(null, "subscriberId");
                    entitlement.subscriberType = parser.getAttributeValue(null, "subscriberType");
                    // Entitlements are added as they are read, so a later failure leaves earlier
                    // ones in the caller's list.
                    entitlements.add(entitlement);
                }

            }

        } catch (IOException | XmlPullParserException | NumberFormatException e) {
            // All three causes are wrapped so callers handle a single exception type.
            throw new EntitlementParserException(e);
        } finally {
            // Closed here on success and on failure alike, so callers need not close the stream.
            try {
                in.close();
            } catch (IOException e) {
                // The parse result or its exception stands.
            }
        }

        return httpResponseCode;
    }
}
