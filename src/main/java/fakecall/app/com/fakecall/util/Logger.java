/*
 * Thin wrappers that send messages to Logcat under the tag FakeCall at verbose, debug and info
 * levels.
 */
package fakecall.app.com.fakecall.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "FakeCall";

    public static void log(String message) {
        Log.v(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
