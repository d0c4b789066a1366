/*
 * Manages the sign-in session with the direct entitlement server and keeps it in private shared
 * preferences. login and logout write or remove the token and user name, then dispatch token and
 * authentication signals outside the lock. getEntitlements and the renewal path use the stored
 * token for GET requests built by openConnection. Preference reads and writes share this object's
 * monitor, so a background renewal can check the token against the current one and never replace a
 * newer sign-in.
 */
package pt.impresa.blitz.entitlement;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import pt.impresa.blitz.auth.AuthenticationProvider;
import pt.impresa.blitz.configuration.SettingsService;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.entitlement.exceptions.EntitlementException;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.utils.DeviceUtils;
import pt.impresa.blitz.utils.HttpUtils;
import pt.impresa.blitz.utils.NetworkUtils;
import pt.impresa.blitz.utils.SharedPreferencesFactory;
import pt.impresa.blitz.utils.UriUtils;
import pt.impresa.blitz.utils.concurrent.BackgroundExecutor;

/**
 * Signs in with the direct entitlement server, keeping the token and user name in the
 * "EntitlementPrefs" preferences; reads the user's entitlements and renews the token.
 * Signed in means a token is stored.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider {

    /**
     * Name of the preferences file; the keys below are its only entries.
     */
    private static final String PREFERENCES = "EntitlementPrefs";
    private static final String TOKEN = "entitlementTicket";
    private static final String USER_NAME = "userName";

    /**
     * Dispatches true on login and false when logout ends a session.
     */
    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal = new SignalFactory.SignalImpl<Boolean>();
    /**
     * Dispatches each new token: on login, on renewal, and null on logout.
     */
    private final SignalFactory.SignalImpl<String> _tokenChangedSignal = new SignalFactory.SignalImpl<String>();

    @Inject
    DirectEntitlementService _directEntitlementService;
    @Inject
    DirectEntitlementParser _directEntitlementParser;
    @Inject
    EntitlementXmlParser _entitlementXmlParser;
    @Inject
    SharedPreferencesFactory _sharedPreferencesFactory;
    @Inject
    HttpUtils _httpUtils;
    @Inject
    SettingsService _settingsService;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    NetworkUtils _networkUtils;
    @Inject
    BackgroundExecutor _executor;

    @Inject
    public EntitlementService() {
    }

    /**
     * Throws when the server gives no token, an empty user name or password included.
     */
    @Override
    public void login(String user, String password) throws Exception {
        // A failed request throws from here, before anything is stored, so a failed login leaves
        // the old session in place.
        final DirectEntitlementResponse response = _directEntitlementService.getToken(user, password);
        if (Strings.isNullOrEmpty(response.token)) {
            throw new EntitlementException(String.format(Locale.US, "Sign-in failed (code %d, %s)",
                    response.httpResponseCode, response.errorCode));
        }
        // Held on the same monitor as getToken and renewToken's check, so a renewal cannot store
        // its token between this write and a later read.
        synchronized (this) {
            preferences().edit().putString(TOKEN, response.token).putString(USER_NAME, user).apply();
        }
        // The token signal goes first, so when authentication handlers run the new token is
        // already stored and announced.
        _tokenChangedSignal.dispatch(response.token);
        _authenticationChangedSignal.dispatch(true);
    }

    /**
     * Forgets token and user name; the changes are dispatched only when a user was signed in.
     */
    @Override
    public void logout() {
        final boolean wasAuthenticated;
        // The check and the removal happen under one lock, so wasAuthenticated reflects the state
        // just before the removal.
        synchronized (this) {
            wasAuthenticated = isAuthenticated();
            preferences().edit().remove(TOKEN).remove(USER_NAME).apply();
        }
        // The keys are always removed, but the signals fire only when a token was there, so
        // logging out while signed out stays silent.
        if (wasAuthenticated) {
            _tokenChangedSignal.dispatch(null);
            _authenticationChangedSignal.dispatch(false);
        }
    }

    @Override
    public boolean isAuthenticated() {
        // Read from preferences each time; a stored token, even one the server would reject,
        // counts as signed in.
        return getToken() != null;
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }

    public Signal<String> getTokenChangedSignal() {
        return _tokenChangedSignal;
    }

    /**
     * Synchronized with the writers so a read never falls between an update and its check in
     * renewToken.
     */
    public synchronized String getToken() {
        return preferences().getString(TOKEN, null);
    }

    public synchronized String getUserName() {
        return preferences().getString(USER_NAME, null);
    }

    /**
     * The signed-in user's entitlements, none when signed out. Throws when offline, or when the
     * server does not answer with a list.
     */
    public List<Entitlement> getEntitlements() throws EntitlementException {
        final String token = getToken();
        // Signed out gives an empty list, not an exception, and makes no network call.
        if (token == null) {
            return new ArrayList<Entitlement>();
        }
        // Checked before connecting, so offline users get a clear "Offline" failure instead of an
        // I/O error.
        if (!_networkUtils.isOnline()) {
            throw new EntitlementException("Offline");
        }
        HttpURLConnection con = null;
        try {
            con = openConnection("/entitlements", token);
            // Reading the response code sends the request and waits for the status.
            int httpResponseCode = con.getResponseCode();
            final List<Entitlement> entitlements = new ArrayList<Entitlement>();
            // On HTTP success, the code in the body's result element replaces the HTTP status, so
            // an error code inside the XML turns a successful request into a failure. Entitlements
            // already parsed are dropped when that happens.
            if (HttpUtils.isHttpSuccessful(httpResponseCode)) {
                httpResponseCode = _entitlementXmlParser.parseEntitlements(con.getInputStream(), entitlements);
            }
            if (!HttpUtils.isHttpSuccessful(httpResponseCode)) {
                throw new EntitlementException("The entitlement server answered " + httpResponseCode);
            }
            return entitlements;
        } catch (IOException | EntitlementParserException e) {
            throw new EntitlementException("The entitlements could not be read", e);
        } finally {
            // con stays null when openConnection throws, so disconnect runs only on a real
            // connection.
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Renews the stored token in the background; nothing to do when signed out.
     */
    public void queueAuthenticate() {
        // Same as queueReregisterDevice: both run one token renewal.
        queueRenewal();
    }

    /**
     * Renews the stored token, which the server ties to this device's id, in the background;
     * nothing to do when signed out.
     */
    public void queueReregisterDevice() {
        queueRenewal();
    }

    private void queueRenewal() {
        // The token is captured now and passed to the task, so renewToken can later tell whether
        // the session changed while the request was pending.
        final String token = getToken();
        if (token == null) {
            return;
        }
        // Runs on the background executor, so callers never block on the network.
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    renewToken(token);
                } catch (Exception e) {
                    DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "The sign-in token could not be renewed.");
                }
            }
        });
    }

    /**
     * Stores the renewed token, unless the user signed out or in again meanwhile.
     */
    private void renewToken(final String token) throws Exception {
        // The current token goes in the authToken parameter, and the response body carries the new
        // one.
        final HttpURLConnection con = openConnection("/RenewAuthToken", token);
        final DirectEntitlementResponse response;
        try {
            final int httpResponseCode = con.getResponseCode();
            if (!HttpUtils.isHttpSuccessful(httpResponseCode)) {
                throw new EntitlementException("The entitlement server answered " + httpResponseCode);
            }
            response = _directEntitlementParser.parseSignInResponse(con.getInputStream());
        } finally {
            con.disconnect();
        }
        // An empty token from the server is treated as a failure, so the stored token is never
        // replaced with an empty value.
        if (Strings.isNullOrEmpty(response.token)) {
            throw new EntitlementException("The renewal gave no token");
        }
        synchronized (this) {
            // If a logout or a new login changed the stored token while the request ran, the
            // result is dropped, so a slow renewal never brings back a signed-out session or
            // overwrites a newer one.
            if (!token.equals(getToken())) {
                return;
            }
            preferences().edit().putString(TOKEN, response.token).apply();
        }
        // Dispatched outside the lock, and only after the token is stored.
        _tokenChangedSignal.dispatch(response.token);
    }

    /**
     * A GET of the entitlement endpoint's path with the token and the app parameters.
     */
    private HttpURLConnection openConnection(final String path, final String token) throws IOException {
        // The host comes from settings each time, so a changed endpoint applies to the next
        // request.
        final String host = _settingsService.getString("Endpoints/DirectEntitlement");
        if (Strings.isNullOrEmpty(host)) {
            throw new IOException("No direct entitlement endpoint is set");
        }
        // These go on every request: the token, the app id and marketing version, and the device
        // id.
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("authToken", token));
        params.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));
        params.add(new BasicNameValuePair("appVersion", _deviceUtils.getMarketingVersion()));
        params.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));
        // The path is joined to the host; for example, host plus "/entitlements" gives the
        // entitlements URL. The request asks for XML.
        final HttpURLConnection con = _httpUtils.createConnection(UriUtils.combinePathParts(host, path),
                params, null, Collections.singletonList(new BasicHeader("Accept", "application/xml")),
                null, "GET", 0);
        // A null from createConnection becomes an IOException, so callers' I/O handling covers it
        // and never get a null connection.
        if (con == null) {
            throw new IOException("No connection to " + host);
        }
        return con;
    }

    /**
     * Fetched on every call instead of cached.
     */
    private SharedPreferences preferences() {
        return _sharedPreferencesFactory.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
