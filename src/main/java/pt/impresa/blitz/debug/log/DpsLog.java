/*
 * Formats messages and writes them to the Android log, under a tag built from a log category.
 * Every level method routes through tag and format, so each entry is tagged "Dps/" plus the
 * category name, as in "Dps/NETWORK". Messages follow String.format rules with a fixed locale. The
 * Throwable overloads also pass the exception to the log. toast logs at info level and then shows
 * the same text to the user from the main thread, whichever thread called it.
 */
package pt.impresa.blitz.debug.log;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

import pt.impresa.blitz.MainApplication;

/**
 * Logging front end. Messages are String.format patterns; with no arguments the pattern is logged
 * as it is. The tag is "Dps/" plus the category name.
 */
public final class DpsLog {

    /**
     * Private so the class is never instantiated; all members are static.
     */
    private DpsLog() {
    }

    public static void v(DpsLogCategory category, String format, Object... args) {
        Log.v(tag(category), format(format, args));
    }

    public static void d(DpsLogCategory category, String format, Object... args) {
        Log.d(tag(category), format(format, args));
    }

    public static void i(DpsLogCategory category, String format, Object... args) {
        Log.i(tag(category), format(format, args));
    }

    public static void w(DpsLogCategory category, String format, Object... args) {
        Log.w(tag(category), format(format, args));
    }

    public static void w(DpsLogCategory category, Throwable t, String format, Object... args) {
        Log.w(tag(category), format(format, args), t);
    }

    public static void e(DpsLogCategory category, String format, Object... args) {
        Log.e(tag(category), format(format, args));
    }

    public static void e(DpsLogCategory category, Throwable t, String format, Object... args) {
        Log.e(tag(category), format(format, args), t);
    }

    /**
     * String.valueOf turns a null exception message into the text "null", so Log.e always gets a
     * message, and the stack trace still goes with t.
     */
    public static void e(DpsLogCategory category, Throwable t) {
        Log.e(tag(category), String.valueOf(t.getMessage()), t);
    }

    /**
     * Logs the message and shows it in a toast on the main thread.
     */
    public static void toast(DpsLogCategory category, final String message) {
        // The message is passed as an argument to "%s", not as the pattern, so a percent sign in
        // it is never read as a format directive.
        i(category, "%s", message);
        // A Toast must be created on a thread with a Looper, so the show is posted to the main
        // looper and works from background callers too; the toast appears after this method
        // returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static String tag(DpsLogCategory category) {
        return "Dps/" + category.name();
    }

    /**
     * Locale.US keeps the output the same on every device; with locale-specific formatting, "%.1f"
     * of 1.5 could print "1,5". With no arguments the pattern is returned untouched, so a literal
     * "100%" survives where String.format would fail on it.
     */
    private static String format(String format, Object[] args) {
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }
}
