/*
 * Exercises the library model's sign-in, sign-out and subscribing against a stub server started
 * fresh for each test. Each test checks how folio entitlement types change, how the activity's
 * banner and options menu follow, and when a store purchase counts as a subscription. Tests take
 * the model and services from TestSupport and add folios through the model's modification key with
 * addFolio. They start operations and then call finish, which polls until the model has no
 * state-changing operation running. Assertions always come after finish or waitFor, because
 * sign-in, sign-out and subscribe do not complete within the call that starts them.
 */
package pt.impresa.blitz.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import pt.impresa.blitz.LibraryActivity;
import pt.impresa.blitz.R;
import pt.impresa.blitz.TestSupport;
import pt.impresa.blitz.entitlement.EntitlementService;
import pt.impresa.blitz.entitlement.exceptions.EntitlementException;
import pt.impresa.blitz.library.operation.Operation;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.FolioFactory;
import pt.impresa.blitz.model.Subscription;
import pt.impresa.blitz.model.vo.FolioDescriptor;
import pt.impresa.blitz.purchasing.PurchasingService;
import pt.impresa.blitz.purchasing.PurchasingServiceFactory;
import server.StubServer;
import store.AppStore;

/**
 * Sign-in and sign-out against the stub server, the entitlements they apply, and subscribing.
 * In this package the tests can use the model's current key to put folios in the library.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInSignOutTest {

    /**
     * The stub server's only account is entitled to this product, so folios built with it become
     * integrator-entitled on sign-in.
     */
    private static final String F1_PRODUCT_ID = "pt.impresa.blitz.f1";

    /**
     * A new server per test, with its content in a new temporary directory.
     */
    private StubServer _server;

    @Before
    public void startServer() throws Exception {
        // The second argument holds the accounts: user ana, with the password the tests use,
        // entitled to F1_PRODUCT_ID. The successful sign-ins and the integrator entitlements below
        // rely on this account.
        _server = TestSupport.startStubServer(Files.createTempDirectory("content").toFile(),
                "ana=secret:" + F1_PRODUCT_ID + "\n");
    }

    @After
    public void stopServer() {
        // Runs even when a test fails, so each test's server is stopped before the next one
        // starts.
        _server.stop();
    }

    @Test
    public void signsInThroughTheDialogAndOutThroughTheMenu() throws Exception {
        // setup() takes the activity through its start-up so the banner view exists before the
        // test reads it.
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        LibraryModel model = TestSupport.get(LibraryModel.class);
        EntitlementService entitlementService = TestSupport.get(EntitlementService.class);
        // Lets any operation started at launch end before folios are added, so the test's changes
        // start from a settled model.
        finish(model, null);
        // f1 has no entitlement type yet and matches the account's product, while f2 starts as a
        // subscription folio that sign-out is expected to clear.
        Folio folio = addFolio(model, "f1", F1_PRODUCT_ID, null, false);
        Folio subscribed = addFolio(model, "f2", "pt.impresa.blitz.f2", "subscription", false);
        View banner = activity.findViewById(R.id.entitlement_banner);
        // The banner is visible while signed out, and the waits below watch it toggle.
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Fills in and submits the real authentication dialog, so sign-in goes through the
        // activity rather than calling the model directly.
        clickSignIn(activity, "ana", "secret");
        // clickSignIn does not return the operation, so finish is given null and is used only for
        // its wait.
        finish(model, null);
        // Polled rather than asserted at once, so the test tolerates the view updating after the
        // model does.
        TestSupport.waitFor(() -> banner.getVisibility() == View.GONE);

        assertTrue(model.isSignedIn());
        assertNotNull(entitlementService.getToken());
        assertEquals("ana", entitlementService.getUserName());
        // The account's entitlement to F1_PRODUCT_ID marks f1 as integrator-entitled for user ana.
        // This holds for both the in-memory folio and its stored row, which is read back through
        // the DAO.
        assertEquals("integrator", folio.getEntitlementType());
        assertEquals("ana", folio.getSubscriberId());
        assertEquals("user", folio.getSubscriberType());
        assertEquals("integrator", Folio.getDao().queryForId("f1").getEntitlementType());
        // A fresh RoboMenu is built each time so the first item's title reflects the current
        // sign-in state.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(activity.getString(R.string.sign_out), menu.getItem(0).getTitle().toString());

        // Selecting that first item while signed in signs out, and finish waits for the operation
        // it starts.
        activity.onOptionsItemSelected(menu.getItem(0));
        finish(model, null);

        assertFalse(model.isSignedIn());
        TestSupport.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertNull(entitlementService.getToken());
        assertNull(entitlementService.getUserName());
        // Sign-out sets the type to an empty string rather than null. This applies to f1 and also
        // to the subscription folio f2, in memory and in the stored row.
        assertEquals("", folio.getEntitlementType());
        assertEquals("", subscribed.getEntitlementType());
        assertEquals("", Folio.getDao().queryForId("f1").getEntitlementType());
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(activity.getString(R.string.sign_in), menu.getItem(0).getTitle().toString());
    }

    @Test
    public void aFailedSignInSaysSo() throws Exception {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        LibraryModel model = TestSupport.get(LibraryModel.class);
        finish(model, null);

        // A wrong password reaches the user as a toast with the authentication_failed text, and
        // waitFor polls until it is the latest toast.
        clickSignIn(activity, "ana", "wrong");
        TestSupport.waitFor(() -> activity.getString(R.string.authentication_failed)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(model.isSignedIn());

        // An empty field fails without asking the server.
        assertNotNull(finish(model, model.signIn("ana", "")).getThrowable());
        assertFalse(model.isSignedIn());
    }

    @Test
    public void signsInWithTheVersion1FormAndNotWithoutCredentials() throws Exception {
        LibraryModel model = TestSupport.get(LibraryModel.class);

        // With version 1 of the stub settings, the sign-in form carries the user name and
        // password, so this sign-in succeeds.
        TestSupport.loadSettings(_server, 1, false);
        assertNull(finish(model, model.signIn("ana", "secret")).getThrowable());
        assertTrue(model.isSignedIn());
        // Signs out so the next attempt starts from the signed-out state.
        finish(model, model.signOut());

        // Any other version sends no credentials.
        TestSupport.loadSettings(_server, 3, false);
        // The failure shows as the operation's throwable, and the model stays signed out.
        assertNotNull(finish(model, model.signIn("ana", "secret")).getThrowable());
        assertFalse(model.isSignedIn());
    }

    @Test
    public void entitlementsThatCannotBeHadClearOnlyIntegratorFolios() throws Exception {
        LibraryModel model = TestSupport.get(LibraryModel.class);
        EntitlementService entitlementService = TestSupport.get(EntitlementService.class);
        // Before anyone signs in, the service returns an empty list rather than failing.
        assertTrue(entitlementService.getEntitlements().isEmpty());
        Folio entitled = addFolio(model, "f1", F1_PRODUCT_ID, null, false);
        // f2 holds a purchase, a type that sign-out must leave in place.
        Folio bought = addFolio(model, "f2", "pt.impresa.blitz.f2", "purchase", false);
        // The operation is handed to finish only for the wait, and its effect is checked through
        // the folio.
        finish(model, model.signIn("ana", "secret"));
        assertEquals("integrator", entitled.getEntitlementType());

        // A renewed token replaces the old one, which the server then no longer knows.
        String oldToken = entitlementService.getToken();
        // Queues a new authentication without waiting for it, so the test polls until the token
        // differs from the one saved before.
        entitlementService.queueAuthenticate();
        TestSupport.waitFor(() -> !oldToken.equals(entitlementService.getToken()));
        // Entitlements read with the renewed token still list the account's F1 product, so the
        // server accepts the new token.
        assertEquals(F1_PRODUCT_ID, entitlementService.getEntitlements().get(0).productId);

        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getEntitlements must throw EntitlementException, which
        // assertNoEntitlements requires.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        assertNoEntitlements(entitlementService);

        // Sign-out clears only the integrator folio, and the purchased folio keeps its type.
        finish(model, model.signOut());
        assertEquals("", entitled.getEntitlementType());
        assertEquals("purchase", bought.getEntitlementType());
    }

    @Test
    public void theContentViewerSignsInAndOutRemovingFoliosNotInstalled() throws Exception {
        // The authentication provider is chosen when first asked for, here with the model.
        TestSupport.loadSettings(_server, 2, true);
        LibraryModel model = TestSupport.get(LibraryModel.class);
        // f1 is not installed and f2 is, and this decides which of them stays in the library after
        // sign-out.
        Folio notInstalled = addFolio(model, "f1", F1_PRODUCT_ID, null, false);
        addFolio(model, "f2", "pt.impresa.blitz.f2", null, true);

        // With this provider, sign-in succeeds without the entitlement service getting a token,
        // and f1's type stays null rather than becoming integrator.
        assertNull(finish(model, model.signIn("ana", "secret")).getThrowable());
        assertTrue(model.isSignedIn());
        assertNull(TestSupport.get(EntitlementService.class).getToken());
        assertNull(notInstalled.getEntitlementType());

        finish(model, model.signOut());
        assertFalse(model.isSignedIn());
        // Only the installed folio remains after sign-out, so f1 has been removed.
        assertEquals(Collections.singleton("f2"), model.getFolios().keySet());
    }

    @Test
    public void subscribesOnlyWhenTheStoreReportsAPaidPurchase() throws Exception {
        LibraryModel model = TestSupport.get(LibraryModel.class);
        PurchasingService store = TestSupport.get(PurchasingServiceFactory.class).getPurchasingService();
        String product = "pt.impresa.blitz.subscription";

        // The store does not answer paid by default, so subscribing fails and the model is not
        // subscribed.
        assertNotNull(finish(model, model.subscribe(product, store.purchase(product))).getThrowable());
        assertFalse(model.isCurrentlySubscribed());

        // From here on the store answers purchases as paid, and the finally block resets it so
        // later tests see the default.
        AppStore.setAnswersPaid(true);
        try {
            // A paid purchase of another product still fails and adds no subscription, because the
            // purchase must be for the product being subscribed to.
            assertNotNull(finish(model, model.subscribe(product, store.purchase("other"))).getThrowable());
            assertTrue(model.getSubscriptions().isEmpty());

            assertNull(finish(model, model.subscribe(product, store.purchase(product))).getThrowable());
        } finally {
            AppStore.setAnswersPaid(false);
        }
        // The stored subscription has the product id and no end date, and the model lists exactly
        // one.
        assertTrue(model.isCurrentlySubscribed());
        Subscription subscription = Subscription.getDao().queryForAll().get(0);
        assertEquals(product, subscription.getProductId());
        assertNull(subscription.getEndDate());
        assertEquals(1, model.getSubscriptions().size());
    }

    /**
     * Waits until no state-changing operation runs, and returns the one given.
     */
    private static <T extends Operation<?>> T finish(LibraryModel model, T operation) throws Exception {
        // operation may be null when the caller only needs the wait, as after a dialog click or a
        // menu choice.
        TestSupport.waitFor(() -> model.getCurrentStateChangingOperation() == null);
        return operation;
    }

    /**
     * Builds a non-free folio through FolioFactory and adds it using the model's _modificationKey,
     * which this package can reach. entitlementType may be null, and the installed state is
     * already set when the folio joins the model.
     */
    private static Folio addFolio(LibraryModel model, String id, String productId, String entitlementType,
                                  boolean installed) {
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.id = id;
        descriptor.productId = productId;
        descriptor.isFree = false;
        descriptor.entitlementType = entitlementType;
        Folio folio = TestSupport.get(FolioFactory.class).createFolio(descriptor);
        folio.setInstalled(model._modificationKey, installed);
        model.addFolios(model._modificationKey, Collections.singletonList(folio));
        return folio;
    }

    private static void clickSignIn(LibraryActivity activity, String user, String password) {
        activity.showAuthentication();
        // Without this, the dialog fragment is only scheduled, and findFragmentByTag would return
        // null.
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("authentication")).getDialog();
        ((EditText) dialog.findViewById(R.id.authentication_user_name)).setText(user);
        ((EditText) dialog.findViewById(R.id.authentication_password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Passes only if getEntitlements throws EntitlementException, and any normal return fails the
     * test.
     */
    private static void assertNoEntitlements(EntitlementService entitlementService) {
        try {
            entitlementService.getEntitlements();
            fail("Entitlements were read");
        } catch (EntitlementException expected) {
            // Offline.
        }
    }
}
