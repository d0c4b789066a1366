/*
 * Reports application identity to JavaScript and answers whether a URL can be opened. getInitJson
 * sends the application ID, the marketing version and the viewer version under the path
 * configurationService. call handles canOpenURL by asking ExternalIntentHandler about the parsed
 * URI and replying with the caller's callbackId.
 */
package pt.impresa.blitz.jsapi;

import android.net.Uri;

import com.google.common.base.Strings;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import pt.impresa.blitz.MainApplication;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.utils.DeviceUtils;
import pt.impresa.blitz.utils.ExternalIntentHandler;

/**
 * Provides configuration information to the javascript bridge.
 * Clients of this service should <br/>
 * 1. Subscribe on {@code ConfigurationService} for updates on the following properties: <br/>
 * - applicationVersion <br/>
 * - applicationID <br/>
 * - adobeApplicationVersion <br/>
 *
 */
public class ConfigurationApi extends JsApiService {

    private DeviceUtils _deviceUtils;
    private ExternalIntentHandler _externalIntentHandler;

    @Inject
    public ConfigurationApi(DeviceUtils deviceUtils, ExternalIntentHandler externalIntentHandler) {
        _deviceUtils = deviceUtils;
        _externalIntentHandler = externalIntentHandler;
    }

    @Override
    public String getName() {
        return "configurationService";
    }

    @Override
    protected JSONObject getInitJson() {
        JSONObject initJson = null;
        try {
            initJson = new JSONObject();
            JSONObject updateJson = new JSONObject();

            initJson.put("path", getName());
            updateJson.put("applicationID", _deviceUtils.getApplicationId());
            updateJson.put("applicationVersion", _deviceUtils.getMarketingVersion());
            updateJson.put("adobeApplicationVersion", MainApplication.VIEWER_VERSION.toString());

            initJson.put("update", updateJson);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            initJson = null;
        }

        return initJson;
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            String methodName = action.data.getString("method");
            if (methodName.equals("canOpenURL")) {
                // getString throws when url or callbackId is absent, so the catch below logs the
                // problem and no reply is sent. An empty value gets past getString but is stopped
                // by the check below, also without a reply.
                String url = action.data.getString("url");
                String callbackId = action.data.getString("callbackId");
                if (!Strings.isNullOrEmpty(url) && !Strings.isNullOrEmpty(callbackId)) {
                    // The reply has no path key, only an update holding callbackId and
                    // urlCanBeOpened, for example {update:{callbackId:"7", urlCanBeOpened:true}}.
                    // The callbackId is echoed so the answer can be paired with its request.
                    JSONObject result = new JSONObject();
                    JSONObject resultData = new JSONObject();
                    resultData.put("callbackId", callbackId);
                    resultData.put("urlCanBeOpened", canUrlBeOpened(url));
                    result.put("update", resultData);
                    sendUpdate(result);
                }
            } else {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * Any exception from parsing or from the handler is reported as false, so a malformed URL
     * gives a false answer instead of failing the call.
     */
    private boolean canUrlBeOpened(String url) {
        try {
            Uri uri = Uri.parse(url);
            return _externalIntentHandler.canHandleUri(uri);
        } catch (Exception e) {
            return false;
        }
    }


}
