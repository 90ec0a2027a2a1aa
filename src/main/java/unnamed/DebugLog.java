/*
 * Gates a single logging call on static flags; debugLog drops every message unless debugEnabled
 * has been set to true first.
 */
package unnamed;

import android.util.Log;

/**
 * global debug-helper object. Use the static method to print log.
 * <p/>
 * Can be enabled / disabled entirely by debugEnabled.
 */
public final class DebugLog {
    public static boolean infoEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean verboseEnabled = false;

    public final static void debugLog(final String message) {
        if (debugEnabled == false) return;

        String tag = "debug";


        // Although the gate is debugEnabled, the message is written at info priority.
        Log.i(tag, message);
    }

}
