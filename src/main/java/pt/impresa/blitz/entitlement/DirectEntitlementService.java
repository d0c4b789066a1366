/*
 * Signs a user in against the direct entitlement endpoint and returns the parsed
 * DirectEntitlementResponse. getToken chooses how credentials are sent from the
 * Endpoints/DirectEntitlementVersion setting, adds device identifiers, opens a connection to the
 * configured host through HttpUtils, and hands a successful body to DirectEntitlementParser.
 * Failures that are not thrown come back as a default response with code -1, or with the HTTP
 * error code.
 */
package pt.impresa.blitz.entitlement;

import com.google.common.base.Strings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import pt.impresa.blitz.configuration.SettingsService;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.utils.DeviceUtils;
import pt.impresa.blitz.utils.HttpUtils;
import pt.impresa.blitz.utils.UriUtils;

@Singleton
public class DirectEntitlementService {

    private HttpUtils _httpUtils;
    private SettingsService _settingsService;
    private DeviceUtils _deviceUtils;
    /**
     * Used twice per sign-in: to build the version 2 body and to parse a successful response.
     */
    private DirectEntitlementParser _xmlParser;

    @Inject
    public DirectEntitlementService(SignalFactory signalFactory,
                                    HttpUtils httpUtils,
                                    SettingsService settingsService,
                                    DeviceUtils deviceUtils,
                                    DirectEntitlementParser xmlParser) {
        _httpUtils = httpUtils;
        _settingsService = settingsService;
        _deviceUtils = deviceUtils;
        _xmlParser = xmlParser;
    }

    public DirectEntitlementResponse getToken(String user, String pass) throws Exception {
        HttpURLConnection con = null;
        DirectEntitlementResponse res = new DirectEntitlementResponse();

        // Null or empty credentials return early, before any setting is read or connection made.
        if (Strings.isNullOrEmpty(user) || Strings.isNullOrEmpty(pass)) {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, "username or password was null or empty");
            return res;
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String payload = null;
        String method = "GET";

        final int version = _settingsService.getInteger("Endpoints/DirectEntitlementVersion");

        // Version 1 sends credentials as request parameters with GET; version 2 posts them in an
        // XML body; any other value still sends the request, but with no credentials, only the
        // device parameters added below.
        if (version == 1) {

            params.add(new BasicNameValuePair("emailAddress", user));
            params.add(new BasicNameValuePair("password", pass));

        } else if (version == 2) {

            method = "POST";
            payload = _xmlParser.createCredentialsPayload(user, pass);
        }

        params.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));
        params.add(new BasicNameValuePair("appVersion", _deviceUtils.getMarketingVersion()));
        params.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));

        try {

            String host = _settingsService.getString("Endpoints/DirectEntitlement");

            if (Strings.isNullOrEmpty(host)) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, "direct entitlement endpoint setting is null or empty, so no direct entitlement was attempted.");
                return res;
            }

            final List<Header> headers = new ArrayList<Header>();
            headers.add(new BasicHeader("Accept", "application/xml"));

            // The path /SignInWithCredentials is joined to the configured host; the body is null
            // for version 1 and XML for version 2.
            con = _httpUtils.createConnection(UriUtils.combinePathParts(host,
                                                                        "/SignInWithCredentials"),
                                              params,
                                              payload,
                                              headers,
                                              "application/xml",
                                              method,
                                              0);

            if (con != null) {

                con.connect();

                int httpResponseCode = con.getResponseCode();

                // Only a successful code reads the body; otherwise the response keeps a null token
                // and records the failing code, so a 401 reply gives httpResponseCode 401.
                if (HttpUtils.isHttpSuccessful(httpResponseCode)) {
                    res = _xmlParser.parseSignInResponse(con.getInputStream());
                } else {
                    res.httpResponseCode = httpResponseCode;
                    DpsLog.e(DpsLogCategory.ENTITLEMENT,
                             "Unsuccessful response code [%d] received from direct entitlement server.",
                             httpResponseCode);
                }

            } else {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, "no connection available for host: %s", host);
            }

        } finally {
            // Runs on the early return and on any exception, releasing the connection whenever one
            // was created.
            if (con != null) {
                con.disconnect();
            }
        }

        // Ensures callers never receive null, even if parsing returned null.
        if (res == null) {
            res = new DirectEntitlementResponse();
        }

        return res;
    }

}
