/*
 * Turns entitlement sign-in data to and from XML: createCredentialsPayload builds the escaped
 * request body, and parseSignInResponse reads a response stream into a DirectEntitlementResponse.
 * Any I/O, XML or number error while parsing is wrapped in DirectEntitlementParserException.
 */
package pt.impresa.blitz.entitlement;

import com.google.common.escape.Escaper;
import com.google.common.xml.XmlEscapers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pt.impresa.blitz.utils.BaseXmlParser;

@Singleton
public class DirectEntitlementParser extends BaseXmlParser {
    
    /**
     * The injection adapter calls this no-argument constructor and then injects the inherited
     * BaseXmlParser members.
     */
    @Inject
    DirectEntitlementParser() {
    }

    /**
     * Builds the XML body used by endpoint version 2. A null email or password becomes an empty
     * element. Both values are XML-escaped, so a password containing < or & cannot break the
     * document; "a&b" is sent as "a&amp;b".
     */
    public String createCredentialsPayload(String email, String pwd) throws DirectEntitlementParserException {

        final Escaper xmlContentEscaper = XmlEscapers.xmlContentEscaper();
        final String emailAddress = email == null ? "" : email;
        final String password = pwd == null ? "" : pwd;
        final String escapedEmailAddress = xmlContentEscaper.escape(emailAddress);
        final String escapedPassword = xmlContentEscaper.escape(password);
        // A null locale means no localization is applied to the formatted output.
        return String.format((Locale) null,
                             "<credentials><emailAddress>%s</emailAddress><password>%s</password></credentials>",
                             escapedEmailAddress,
                             escapedPassword);
    }

    /**
     * A null stream yields a fresh response with code -1 and a null token and error code; a
     * non-null stream is closed in every outcome, success or failure.
     */
    public DirectEntitlementResponse parseSignInResponse(final InputStream in) throws DirectEntitlementParserException {

        final DirectEntitlementResponse response = new DirectEntitlementResponse();

        if (in != null) {

            try {

                final XmlPullParser parser = createParser(in);

                // Loops until next() returns an end tag, acting only on start tags and passing
                // over text and other events.
                while (parser.next() != XmlPullParser.END_TAG) {

                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }

                    final String name = parser.getName();

                    if (name.equals("result")) {
                        final String httpResponseCodeString = parser.getAttributeValue(null, "httpResponseCode");
                        // A missing or non-numeric attribute makes parseInt throw
                        // NumberFormatException, wrapped below; for example "200" sets the code to
                        // 200.
                        final int httpResponseCode = Integer.parseInt(httpResponseCodeString);
                        response.httpResponseCode = httpResponseCode;
                        response.errorCode = parser.getAttributeValue(null, "errorCode");
                    } else if (name.equals("authToken")) {
                        response.token = readXmlTextNoFail(parser);
                    } else {
                        // Any other element is passed to skipTag, inherited from BaseXmlParser.
                        skipTag(parser);
                    }

                }

            } catch (IOException e) {
                throw new DirectEntitlementParserException(e);
            } catch (XmlPullParserException e) {
                throw new DirectEntitlementParserException(e);
            } catch (NumberFormatException e) {
                throw new DirectEntitlementParserException(e);
            } finally {
                // Close failures are swallowed so they cannot replace the parse result or the
                // exception already being thrown.
                if (in != null)
                    try {
                        in.close();
                    } catch (Exception e) {}
            }

        }

        return response;
    }

}
