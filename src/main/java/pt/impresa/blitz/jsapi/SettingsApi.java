/*
 * Exposes the analytics enabled flag to JavaScript under the name "settingsService" and opens the
 * native settings screen on request. getInitJson reports the tracker's current flag, call accepts
 * the single method "displaySettingsDialog", and onActivate subscribes to the tracker's enabled
 * signal so that later changes are pushed to JavaScript as "analytics" updates.
 */
package pt.impresa.blitz.jsapi;

import android.app.Activity;
import android.content.Intent;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import pt.impresa.blitz.MainApplication;
import pt.impresa.blitz.analytics.TrackerService;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.library.settings.SettingsActivity;
import pt.impresa.blitz.signal.Signal;

public class SettingsApi extends JsApiService
{
    private TrackerService _trackerService;
    private Signal.Handler<Boolean> _changeHandler = null;

    @Inject
    public SettingsApi(TrackerService trackerService)
    {
        _trackerService = trackerService;
    }

    @Override
    public String getName()
    {
        return "settingsService";
    }

    /**
     * Builds
     * {"path":"settingsService","update":{"analytics":{"update":{"isEnabled":flag,"isSupported":true}}}}
     * and returns null when any put throws.
     */
    @Override
    protected JSONObject getInitJson()
    {
        JSONObject json = null;

        try
        {
            json = new JSONObject();
            JSONObject update = new JSONObject();

            json.put("path", getName());

            JSONObject analytics = new JSONObject();

            /*
             * Sets the current analytics enabled flag.
             */
            analytics.put("isEnabled", _trackerService.getTrackerEnabled());
            analytics.put("isSupported", true);

            JSONObject analyticsJson = new JSONObject();
            analyticsJson.put("update", analytics);

            update.put("analytics", analyticsJson);

            json.put("update", update);
        }
        catch (JSONException jsonException)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, jsonException);
            json = null;
        }

        return json;
    }

    @Override
    protected void call(final JsApiAction action)
    {
        Activity currentActivity = null;

        try
        {
            // getString throws JSONException when "method" is missing, which reaches the warning
            // catch below, while an unknown method name only logs a warning.
            String method = action.data.getString("method");

            if (method.equals("displaySettingsDialog"))
            {
                currentActivity = MainApplication.getCurrentActivity();
                Intent intent = new Intent(currentActivity, SettingsActivity.class);
                // REORDER_TO_FRONT brings an existing SettingsActivity forward instead of stacking
                // another copy, and the request code is 0.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                currentActivity.startActivityForResult(intent, 0);
            }
            else
            {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        }
        catch (JSONException jsonException)
        {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, jsonException, "Method not found on call action");
        }
    }

    @Override
    public JSONObject onActivate()
    {
        // Each activation creates a new handler and adds it to the signal, and the field keeps
        // only the latest one.
        _changeHandler = new Signal.Handler<Boolean>()
        {
            @Override
            public void onDispatch(final Boolean isEnabled)
            {
                JSONObject json = new JSONObject();
                JSONObject update = new JSONObject();

                try
                {
                    json.put("path", getName());

                    update.put("isEnabled", isEnabled);
                    json.put("update", update);

                    // Sends {"path":"settingsService","update":{"isEnabled":value}} under the
                    // "analytics" key, the inner level of the nested shape used in getInitJson.
                    sendUpdate(json, "analytics");
                }
                catch (JSONException jsonException)
                {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, jsonException);
                }
            }
        };

        _trackerService.getTrackerEnabledSignal().add(_changeHandler);

        return super.onActivate();
    }
}
