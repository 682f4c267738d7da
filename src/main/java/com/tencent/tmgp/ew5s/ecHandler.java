/*
 * Handler bound to the main looper, so messages sent from any thread, such as the engine's, run on
 * the UI thread. Only what 104 is acted on, and any other message is dropped without effect.
 */
package com.tencent.tmgp.ew5s;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the engine's requests on the main thread: 104 copies its text to the clipboard.
 */
public class ecHandler extends Handler {
    private final Context mContext;

    public ecHandler(Context context) {
        super(Looper.getMainLooper());
        mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 104) {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // msg.obj must be a String. InputTest's CopyUUID shows it landing as the clip's first
            // item, under the label UUID.
            clipboard.setPrimaryClip(ClipData.newPlainText("UUID", (String) msg.obj));
        }
    }
}
