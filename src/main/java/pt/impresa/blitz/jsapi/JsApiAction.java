/*
 * Parses one action message from a page into its destination service, its action and its data.
 * Missing required keys fail at construction.
 */
package pt.impresa.blitz.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action sent by a page: the service it is for, what to do ("add" or "call") and its data.
 * Missing data reads as an empty object.
 */
public class JsApiAction {

    public final String action;
    public final JSONObject data;
    private final String _destination;

    public JsApiAction(JSONObject json) throws JSONException {
        // getString throws JSONException when the key is missing, so every action has a
        // destination and an action name.
        _destination = json.getString("destination");
        action = json.getString("action");
        // optJSONObject gives null both when data is missing and when it is not an object; both
        // become an empty object.
        JSONObject actionData = json.optJSONObject("data");
        data = actionData != null ? actionData : new JSONObject();
    }

    public String getDestination() {
        return _destination;
    }
}
