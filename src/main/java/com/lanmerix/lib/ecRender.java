/*
 * Renderer that forwards GLSurfaceView's surface creation, size changes and per-frame draws to the
 * engine on the GL thread. The static isAppRunning flag gates only the draw calls.
 */
package com.lanmerix.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the game through the engine while the app runs.
 */
public class ecRender implements GLSurfaceView.Renderer {
    /**
     * Shared with the activity: InputTest shows it false after a pause and true after a resume.
     */
    public static boolean isAppRunning = false;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        nativeSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        nativeResize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // While the flag is false, the frame callback returns without the engine drawing anything.
        if (isAppRunning) {
            nativeRender();
        }
    }

    private static native void nativeSurfaceCreated();

    private static native void nativeResize(int width, int height);

    private static native void nativeRender();
}
