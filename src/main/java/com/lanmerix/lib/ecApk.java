/*
 * Reads this app's own installed package once, when constructed, and copies its versionName and
 * versionCode into static fields on ew5Activity.
 */
package com.lanmerix.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.tmgp.ew5s.ew5Activity;

/**
 * Reads the installed package and hands its version to the game.
 */
public class ecApk {
    public ecApk(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ew5Activity.SetVersionName = info.versionName;
            ew5Activity.AppVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
