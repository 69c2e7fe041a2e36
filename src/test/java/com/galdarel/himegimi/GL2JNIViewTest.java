/*
 * Checks the two ways GL2JNIView reaches the game: its renderer callbacks and its touch handling.
 * Results are read back from fields recorded in ShadowGL2JNILib, which reset clears before each
 * test builds a fresh view on the test application.
 */
package com.galdarel.himegimi;

import static org.junit.Assert.assertEquals;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.galdarel.stubs.ShadowGL2JNILib;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GL2JNIViewTest {
    private GL2JNIView view;

    @Before
    public void setUp() {
        TestSupport.reset();
        view = new GL2JNIView(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rendererInitsOnSurfaceChangeAndStepsEachFrame() throws Exception {
        // Robolectric has no surface, so the renderer is called the way GLSurfaceView would.
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(view);
        // The size passed to onSurfaceChanged goes to init. Each onDrawFrame is one step, so two
        // calls give steps == 2.
        renderer.onSurfaceChanged(null, 640, 480);
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        assertEquals(640, ShadowGL2JNILib.width);
        assertEquals(480, ShadowGL2JNILib.height);
        assertEquals(2, ShadowGL2JNILib.steps);
    }

    @Test
    public void eachPointerOfATouchReachesTheGame() {
        MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        coords[0].x = 10;
        coords[1].x = 30;
        coords[1].y = 40;
        // Two pointers are sent: index 0 at (10, 0) and index 1 at (30, 40). The recorded fields
        // hold the last call, so index 1's values show, and touchCount 2 means one call per
        // pointer, each passing the count of 2.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(2, ShadowGL2JNILib.touchCount);
        assertEquals(MotionEvent.ACTION_MOVE, ShadowGL2JNILib.touchAction);
        assertEquals(1, ShadowGL2JNILib.touchIndex);
        assertEquals(30f, ShadowGL2JNILib.touchX, 0);
        assertEquals(40f, ShadowGL2JNILib.touchY, 0);
        assertEquals(2, ShadowGL2JNILib.touchPointers);
    }
}
