/*
 * A thin wrapper over android.util.Log with one process-wide switch that decides whether debug
 * lines are written.
 */
package com.lanmerix.lib;

import android.util.Log;

public class ecLogUtil {
    /**
     * Off until SetDebugMode(true) is called, so debug lines are dropped by default.
     */
    private static boolean mDebugMode = false;

    public static void SetDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    // Debug lines are written only in debug mode, info lines always.
    public static void ecLogDebug(String tag, String message) {
        if (mDebugMode) {
            Log.d(tag, message);
        }
    }

    public static void ecLogInfo(String tag, String message) {
        Log.i(tag, message);
    }
}
