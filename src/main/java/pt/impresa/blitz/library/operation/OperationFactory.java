/*
 * Each create method fetches the operation from the injected ObjectGraph and writes the
 * package-private arguments straight into its fields. Only then does it call postConstruct,
 * because postConstruct is where LibraryUpdate and the others read _libraryModel to choose their
 * owner. Callers still have to start the operation they get back.
 */
package pt.impresa.blitz.library.operation;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.purchasing.PurchasingService;
import pt.impresa.blitz.signal.Signal;

/**
 * Builds operations through the graph, hands them their arguments, then calls postConstruct.
 */
@Singleton
public class OperationFactory {

    @Inject
    ObjectGraph _graph;

    @Inject
    public OperationFactory() {
    }

    public LibraryUpdate createUpdate(LibraryModel libraryModel) {
        LibraryUpdate update = _graph.get(LibraryUpdate.class);
        // LibraryUpdate does not inject this field, so without this line postConstruct would set a
        // null owner.
        update._libraryModel = libraryModel;
        update.postConstruct();
        return update;
    }

    /**
     * The done handler, when there is one, hears the end of the sign-in once.
     */
    public SignIn createSignIn(String user, String password, Signal.Handler<Operation<Void>> doneHandler) {
        SignIn signIn = _graph.get(SignIn.class);
        signIn._user = user;
        signIn._password = password;
        if (doneHandler != null) {
            // Added before the caller can start the sign-in, so the dispatch can never come first.
            signIn.getWorkDoneSignal().addOnce(doneHandler);
        }
        signIn.postConstruct();
        return signIn;
    }

    public SignOut createSignOut() {
        SignOut signOut = _graph.get(SignOut.class);
        signOut.postConstruct();
        return signOut;
    }

    public Subscribe createSubscribe(LibraryModel libraryModel, String productId,
                                     PurchasingService.PurchaseResponse purchaseResponse) {
        Subscribe subscribe = _graph.get(Subscribe.class);
        subscribe._libraryModel = libraryModel;
        subscribe._productId = productId;
        subscribe._purchaseResponse = purchaseResponse;
        subscribe.postConstruct();
        return subscribe;
    }

    public FolioParse createFolioParse(Folio folio, int fromIndex) {
        FolioParse parse = _graph.get(FolioParse.class);
        // _fromIndex is the article FolioParse parses first before working outwards.
        parse._folio = folio;
        parse._fromIndex = fromIndex;
        parse.postConstruct();
        return parse;
    }
}
