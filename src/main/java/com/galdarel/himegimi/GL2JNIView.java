package com.galdarel.himegimi;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//==============================
// OpenGL ES 2.0 View
//==============================
/**
 * Draws only when asked: the run loop of GL2JNIActivity calls requestRender for each frame.
 */
public class GL2JNIView extends GLSurfaceView {

    public GL2JNIView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(new Renderer());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Hands each pointer of the event to the game, with the pointer count.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int iAction     = event.getActionMasked();
        int iPointerNum = event.getPointerCount();
        for (int i = 0; i < iPointerNum; i++) {
            GL2JNILib.onTouchEvent(iAction, i, event.getX(i), event.getY(i), iPointerNum);
        }
        return true;
    }

    private static class Renderer implements GLSurfaceView.Renderer {
        public void onDrawFrame(GL10 gl) {
            GL2JNILib.step();
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GL2JNILib.init(width, height);
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }
    }
}
