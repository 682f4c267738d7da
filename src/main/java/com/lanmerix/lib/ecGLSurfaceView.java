/*
 * A GLSurfaceView that asks for an OpenGL ES 2 context and draws through a new ecRender.
 */
package com.lanmerix.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's GL view: GLES 2, drawn by ecRender; queueEvent runs events on its GL thread.
 */
public class ecGLSurfaceView extends GLSurfaceView {
    public ecGLSurfaceView(Context context) {
        super(context);
        // This must come before setRenderer, because GLSurfaceView throws if the client version is
        // set after a renderer.
        setEGLContextClientVersion(2);
        setRenderer(new ecRender());
    }
}
