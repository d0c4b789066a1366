package pt.impresa.blitz.distribution;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.auth.AuthenticationProvider;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * TODO issue 4
 */
@Singleton
public class DistributionService implements AuthenticationProvider {

    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal = new SignalFactory.SignalImpl<Boolean>();

    @Inject
    public DistributionService() {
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
}
