/*
 * Base for services that send folio data to the page. init builds one change handler, and
 * subclasses attach it to folios with addFolioSignals and detach it with removeFolioSignals. Each
 * dispatch of changes becomes one JSON update passed to sendFolioUpdate, and getFolioJson gives a
 * folio's full JSON form. init must run before a folio is attached, since the handler is built
 * there.
 */
package pt.impresa.blitz.jsapi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.PropertyChange;
import pt.impresa.blitz.signal.Signal;

/**
 * A service that reports folios to the page: their JSON form, and each change of a folio whose
 * signals it follows, as {property: newValue}.
 */
public abstract class FolioApiService extends JsApiService {

    private Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = null;

    protected void init() {
        // One handler for every folio, so removeFolioSignals can find the same instance that
        // addFolioSignals added.
        _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
            @Override
            public void onDispatch(List<PropertyChange<Folio>> changes) {
                try {
                    JSONObject update = new JSONObject();
                    for (PropertyChange<Folio> change : changes) {
                        // For example, a title change to "X" and an install give
                        // {"title":"X","isInstalled":true}. A later change to the same property
                        // overwrites the earlier one.
                        update.put(change.getPropertyName(), toJson(change.getNewValue()));
                    }
                    // The whole update is sent for the source of the first change.
                    sendFolioUpdate(update, changes.get(0).getSource());
                } catch (JSONException e) {
                    // On a JSON error the update is logged and not sent.
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
    }

    protected void addFolioSignals(Folio folio) {
        if (folio != null) {
            folio.getChangedSignal().add(_folioChangedHandler);
        }
    }

    protected void removeFolioSignals(Folio folio) {
        if (folio != null) {
            folio.getChangedSignal().remove(_folioChangedHandler);
        }
    }

    protected abstract void sendFolioUpdate(JSONObject jsonUpdate, Folio folio) throws JSONException;

    /**
     * Null for no folio.
     */
    protected JSONObject getFolioJson(Folio folio) throws JSONException {
        if (folio == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("id", toJson(folio.getId()));
        json.put("productId", toJson(folio.getProductId()));
        json.put("title", toJson(folio.getTitle()));
        json.put("version", folio.getVersion());
        json.put("isFree", folio.isFree());
        json.put("isInstalled", folio.isInstalled());
        json.put("isViewable", folio.isViewable());
        json.put("entitlementType", toJson(folio.getEntitlementType()));
        return json;
    }

    private static Object toJson(Object value) {
        Object json = JSONObject.wrap(value);
        // wrap gives null for null or for values it cannot convert. JSONObject.NULL keeps the key
        // in the output, whereas put with null would remove it.
        return json == null ? JSONObject.NULL : json;
    }
}
