/*
 * Keeps the user's tracking choice in private preferences, announces changes on a signal, and
 * formats tracking events into one log line. Both public track methods pack their named fields
 * into an array of name/value pairs. They pass it with ten custom variables to track(), which
 * checks the stored choice first, so a disabled tracker logs nothing. The choice is reread from
 * preferences on every call rather than cached.
 */
package pt.impresa.blitz.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.utils.SharedPreferencesFactory;

/**
 * Usage tracking: whether the user allows it, and the events it records. An event is logged with
 * its type and its non-empty variables, and only while tracking is allowed.
 */
@Singleton
public class TrackerService {

    /**
     * Changing either the file name or the key makes existing installs read the default, true,
     * again.
     */
    private static final String PREFERENCES = "TrackerPrefs";
    private static final String ENABLED_KEY = "trackerEnabled";

    private final SignalFactory.SignalImpl<Boolean> _trackerEnabledSignal = new SignalFactory.SignalImpl<Boolean>();
    private final SharedPreferencesFactory _sharedPreferencesFactory;

    @Inject
    public TrackerService(SharedPreferencesFactory sharedPreferencesFactory) {
        _sharedPreferencesFactory = sharedPreferencesFactory;
    }

    /**
     * Kept in the preferences; on until the user turns it off.
     */
    public boolean getTrackerEnabled() {
        return getPreferences().getBoolean(ENABLED_KEY, true);
    }

    /**
     * Stores the choice; a change is dispatched on the tracker-enabled signal.
     */
    public void setTrackerEnabled(boolean enabled) {
        // Comparing with the stored value means a repeated call with the same choice writes and
        // dispatches nothing.
        if (enabled != getTrackerEnabled()) {
            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // next getTrackerEnabled already sees the new value.
            getPreferences().edit().putBoolean(ENABLED_KEY, enabled).apply();
            _trackerEnabledSignal.dispatch(enabled);
        }
    }

    public Signal<Boolean> getTrackerEnabledSignal() {
        return _trackerEnabledSignal;
    }

    /**
     * A folio purchase started or completed. The currency and the store's transaction id are null
     * where the caller does not know them.
     */
    public void trackFolioPurchaseExtra(TrackEventType eventType, PurchaseType purchaseType, String productId,
                                        String folioTitle, String folioManifestId, String purchasePrice,
                                        String currencyCode, String transactionId, String screenId, String stackId,
                                        String stackTitle, String customVariable1, String customVariable2,
                                        String customVariable3, String customVariable4, String customVariable5,
                                        String customVariable6, String customVariable7, String customVariable8,
                                        String customVariable9, String customVariable10) {
        // The order of this array sets the order of the logged fields; purchaseType is an enum and
        // is logged by its name, e.g. SUBSCRIPTION.
        track(eventType, new Object[] {"purchaseType", purchaseType, "productId", productId, "folioTitle", folioTitle,
                        "folioManifestId", folioManifestId, "purchasePrice", purchasePrice, "currencyCode", currencyCode,
                        "transactionId", transactionId, "screenId", screenId, "stackId", stackId, "stackTitle", stackTitle},
                customVariable1, customVariable2, customVariable3, customVariable4, customVariable5, customVariable6,
                customVariable7, customVariable8, customVariable9, customVariable10);
    }

    /**
     * One of the custom events a page may send.
     */
    public void trackCustom(TrackEventType eventType, String productId, String folioManifestId, String purchasePrice,
                            String screenId, String stackId, String stackTitle,
                            String customVariable1, String customVariable2, String customVariable3,
                            String customVariable4, String customVariable5, String customVariable6,
                            String customVariable7, String customVariable8, String customVariable9,
                            String customVariable10) {
        track(eventType, new Object[] {"productId", productId, "folioManifestId", folioManifestId,
                        "purchasePrice", purchasePrice, "screenId", screenId, "stackId", stackId, "stackTitle", stackTitle},
                customVariable1, customVariable2, customVariable3, customVariable4, customVariable5, customVariable6,
                customVariable7, customVariable8, customVariable9, customVariable10);
    }

    /**
     * Logs e.g. "CUSTOM_EVENT3 productId=p1 customVariable2=x": the named variables in pairs of
     * name and value, then customVariable1..10, leaving out the null and empty ones.
     */
    private void track(TrackEventType eventType, Object[] namedVariables, String... customVariables) {
        if (!getTrackerEnabled()) {
            return;
        }
        StringBuilder message = new StringBuilder(eventType.name());
        // Steps by two over name/value pairs, so the array needs an even length with a String at
        // each even index; an odd length would read past the end and throw.
        for (int i = 0; i < namedVariables.length; i += 2) {
            appendVariable(message, (String) namedVariables[i], namedVariables[i + 1]);
        }
        for (int i = 0; i < customVariables.length; ++i) {
            // Numbering starts at 1, so customVariables[0] is logged as customVariable1.
            appendVariable(message, "customVariable" + (i + 1), customVariables[i]);
        }
        // The message goes in as an argument to "%s" so that a % inside a value is not read as a
        // format directive.
        DpsLog.i(DpsLogCategory.ANALYTICS, "%s", message);
    }

    private static void appendVariable(StringBuilder message, String name, Object value) {
        // The test is on toString(), so null and "" are dropped while "0" is kept.
        if (value != null && !value.toString().isEmpty()) {
            message.append(' ').append(name).append('=').append(value);
        }
    }

    private SharedPreferences getPreferences() {
        // MODE_PRIVATE keeps the preferences file to this app.
        return _sharedPreferencesFactory.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
