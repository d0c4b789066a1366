package pt.impresa.blitz.pdf;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * TODO issue 7
 */
@Singleton
public class PdfManager {

    @Inject
    public PdfManager() {
    }
}
