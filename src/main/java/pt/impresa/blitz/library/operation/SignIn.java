package pt.impresa.blitz.library.operation;

import javax.inject.Inject;

import pt.impresa.blitz.library.model.LibraryModel;

/**
 * Signs in, then applies the user's entitlements to the library's folios.
 */
public class SignIn extends Operation<Void> {

    String _user;
    String _password;

    @Inject
    LibraryModel _libraryModel;

    @Inject
    SignIn() {
        super(true);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        // TODO issue 4
    }
}
