/*
 * Contract for an authentication back end: login throws on failure, logout signs out, and the
 * state can be both queried and listened to.
 */
package pt.impresa.blitz.auth;

import pt.impresa.blitz.signal.Signal;

/**
 * Signs the user in and out. The changed signal carries the new signed-in state.
 */
public interface AuthenticationProvider {

    /**
     * Signs in, or throws saying why not.
     */
    void login(String user, String password) throws Exception;

    void logout();

    boolean isAuthenticated();

    Signal<Boolean> getAuthenticationChangedSignal();
}
