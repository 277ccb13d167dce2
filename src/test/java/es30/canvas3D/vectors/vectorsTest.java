package es30.canvas3D.vectors;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es30.common.context;

@RunWith(RobolectricTestRunner.class)
public class vectorsTest
{
    @Test
    public void cameraOrbitsTheObjectAndFollowsIt()
    {
        context.setMetrics(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
        camera cam = new camera();
        float[] view = cam.getViewMatrix();
        assertArrayEquals(new float[]{0, 0, 1}, new float[]{view[1], view[5], view[9]}, 1e-6f);

        // A quarter turn clockwise seen from above.
        cam.touchScreenRotation(new float[]{(float) Math.PI / 2, 0}, new vector());
        assertArrayEquals(new float[]{0, -8, 3}, cam.getPos(), 1e-5f);
        assertArrayEquals(new float[]{0, 0, 3}, cam.getLook(), 1e-5f);

        // A distance moves the camera along the side normal, here down; the look follows the object.
        vector object = new vector();
        object.shift(1, 2, 0);
        cam.touchScreenRotation(new float[]{0, 2}, object);
        assertArrayEquals(new float[]{1, -6, 1}, cam.getPos(), 1e-5f);
        assertArrayEquals(new float[]{1, 2, 3}, cam.getLook(), 1e-5f);
    }

    @Test
    public void motionsComposeInTheObjectsOwnFrame()
    {
        vector v = new vector();
        v.yaw(90);
        v.throttle(1);
        assertArrayEquals(new float[]{-1, 0, 0}, v.getPositionXYZ(), 1e-6f);
        v.shift(0, 1, 2);
        assertArrayEquals(new float[]{-2, 0, 2}, v.getPositionXYZ(), 1e-6f);
        // In the object's frame pitch lifts the throttle axis to z, roll turns it to x, yaw to old +y.
        v.roll(90);
        v.pitch(90);
        v.throttle(1);
        assertArrayEquals(new float[]{-2, 1, 2}, v.getPositionXYZ(), 1e-6f);
    }
}
