// Stand-in for the ad SDK's entry (not the real SDK): ads fill only after init.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String sAppId;

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    public static boolean isInitialized() {
        return sAppId != null;
    }
}
