package pt.impresa.blitz.foliomodel.parser;

import android.net.Uri;

import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.utils.BaseXmlParser;

/**
 * TODO issue 6
 */
@Singleton
public class FolioXmlReader extends BaseXmlParser {

    @Inject
    public FolioXmlReader() {
    }

    public Folio readTopLevelFolioXml(InputStream in, Uri rootUri) throws FolioReaderException {
        throw new FolioReaderException("TODO");
    }
}
