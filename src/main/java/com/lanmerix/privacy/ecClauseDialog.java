/*
 * A non-cancelable dialog that shows the given layout and wires every listed button id to one
 * ClauseListener. It also reads and writes a saved consent flag in SharedPreferences. The caller
 * checks isShowClauseDialog to decide whether to show it, tells the buttons apart by the View
 * passed to onClickAgree, and calls SavePrivacyInfo after an agreement.
 */
package com.lanmerix.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * The consent dialog: a layout whose buttons all report to one listener, and the saved consent.
 */
public class ecClauseDialog extends Dialog {
    public interface ClauseListener {
        // isTips: the click came while the dialog was showing.
        void onClickAgree(View view, ecClauseDialog dialog, boolean isTips);
    }

    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";
    private ClauseListener mListener;

    public ecClauseDialog(Context context, int layoutId, int[] buttonIds) {
        super(context);
        setContentView(layoutId);
        // Back presses and outside taps cannot dismiss it, so one of the buttons must decide.
        setCancelable(false);
        for (int id : buttonIds) {
            // Every id must exist in the layout, or findViewById returns null and this line
            // throws.
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made before setOnClickListener is called are ignored.
                    if (mListener != null) {
                        mListener.onClickAgree(v, ecClauseDialog.this, isShowing());
                    }
                }
            });
        }
    }

    public void setOnClickListener(ClauseListener listener) {
        mListener = listener;
    }

    // True once the consent has been saved, so the dialog need not show again.
    public boolean isShowClauseDialog() {
        return getPrefs().getBoolean(KEY_AGREED, false);
    }

    public void SavePrivacyInfo() {
        // apply writes to disk in the background, but the new value is readable at once through
        // the same preferences.
        getPrefs().edit().putBoolean(KEY_AGREED, true).apply();
    }

    private SharedPreferences getPrefs() {
        // The preferences file is private to this app and shared by every instance of the dialog.
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
