/*
 * Wraps the activity it is given and holds it in a final field.
 */
package com.lanmerix.lib;

import android.app.Activity;

public class ecDevice {
    private final Activity mActivity;

    // Made while the activity is being constructed, so it only keeps it.
    public ecDevice(Activity activity) {
        mActivity = activity;
    }
}
