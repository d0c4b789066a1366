/*
 * Hands out named SharedPreferences from the one Context the singleton keeps; each call passes the
 * name and mode straight through to that Context.
 */
package pt.impresa.blitz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SharedPreferencesFactory {

    private final Context _context;

    @Inject
    public SharedPreferencesFactory(Context context) {
        _context = context;
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        return _context.getSharedPreferences(name, mode);
    }
}
