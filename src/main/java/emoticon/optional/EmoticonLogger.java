/*
 * Writes to Android's Log at error, debug or info level, but only when debugEnabled is set. That
 * flag is copied from the build config's DEBUG value when the class loads; otherwise every call
 * returns at once.
 */
package emoticon.optional;

import android.util.Log;

public class EmoticonLogger {
    private static boolean debugEnabled = EmoticonBuildConfig.DEBUG;

    public static void error(String tag, String msg) {
        if (!debugEnabled) {
            return;
        }

        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (!debugEnabled) {
            return;
        }

        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (!debugEnabled) {
            return;
        }

        Log.i(tag, msg);
    }
}
