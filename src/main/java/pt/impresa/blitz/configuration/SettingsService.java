/*
 * Loads one JSON object of settings at construction and answers typed lookups through get(), which
 * walks slash-separated keys. If the asset cannot be read or parsed, the error is logged and the
 * empty object stays, so every lookup gives its default.
 */
package pt.impresa.blitz.configuration;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.common.io.ByteStreams;

import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;

/**
 * The app's settings, read from assets/settings.json. A "/" in a key walks nested objects, as in
 * "Endpoints/Library".
 */
@Singleton
public class SettingsService {

    private JSONObject _settings = new JSONObject();

    @Inject
    public SettingsService(Context context) {
        try (InputStream in = context.getAssets().open("settings.json")) {
            load(new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            DpsLog.e(DpsLogCategory.MODEL, e, "Could not read settings.json");
        }
    }

    /**
     * Replaces all settings with those of the given JSON object.
     */
    public void load(String json) throws JSONException {
        // The new object is assigned only after parsing succeeds, so bad JSON throws and leaves
        // the previous settings in place.
        _settings = new JSONObject(json);
    }

    private Object get(String key) {
        String[] path = key.split("/");
        JSONObject object = _settings;
        // Every part but the last must name a nested object; for "Endpoints/Library" the loop
        // enters Endpoints and then Library is read from it, while a missing or non-object part
        // gives null.
        for (int i = 0; i < path.length - 1; i++) {
            object = object.optJSONObject(path[i]);
            if (object == null) {
                return null;
            }
        }
        return object.opt(path[path.length - 1]);
    }

    /**
     * Null when the key is missing or not a boolean.
     */
    public Boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    /**
     * Null when the key is missing.
     */
    public String getString(String key) {
        Object value = get(key);
        // JSON null counts as missing; numbers and booleans come back as text, e.g. 5 as "5".
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /**
     * 0 when the key is missing or not a number.
     */
    public int getInteger(String key) {
        Object value = get(key);
        // Fractions are truncated by intValue, e.g. 2.7 gives 2.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean isAdobeContentViewer() {
        // A missing or non-boolean ContentViewer counts as false.
        return Boolean.TRUE.equals(getBoolean("ContentViewer"));
    }
}
