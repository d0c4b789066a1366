/*
 * Bridges a WebView page and named JsApiService objects through JSON messages. The page calls out
 * with one event object or an array of them. On BridgeInitialized, processJson records the bridge
 * object's name. On the subclass's ready event it activates every service and sends their init
 * data, and on the actions event it routes each action to the service named by its destination.
 * Replies go through sendToBridge as a call to that bridge object's input function, so
 * BridgeInitialized must come before the ready event.
 */
package pt.impresa.blitz.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pt.impresa.blitz.MainApplication;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.utils.Version;
import pt.impresa.blitz.utils.concurrent.ThreadUtils;

@SuppressWarnings("UnusedDeclaration")
public class JsApiMediator
{
    @Inject
    ThreadUtils _threadUtils;

    /**
     * Keyed by service name in insertion order, which is the order initializeServices activates
     * services and lists their init data.
     */
    protected Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();

    public static int MESSAGE_CHUNK_SIZE = 1024 * 1024;

    private String _bridgeLocation = null;
    private Version _apiVersion = null;
    private String _apiId=null;
    private Boolean _canSendPartialInput = null;
    private WebView _webView = null;


    public JsApiMediator(WebView webView)
    {
        _webView = webView;
        // Injecting here fills _threadUtils and any subclass fields before a subclass constructor
        // continues after super.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    /**
     * Page script calls this on a WebView background thread. A parse or missing-field error stops
     * the rest of the message and logs the raw text, so earlier events of an array stay handled.
     * Values that are neither an object nor an array are ignored.
     */
    @JavascriptInterface
    public void out(String jsonData)
    {
        try
        {
            Object object = new JSONTokener(jsonData).nextValue();
            if (object instanceof JSONArray)
            {
                JSONArray jsonArray = (JSONArray) object;
                int length = jsonArray.length();
                for (int i = 0; i < length; ++i)
                {
                    processJson(jsonArray.getJSONObject(i));
                }
            }
            else if (object instanceof JSONObject)
            {
                processJson((JSONObject) object);
            }
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, "Can't parse JSON data from bridge: %s", jsonData);
        }

    }

    /**
     * Writes path into the caller's object, then sends it as a one-element array to the bridge's
     * _update method, e.g. [{...,"path":"libraryService.folioMap"}].
     */
    public void sendJsonUpdate(JSONObject jsonUpdate, String path)
    {
        try
        {
            jsonUpdate.put("path", path);
            JSONArray response = new JSONArray();
            response.put(jsonUpdate);
            sendToBridge(response, "_update");
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    protected String getJsApiReadyEventType()
    {
        return "";
    }

    protected String getJsApiActionsEventType()
    {
        return "";
    }

    /**
     * Sends all non-null init objects in one _initialize message; with no services, or only null
     * init data, an empty array is still sent.
     */
    private void initializeServices()
    {
        JSONArray innerArray = new JSONArray();

        for (JsApiService service : _services.values())
        {
            JSONObject initJson = service.activate(this);
            if (initJson != null)
            {
                innerArray.put(initJson);
            }
        }

        sendToBridge(innerArray,"_initialize");
    }

    private void processJson(JSONObject json) throws JSONException
    {
        JSONObject eventData = json.getJSONObject("event");

        String eventType = eventData.getString("type");

        if (eventType.equals("BridgeInitialized"))
        {
            _bridgeLocation = eventData.getString("bridgeLocation");
        }
        else if (eventType.equals(getJsApiReadyEventType()))
        {
            // _apiVersion must be set before initializeServices, because sendToBridge reads it; a
            // repeated ready event re-activates the services and sends _initialize again.
            _apiVersion = Version.fromString(eventData.getString("version"));
            _apiId = eventData.getString("id");
            DpsLog.v(DpsLogCategory.JS_BRIDGE, "%s: version: %s id: %s", getJsApiReadyEventType(),_apiVersion, _apiId);
            initializeServices();
        }
        else if (eventType.equals(getJsApiActionsEventType()))
        {
            JSONArray actions = eventData.getJSONArray("actions");
            int length = actions.length();
            for (int i = 0; i < length; ++i)
            {
                JsApiAction action = new JsApiAction(actions.getJSONObject(i));
                // Actions for an unregistered destination are dropped without logging.
                if (_services.containsKey(action.getDestination()))
                {
                    _services.get(action.getDestination()).processAction(action);
                }
            }
        }
    }


    private boolean canSendPartialInput()
    {
        if( _canSendPartialInput == null)
        {
            // Versions at or below Version(1, 0) give false and later ones give true; the result
            // is computed once and cached.
            _canSendPartialInput = (_apiVersion.compareTo(new Version(1, 0)) <= 0) ? false : true;
        }
        return _canSendPartialInput;
    }

    private void sendToBridge(JSONArray jsonArray, String method)
    {
        final String messageString = jsonArray.toString();
        if (canSendPartialInput() && (messageString.length()>MESSAGE_CHUNK_SIZE))
        {
        }

        // evaluateJavascript must run on the UI thread, while out is called off it. With
        // bridgeLocation bridge the script is bridge.input([...],'_update'), with the JSON text
        // inlined as a script literal.
        _threadUtils.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                _webView.evaluateJavascript(String.format(Locale.US,"%s.input(%s,'%s')", _bridgeLocation, messageString,method), null);
            }
        });
    }

    public String getId(){
        return _apiId;
    }


}
