package es30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es30.common.context;
import listeners.controls;
import listeners.events;

@RunWith(RobolectricTestRunner.class)
public class mainActivityTest
{
    @Test
    public void dragTurnsCameraSecondFingerTurnsObjectAndServerMovesIt() throws Exception
    {
        mainActivity app = Robolectric.buildActivity(mainActivity.class).setup().get();
        app.onSurfaceCreated(null, null);
        app.onSurfaceChanged(null, context.getWidth(), context.getHeight());
        float[] cameraStart = app.camera.getPos();

        app.dispatchTouchEvent(events.obtain(MotionEvent.ACTION_DOWN, 0, 100, 300));
        app.dispatchTouchEvent(events.obtain(MotionEvent.ACTION_MOVE, 0, 110, 300));
        draw(app, 100);
        assertFalse(Arrays.equals(cameraStart, app.camera.getPos()));

        app.dispatchTouchEvent(events.obtain(events.pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 110, 300, 20, 300));
        long end = System.currentTimeMillis() + 10000;
        do
            draw(app, 16);
        while((app.client == null || app.client.getPing == 0) && System.currentTimeMillis() < end);
        assertEquals(1, controls.turnLR);
        assertNotNull(app.client.getnetworkPack());
        float[] received = app.objectVector.getVector().clone();
        draw(app, 500);
        assertFalse(Arrays.equals(received, app.objectVector.getVector()));
    }

    private static void draw(mainActivity app, int millis) throws InterruptedException
    {
        app.onDrawFrame(null);
        Thread.sleep(millis);
        app.onDrawFrame(null);
    }
}
