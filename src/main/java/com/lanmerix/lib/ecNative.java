/*
 * Stores the activity in a static field on construction, so that the static methods called later
 * can reach it. showWebsite opens a URL through that activity, and the background and foreground
 * notices go straight to the engine. CheckInit runs the engine's init at most once per process,
 * because its flag is static.
 */
package com.lanmerix.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Keeps the activity for the engine and passes the app's state changes to it.
 */
public class ecNative {
    private static Activity mActivity;
    /**
     * Static, so an ecNative built again for a recreated activity does not re-run nativeInit.
     */
    private static boolean mInit = false;

    public ecNative(Activity activity) {
        mActivity = activity;
    }

    // The engine is initialised once a process.
    public void CheckInit() {
        if (!mInit) {
            mInit = true;
            nativeInit();
        }
    }

    public static void showWebsite(String url) {
        // Uses the activity from the most recent constructor call, so an ecNative must have been
        // built before this is called.
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void onEnterBackground() {
        nativeOnEnterBackground();
    }

    public static void onEnterForeground() {
        nativeOnEnterForeground();
    }

    private static native void nativeInit();

    private static native void nativeOnEnterBackground();

    private static native void nativeOnEnterForeground();
}
