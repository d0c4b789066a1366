package pt.impresa.blitz.entitlement;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.auth.AuthenticationProvider;
import pt.impresa.blitz.entitlement.exceptions.EntitlementException;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * TODO issue 4
 */
@Singleton
public class EntitlementService implements AuthenticationProvider {

    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal = new SignalFactory.SignalImpl<Boolean>();
    private final SignalFactory.SignalImpl<String> _tokenChangedSignal = new SignalFactory.SignalImpl<String>();

    @Inject
    public EntitlementService() {
    }

    @Override
    public void login(String user, String password) throws Exception {
    }

    @Override
    public void logout() {
    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }

    public Signal<String> getTokenChangedChangedSignal() {
        return _tokenChangedSignal;
    }

    public String getToken() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public List<Entitlement> getEntitlements() throws EntitlementException {
        throw new EntitlementException("TODO");
    }

    public void queueAuthenticate() {
    }

    public void queueReregisterDevice() {
    }
}
