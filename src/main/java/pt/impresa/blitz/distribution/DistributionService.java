/*
 * Signs the user in through the direct entitlement service but keeps only an in-memory flag, not
 * the token. login and logout flip the flag and announce the new value through the
 * authentication-changed signal. The flag starts false in every new instance and is not saved, so
 * a sign-in lasts only as long as this singleton.
 */
package pt.impresa.blitz.distribution;

import com.google.common.base.Strings;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.auth.AuthenticationProvider;
import pt.impresa.blitz.entitlement.DirectEntitlementResponse;
import pt.impresa.blitz.entitlement.DirectEntitlementService;
import pt.impresa.blitz.entitlement.exceptions.EntitlementException;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * The content viewer's sign-in: the same credentials exchange as the entitlement service,
 * keeping only whether the user is signed in.
 */
@Singleton
public class DistributionService implements AuthenticationProvider {

    /**
     * Receives true after each successful login and false when logout ends a session.
     */
    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal = new SignalFactory.SignalImpl<Boolean>();
    /**
     * Volatile, so a login on a background thread is seen by isAuthenticated on any other thread.
     */
    private volatile boolean _authenticated = false;

    @Inject
    DirectEntitlementService _directEntitlementService;

    @Inject
    public DistributionService() {
    }

    /**
     * Throws when the server gives no token, an empty user name or password included.
     */
    @Override
    public void login(String user, String password) throws Exception {
        // Any exception from the token request passes straight to the caller, leaving the flag
        // unchanged.
        final DirectEntitlementResponse response = _directEntitlementService.getToken(user, password);
        if (Strings.isNullOrEmpty(response.token)) {
            throw new EntitlementException(String.format(Locale.US, "Sign-in failed (code %d, %s)",
                    response.httpResponseCode, response.errorCode));
        }
        // Every successful login sets the flag and dispatches true, even when the user was already
        // signed in.
        _authenticated = true;
        _authenticationChangedSignal.dispatch(true);
    }

    @Override
    public void logout() {
        // Only a real change is announced: a second logout, or one without a login, dispatches
        // nothing.
        if (_authenticated) {
            _authenticated = false;
            _authenticationChangedSignal.dispatch(false);
        }
    }

    @Override
    public boolean isAuthenticated() {
        return _authenticated;
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }
}
