/*
 * Registers the page-side service named "dialogService". Its init JSON gives only that name as the
 * path.
 */
package pt.impresa.blitz.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;

/**
 * Tells the page that "dialogService" exists; it offers nothing more.
 */
@Singleton
public class DialogApi extends JsApiService {

    @Inject
    DialogApi() {
    }

    @Override
    public String getName() {
        // Also used as the path in the init JSON, so the two always agree.
        return "dialogService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            return new JSONObject().put("path", getName());
        } catch (JSONException e) {
            // A failure is logged and the init JSON is null.
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }
    }
}
