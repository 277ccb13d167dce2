package listeners;

import android.os.SystemClock;
import android.view.MotionEvent;

/** Test helper: touch events as a screen sends them. */
public class events
{
    /**
     * One event whose pointers have the ids firstId, firstId+1, ... at the pixel pairs xy.
     */
    public static MotionEvent obtain(int action, int firstId, float... xy)
    {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for(int i = 0; i < count; i++)
        {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = firstId + i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The action of the pointer at index for an event with several pointers. */
    public static int pointer(int action, int index)
    {
        return action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
