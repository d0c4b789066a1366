/*
 * Checked exception for a folio manifest that could not be read, with a message or the cause.
 */
package pt.impresa.blitz.foliomodel.parser;

/**
 * A folio manifest could not be read.
 */
public class FolioReaderException extends Exception {

    private static final long serialVersionUID = 1L;

    public FolioReaderException(String message) {
        super(message);
    }

    public FolioReaderException(Throwable cause) {
        super(cause);
    }
}
