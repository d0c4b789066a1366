package pt.impresa.blitz.library.operation;

import javax.inject.Inject;

import pt.impresa.blitz.library.model.LibraryModel;

/**
 * Fills the library from the library server.
 */
public class LibraryUpdate extends Operation<Void> {

    LibraryModel _libraryModel;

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
        // TODO issue 3
    }
}
