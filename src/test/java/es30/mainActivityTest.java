/*
 * Drives mainActivity under Robolectric by calling its renderer callbacks by hand, because no GL
 * thread runs. A one-finger drag must move the camera. A second finger on the left half must set
 * turnLR to 1. Once the client exchanges with the in-process server, the object's matrix must keep
 * changing, also after the activity is recreated. Server and client are static, so the recreated
 * activity depends on the pair started here.
 */
package es30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import es30.common.context;
import listeners.controls;
import listeners.events;

@RunWith(RobolectricTestRunner.class)
public class mainActivityTest
{
    @Test
    public void dragTurnsCameraSecondFingerTurnsObjectAndServerMovesIt() throws Exception
    {
        ActivityController<mainActivity> controller = Robolectric.buildActivity(mainActivity.class).setup();
        mainActivity app = controller.get();
        // The camera's viewport has the display's size, so the GL view must fill it.
        ViewGroup content = app.findViewById(android.R.id.content);
        // Compares the GL view's laid-out height with the display height the camera uses.
        assertEquals(context.getHeight(), content.getChildAt(0).getHeight());
        // onSurfaceCreated has to run before any frame, since it builds the camera, shaders and
        // models that onDrawFrame uses.
        app.onSurfaceCreated(null, null);
        app.onSurfaceChanged(null, context.getWidth(), context.getHeight());
        float[] cameraStart = app.camera.getPos();

        // A 10 pixel drag to the right on pointer 0.
        app.dispatchTouchEvent(events.obtain(MotionEvent.ACTION_DOWN, 0, 100, 300));
        app.dispatchTouchEvent(events.obtain(MotionEvent.ACTION_MOVE, 0, 110, 300));
        draw(app, 100);
        assertFalse(Arrays.equals(cameraStart, app.camera.getPos()));

        // The second pointer sits at x 20 pixels, well left of the middle, so turnLR must become
        // 1.
        app.dispatchTouchEvent(events.obtain(events.pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 110, 300, 20, 300));
        // The client starts only on a frame after the server reports Connected, so frames are
        // drawn until the first exchange or 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        do
            draw(app, 16);
        while((app.client == null || app.client.exchanges == 0) && System.currentTimeMillis() < end);
        assertEquals(1, controls.turnLR);
        assertNotNull(app.client.getNetworkPack());
        float[] received = app.objectVector.getVector().clone();
        // Half a second lets the server send newer matrices, which the next frames copy into
        // objectVector.
        draw(app, 500);
        assertFalse(Arrays.equals(received, app.objectVector.getVector()));

        // A turned phone recreates the activity, which must keep getting the object's matrix.
        mainActivity recreated = controller.recreate().get();
        // The new activity needs its own surface callback; its objectVector starts fresh, so one
        // frame is drawn before the sample.
        recreated.onSurfaceCreated(null, null);
        draw(recreated, 16);
        received = recreated.objectVector.getVector().clone();
        draw(recreated, 500);
        assertFalse(Arrays.equals(received, recreated.objectVector.getVector()));
    }

    /**
     * Two frames around the pause, so a frame runs both before and after whatever the sockets did
     * during it.
     */
    private static void draw(mainActivity app, int millis) throws InterruptedException
    {
        app.onDrawFrame(null);
        Thread.sleep(millis);
        app.onDrawFrame(null);
    }
}
