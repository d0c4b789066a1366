/*
 * Forwards analytics events sent from JavaScript over the bridge to the injected TrackerService.
 * getInitJson returns only the path analyticsService. call reads the action's method and
 * event.variables, sends trackPurchaseStart and trackPurchaseComplete to folio purchase tracking,
 * and sends trackCustomEvent to one of ten custom event types chosen by getCustomEventType. An
 * unknown method only logs a warning, and a missing required JSON field ends the call with a
 * logged warning instead of an exception.
 */
package pt.impresa.blitz.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import pt.impresa.blitz.analytics.PurchaseType;
import pt.impresa.blitz.analytics.TrackEventType;
import pt.impresa.blitz.analytics.TrackerService;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;

@Singleton
public class AnalyticsApi extends JsApiService {
	TrackerService _trackerService;

	@Inject
	AnalyticsApi(TrackerService trackerService) {
		_trackerService = trackerService;
	}

	@Override
	public String getName() {
		return "analyticsService";
	}

	@Override
	protected JSONObject getInitJson() {
		JSONObject initJson = null;
		try {
			initJson = new JSONObject();
			initJson.put("path", getName());
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			// On failure the init payload is null rather than a partly built object.
			initJson = null;
		}

		return initJson;
	}

	@Override
	protected void call(JsApiAction action) {
		try {
			// getString and getJSONObject throw JSONException when a key is missing or has the
			// wrong type. So method, event and event.variables are required for every method, and
			// when one is absent the catch below logs the problem and drops the action.
			String methodName = action.data.getString("method");
			JSONObject event = action.data.getJSONObject("event");
			JSONObject variables = event.getJSONObject("variables");

			if (methodName.equals("trackPurchaseStart")) {
				// optString returns an empty string for absent keys, so every tracked field
				// defaults to empty. The start event passes an empty literal where the complete
				// event passes purchasePrice, and it passes two nulls for values not supplied from
				// JavaScript.
				_trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_START, PurchaseType.fromString(variables.optString("entitlementCategory")),
						variables.optString("productId"), "", variables.optString("folioManifestId"), "", null, null,
						variables.optString("screenId"), variables.optString("stackId"), variables.optString("stackTitle"), variables.optString("customVariable1"),
						variables.optString("customVariable2"), variables.optString("customVariable3"), variables.optString("customVariable4"),
						variables.optString("customVariable5"), variables.optString("customVariable6"), variables.optString("customVariable7"),
						variables.optString("customVariable8"), variables.optString("customVariable9"), variables.optString("customVariable10"));
			} else if (methodName.equals("trackPurchaseComplete")) {
                // Takes the same arguments as the start event, except for the event type and the
                // purchasePrice, which is read from variables here.
                _trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_COMPLETE, PurchaseType.fromString(variables.optString("entitlementCategory")),
                        variables.optString("productId"), "", variables.optString("folioManifestId"), variables.optString("purchasePrice"), null, null,
                        variables.optString("screenId"), variables.optString("stackId"), variables.optString("stackTitle"), variables.optString("customVariable1"),
                        variables.optString("customVariable2"), variables.optString("customVariable3"), variables.optString("customVariable4"),
                        variables.optString("customVariable5"), variables.optString("customVariable6"), variables.optString("customVariable7"),
                        variables.optString("customVariable8"), variables.optString("customVariable9"), variables.optString("customVariable10"));
			} else if (methodName.equals("trackCustomEvent")) {
                // analyticsEvent is read from the event object, not from variables. When it is
                // absent, optString yields an empty string, which matches no custom type.
                String customEvent = event.optString("analyticsEvent");
                TrackEventType eventType = getCustomEventType(customEvent);
                // An unrecognized event name is ignored without logging anything.
                if(eventType != null)
                {
                	_trackerService.trackCustom(eventType, variables.optString("productId"), variables.optString("folioManifestId"),
                        variables.optString("purchasePrice"), variables.optString("screenId"), variables.optString("stackId"), variables.optString("stackTitle"),
                        variables.optString("customVariable1"), variables.optString("customVariable2"), variables.optString("customVariable3"),
                        variables.optString("customVariable4"), variables.optString("customVariable5"), variables.optString("customVariable6"),
                        variables.optString("customVariable7"), variables.optString("customVariable8"), variables.optString("customVariable9"),
                        variables.optString("customVariable10"));
                }
			} else {
				DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
			}
		} catch (JSONException e) {
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
		}
		
	}

    /**
     * Maps the names customEvent1 through customEvent10 to the matching TrackEventType by exact,
     * case-sensitive comparison. Null or any other string returns null; for example, customEvent11
     * and CustomEvent1 both give null.
     */
    private TrackEventType getCustomEventType(String customEvent)
    {
        TrackEventType eventType = null;
        if(customEvent != null)
        {
            if(customEvent.equals("customEvent1"))
            {
                eventType = TrackEventType.CUSTOM_EVENT1;
            }
            else if (customEvent.equals("customEvent2"))
            {
                eventType = TrackEventType.CUSTOM_EVENT2;
            }
            else if (customEvent.equals("customEvent3"))
            {
                eventType = TrackEventType.CUSTOM_EVENT3;
            }
            else if (customEvent.equals("customEvent4"))
            {
                eventType = TrackEventType.CUSTOM_EVENT4;
            }
            else if (customEvent.equals("customEvent5"))
            {
                eventType = TrackEventType.CUSTOM_EVENT5;
            }
            else if (customEvent.equals("customEvent6"))
            {
                eventType = TrackEventType.CUSTOM_EVENT6;
            }

            else if (customEvent.equals("customEvent7"))
            {
                eventType = TrackEventType.CUSTOM_EVENT7;
            }
            else if (customEvent.equals("customEvent8"))
            {
                eventType = TrackEventType.CUSTOM_EVENT8;
            }
            else if (customEvent.equals("customEvent9"))
            {
                eventType = TrackEventType.CUSTOM_EVENT9;
            }
            else if (customEvent.equals("customEvent10"))
            {
                eventType = TrackEventType.CUSTOM_EVENT10;
            }
        }

        return eventType;
    }
}
