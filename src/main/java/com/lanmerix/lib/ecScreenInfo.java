/*
 * Reports a laid-out view's size, the window's largest cutout safe inset and the display density
 * to a listener, and sets the window's cutout mode. GetScreenInfo waits for the next global
 * layout, so the view's width and height are real rather than 0. It then removes itself so the
 * listener fires once. The cutout work applies only from Android 9 (API 28): before that the mode
 * is not set and the cutout is reported as 0.
 */
package com.lanmerix.lib;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Screen size, cutout and density of the activity's window, known once a layout is laid out.
 */
public class ecScreenInfo {
    public interface OnScreenInfoReadyListener {
        void OnScreenInfoReady(int Width, int Height, int Cutout, int Dpi, int Density);
    }

    private final Activity mActivity;

    public ecScreenInfo(Activity activity) {
        mActivity = activity;
    }

    // The window's display-cutout mode, from Android 9.
    public void SetDisplayCutoutMode(int mode) {
        // Below API 28 this call does nothing. The mode is passed through unchecked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = mode;
            // The changed attributes take effect only once they are set back on the window.
            mActivity.getWindow().setAttributes(lp);
        }
    }

    public void GetScreenInfo(final View layout, final OnScreenInfoReadyListener listener) {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so later layouts of the same view do not call the listener again.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
                listener.OnScreenInfoReady(layout.getWidth(), layout.getHeight(), GetCutout(layout),
                        dm.densityDpi, (int) dm.density);
            }
        });
    }

    // The widest safe inset of the display cutout, 0 without one.
    private static int GetCutout(View layout) {
        WindowInsets insets = layout.getRootWindowInsets();
        // getRootWindowInsets is null while the view is not attached, and a screen without a
        // cutout has none, so both cases give 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || insets == null || insets.getDisplayCutout() == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        // For example, a top notch with safe insets left 0, right 0, top 80 and bottom 0 gives 80;
        // which side it came from is not reported.
        return Math.max(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()),
                Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()));
    }
}
