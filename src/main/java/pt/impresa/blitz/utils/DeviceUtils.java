/*
 * Gathers device and app facts from the injected Context: package name, version name, device
 * model, current orientation, and a stable id kept in preferences. setRequestedOrientation maps
 * the folio's SupportedOrientations onto the platform's requested-orientation constants.
 */
package pt.impresa.blitz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.foliomodel.SupportedOrientations;
import pt.impresa.blitz.model.Orientation;

@Singleton
public class DeviceUtils {

    private final Context _context;
    private final SharedPreferencesFactory _sharedPreferencesFactory;

    @Inject
    public DeviceUtils(Context context, SharedPreferencesFactory sharedPreferencesFactory) {
        _context = context;
        _sharedPreferencesFactory = sharedPreferencesFactory;
    }

    public String getApplicationId() {
        return _context.getPackageName();
    }

    public String getMarketingVersion() {
        try {
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Missing package info gives an empty version string instead of an exception.
            return "";
        }
    }

    /**
     * Made on first use and kept in the "DevicePrefs" preferences.
     */
    public synchronized String getDeviceId() {
        SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences("DevicePrefs", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("deviceId", null);
        // The method lock keeps two concurrent first calls from each making a different id. apply
        // updates the in-memory preferences at once, so the next read sees the id before the disk
        // write ends.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public Orientation getCurrentOrientation() {
        // Any orientation other than landscape, including undefined, is reported as portrait.
        return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /**
     * Locks the activity to the orientations; with useSensor the device may still turn within
     * them. NONE leaves the activity as it is.
     */
    public void setRequestedOrientation(Activity activity, SupportedOrientations orientations, boolean useSensor) {
        switch (orientations) {
            case PORTRAIT_ONLY:
                // The sensor variants let the device flip between the two portrait or the two
                // landscape directions; the plain ones fix a single direction.
                activity.setRequestedOrientation(useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case LANDSCAPE_ONLY:
                activity.setRequestedOrientation(useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case BOTH:
                // Without the sensor, UNSPECIFIED leaves the choice of orientation to the system.
                activity.setRequestedOrientation(useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            default:
                break;
        }
    }
}
