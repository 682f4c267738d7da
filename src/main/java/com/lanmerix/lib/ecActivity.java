/*
 * Base activity that offers static helpers and the engine's native entry points. It has a toast
 * helper and an instance method that builds and shows a one- or two-button alert. The static
 * natives carry the save paths, purchase results, pause, resume and done, the back key, edit-box
 * text and the scroll wheel into the engine.
 */
package com.lanmerix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.widget.Toast;

/**
 * The activity base of the game: the package name, toasts, dialogs, and the engine's natives.
 */
public class ecActivity extends Activity {
    public static String PACKAGE_NAME;

    // Length is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
    public static void showMessage(Context context, String message, int length) {
        Toast.makeText(context, message, length).show();
    }

    // A dialog with one button when noText is empty, two otherwise.
    public void ComplainDialog(String title, String text, boolean cancelable,
            String okText, DialogInterface.OnClickListener okListener,
            String noText, DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(okText, okListener);
        // A null noText is treated like an empty one: only the positive button is added, and
        // noListener is then never attached.
        if (noText != null && !noText.isEmpty()) {
            builder.setNegativeButton(noText, noListener);
        }
        // The dialog is created and shown at once on the calling thread, so call this from the
        // main thread.
        builder.create().show();
    }

    /**
     * LoginTest expects docPath to be dataDir, then the login's folder, then the user id, with the
     * language zh_CN.lproj.
     */
    public static native void nativeSetPaths(Context context, AssetManager assets, String docPath, String language);

    public static native void PurchaseSuccess(int result, String orderId);

    public static native void nativePause();

    public static native void nativeResume();

    public static native void nativeDone();

    public static native void DeviceBackKey();

    public static native void EditBoxChanged(String text);

    public static native void MouseScrollWheel(float value);
}
