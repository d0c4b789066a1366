/*
 * Sends a GET to the Endpoints/Library setting, with If-Modified-Since taken from the
 * Last-Modified value saved by the last applied update. A successful body is parsed into folio
 * descriptors. Unless the operation was cancelled meanwhile, these are merged into the library
 * model under the operation's key, the new Last-Modified value is saved and the model is
 * persisted. _libraryModel is set by the factory, not injected, and must be in place before
 * postConstruct makes it the owner.
 */
package pt.impresa.blitz.library.operation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.inject.Inject;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pt.impresa.blitz.configuration.SettingsService;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.FolioFactory;
import pt.impresa.blitz.model.vo.FolioDescriptor;
import pt.impresa.blitz.utils.BaseXmlParser;
import pt.impresa.blitz.utils.HttpUtils;

/**
 * Fills the library from the library server: folios it lists are updated or added, folios it no
 * longer lists are removed unless installed. A 304 answer to If-Modified-Since changes nothing; a
 * failed request throws and leaves the library as it was.
 */
public class LibraryUpdate extends Operation<Void> {

    /**
     * Thirty seconds, handed to createConnection.
     */
    private static final int TIMEOUT_MS = 30000;

    LibraryModel _libraryModel;
    @Inject
    HttpUtils _httpUtils;
    @Inject
    SettingsService _settingsService;
    @Inject
    FolioFactory _folioFactory;

    @Inject
    LibraryUpdate() {
        super(true);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        String url = _settingsService.getString("Endpoints/Library");
        List<Header> headers = new ArrayList<Header>();
        String lastModified = _libraryModel.getServerLastModifiedDate();
        // When no value has been saved yet, the request goes out unconditional.
        if (lastModified != null) {
            headers.add(new BasicHeader("If-Modified-Since", lastModified));
        }
        HttpURLConnection connection = _httpUtils.createConnection(url, null, null, headers, null, "GET", TIMEOUT_MS);
        if (connection == null) {
            throw new IOException("The library address is not an HTTP one: " + url);
        }
        try {
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                DpsLog.d(DpsLogCategory.LIBRARY, "The library has not changed since %s", lastModified);
                // The library and its saved Last-Modified value are both left as they are.
                return;
            }
            if (!HttpUtils.isHttpSuccessful(responseCode)) {
                throw new IOException("The library server answered " + responseCode);
            }
            List<FolioDescriptor> descriptors;
            // try-with-resources closes the stream even when parsing throws; the connection itself
            // is closed in the finally below.
            try (InputStream in = connection.getInputStream()) {
                descriptors = new LibraryXmlParser().parse(in);
            }
            // A cancel that arrives during the download or the parse drops the result, and nothing
            // is written.
            if (!isCancelled()) {
                // getHeaderField gives null when the server sends no Last-Modified, and that null
                // is what is passed to setServerLastModifiedDate.
                apply(descriptors, connection.getHeaderField("Last-Modified"));
            }
        } finally {
            connection.disconnect();
        }
    }

    private void apply(List<FolioDescriptor> descriptors, String lastModified) throws Exception {
        Map<String, Folio> known = _libraryModel.getFolios().clone();
        Set<String> listed = new HashSet<String>();
        List<Folio> added = new ArrayList<Folio>();
        for (FolioDescriptor descriptor : descriptors) {
            listed.add(descriptor.id);
            Folio folio = known.get(descriptor.id);
            if (folio != null) {
                // Known folios are updated in place with the new descriptor; unknown ids become
                // new folios and are added together further down.
                folio.updateWith(_key, descriptor);
            } else {
                added.add(_folioFactory.createFolio(descriptor));
            }
        }
        List<Folio> removed = new ArrayList<Folio>();
        for (Folio folio : known.values()) {
            if (!listed.contains(folio.getId()) && !folio.isInstalled()) {
                removed.add(folio);
            }
        }
        // Additions go in before removals. No id can be in both lists, since only listed ids are
        // added and only unlisted folios are removed.
        _libraryModel.addFolios(_key, added);
        _libraryModel.removeFolios(_key, removed);
        for (Folio folio : removed) {
            // Each removed folio also has unpersist called, after it has left the model.
            folio.unpersist();
        }
        _libraryModel.setServerLastModifiedDate(_key, lastModified);
        // Persisted last, once the folios and the new Last-Modified value are in the model.
        _libraryModel.persist();
    }

    /**
     * Reads the server's {@code <folios><folio .../></folios>} list.
     */
    static class LibraryXmlParser extends BaseXmlParser {

        List<FolioDescriptor> parse(InputStream in) throws XmlPullParserException, IOException, ParseException {
            // Dates are plain yyyy-MM-dd read in UTC, so each becomes midnight UTC of that day
            // whatever the device's time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            List<FolioDescriptor> descriptors = new ArrayList<FolioDescriptor>();
            XmlPullParser parser = createParser(in);
            // Matches folio start tags at any depth, not only direct children of folios.
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("folio")) {
                    FolioDescriptor descriptor = new FolioDescriptor();
                    descriptor.id = parser.getAttributeValue(null, "id");
                    descriptor.productId = parser.getAttributeValue(null, "productId");
                    descriptor.title = parser.getAttributeValue(null, "title");
                    descriptor.previewUrl = parser.getAttributeValue(null, "previewUrl");
                    String version = parser.getAttributeValue(null, "version");
                    // Missing attributes leave null fields. A version that is not a number throws
                    // NumberFormatException, and a bad date throws ParseException, and either one
                    // ends the update.
                    descriptor.version = version == null ? null : Integer.valueOf(version);
                    String free = parser.getAttributeValue(null, "free");
                    // Boolean.valueOf gives true only for true in any letter case; any other value
                    // that is present gives false.
                    descriptor.isFree = free == null ? null : Boolean.valueOf(free);
                    String date = parser.getAttributeValue(null, "publicationDate");
                    descriptor.publicationDate = date == null ? null : dateFormat.parse(date);
                    descriptors.add(descriptor);
                    skipTag(parser);
                }
            }
            return descriptors;
        }
    }
}
