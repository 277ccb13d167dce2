package es30;

import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es30.common.context;
import listeners.controls;
import listeners.events;

/**
 * The start, not a test: Robolectric hosts the app, this plays the GL thread and the user's
 * fingers for six seconds and prints what the app computed about once a second. Its name keeps
 * it out of surefire's default run; the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class launcher
{
    @Test
    public void run() throws Exception
    {
        mainActivity app = Robolectric.buildActivity(mainActivity.class).setup().get();
        app.onSurfaceCreated(null, null);
        app.onSurfaceChanged(null, context.getWidth(), context.getHeight());
        for(int second = 1; second <= 6; second++)
        {
            long end = System.currentTimeMillis() + 1000;
            while(System.currentTimeMillis() < end)
            {
                app.onDrawFrame(null);
                Thread.sleep(16);
            }
            // A one-finger drag, then a second finger held on the left half.
            if(second == 1)
                app.dispatchTouchEvent(events.obtain(MotionEvent.ACTION_DOWN, 0, 100, 300));
            else if(second == 2)
                app.dispatchTouchEvent(events.obtain(MotionEvent.ACTION_MOVE, 0, 110, 300));
            else if(second == 3)
                app.dispatchTouchEvent(events.obtain(events.pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 110, 300, 20, 300));
            System.out.println("frames " + app.frames + ", exchanges " + (app.client == null ? 0 : app.client.exchanges)
                + ", turnLR " + controls.turnLR + "\n  object " + Arrays.toString(app.objectVector.getVector())
                + "\n  camera " + Arrays.toString(app.camera.getPos()));
        }
    }
}
