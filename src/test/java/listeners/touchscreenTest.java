/*
 * Feeds hand-built events into touchscreen and checks its two eight-float arrays: x,y in inches
 * for pointer ids 0 to 3, with -1 in an empty slot, and each slot's change in inches at the last
 * move.
 */
package listeners;

import static org.junit.Assert.assertArrayEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es30.common.context;

@RunWith(RobolectricTestRunner.class)
public class touchscreenTest
{
    @Test
    public void pointersGiveInchesAndMoveDeltasPerSlot()
    {
        // Robolectric's display has 160 dpi.
        context.setMetrics(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
        // At 160 dpi the pixel pair 160,320 becomes 1,2 inches.
        touchscreen.listener(events.obtain(MotionEvent.ACTION_DOWN, 0, 160, 320));
        touchscreen.listener(events.obtain(events.pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 160, 320, 320, 480));
        assertArrayEquals(new float[]{1, 2, 2, 3, -1, -1, -1, -1}, touchscreen.getPointerPosition(), 1e-6f);

        // Pointer 0 moves 80 pixels in x, 0.5 inch; pointer 1 moves 160 pixels in y, 1 inch.
        touchscreen.listener(events.obtain(MotionEvent.ACTION_MOVE, 0, 240, 320, 320, 640));
        assertArrayEquals(new float[]{1.5f, 2, 2, 4, -1, -1, -1, -1}, touchscreen.getPointerPosition(), 1e-6f);
        assertArrayEquals(new float[]{0.5f, 0, 0, 1, 0, 0, 0, 0}, touchscreen.getPointerDelta(), 1e-6f);

        // Lifting pointer 1 empties its slot and zeroes its delta, while slot 0 keeps its last
        // delta.
        touchscreen.listener(events.obtain(events.pointer(MotionEvent.ACTION_POINTER_UP, 1), 0, 240, 320, 320, 640));
        assertArrayEquals(new float[]{1.5f, 2, -1, -1, -1, -1, -1, -1}, touchscreen.getPointerPosition(), 1e-6f);
        assertArrayEquals(new float[]{0.5f, 0, 0, 0, 0, 0, 0, 0}, touchscreen.getPointerDelta(), 1e-6f);

        // Only ids 0 to 3 have a slot.
        touchscreen.listener(events.obtain(MotionEvent.ACTION_DOWN, 4, 480, 480));
        // Slot 0 still holds the earlier pointer, so this ACTION_DOWN neither cleared nor added a
        // slot.
        assertArrayEquals(new float[]{1.5f, 2, -1, -1, -1, -1, -1, -1}, touchscreen.getPointerPosition(), 1e-6f);
    }
}
