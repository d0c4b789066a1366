package pt.impresa.blitz.library.operation;

import javax.inject.Inject;

import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.model.Folio;

/**
 * Reads the manifests of a folio's articles, nearest to the start index first.
 */
public class FolioParse extends Operation<FolioParse.Progress> {

    public static class Progress {
    }

    Folio _folio;
    int _fromIndex;

    @Inject
    LibraryModel _libraryModel;

    @Inject
    FolioParse() {
        super(false);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        setOwner(_libraryModel);
    }

    public String getFolioId() {
        return _folio.getId();
    }

    @Override
    protected void doWork() throws Throwable {
        // TODO issue 6
    }
}
