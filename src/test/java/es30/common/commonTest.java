/*
 * Checks three shared helpers under Robolectric, whose assets and GL shadows back them. The
 * context's inch and pixel conversions are tested against hand-set display metrics. modelReader
 * must read cube.ply's vertex and index arrays and show a missing asset as null arrays plus a
 * printed message. The three texture readers must report a GL handle on the unit they were given,
 * or -1 for both handle and unit when the asset is absent.
 */
package es30.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLES30;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class commonTest
{
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void inchesMapToScreenAndPixels()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        // At 400 dpi the 800 pixel width is 2 inches, as the last assertion checks, and 2.5 inches
        // is 1000 pixels, checked in both directions.
        metrics.xdpi = 400;
        metrics.widthPixels = 800;
        metrics.heightPixels = 1600;
        // setMetrics is static, so these metrics stay in force for any later code in the same JVM.
        context.setMetrics(metrics);
        assertArrayEquals(new float[]{0, 0.75f, 0.5f, 0.25f}, context.getInchToWorld4(new float[]{1, 0.5f, 0.5f, 1}), 1e-6f);
        assertEquals(1000, context.inchToPix(2.5f));
        assertEquals(2.5f, context.pixToInch(1000), 1e-6f);
        assertEquals(2f, context.getWidthInch(), 1e-6f);
    }

    @Test
    public void modelReadsTheCubeInFileOrderAndReportsAMissingOne()
    {
        // 24 vertices of 8 floats each and 12 triangles are six faces of four vertices each, every
        // face cut into two triangles.
        modelReader cube = new modelReader(app, "cube.ply");
        assertEquals(24 * 8, cube.getVertex().length);
        assertArrayEquals(new float[]{1, -1, -1, 1, 0, 0, 0, 0}, Arrays.copyOf(cube.getVertex(), 8), 0f);
        assertEquals(12 * 3, cube.getIndex().length);
        // 0,1,2 and 0,2,3 share vertices 0 and 2, the diagonal of the first face; 4,5,6 starts the
        // next face.
        assertArrayEquals(new short[]{0, 1, 2, 0, 2, 3, 4, 5, 6}, Arrays.copyOf(cube.getIndex(), 9));

        // The missing model is reported only by printing, so System.out is captured, then restored
        // in finally so a failing assertion cannot leave it redirected.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out));
        try
        {
            modelReader missing = new modelReader(app, "missing.ply");
            assertNull(missing.getVertex());
            assertNull(missing.getIndex());
        }
        finally
        {
            System.setOut(stdout);
        }
        assertTrue(out.toString().contains("Model Loading Failed"));
    }

    @Test
    public void texturesLoadOnTheirUnitsOrMarkAMissingAsset()
    {
        // Each reader is given its own texture unit, and a handle above 0 means GL generated a
        // name for it.
        texture2DReader flat = new texture2DReader(app, GLES30.GL_TEXTURE0, "object.png");
        textureCubeReader cube = new textureCubeReader(app, GLES30.GL_TEXTURE1, "sky.png");
        texture3DReader slices = new texture3DReader(app, GLES30.GL_TEXTURE2, "noise", 16);
        assertTrue(flat.getHandle()[0] > 0 && cube.getHandle()[0] > 0 && slices.getHandle()[0] > 0);
        assertArrayEquals(new int[]{GLES30.GL_TEXTURE0, GLES30.GL_TEXTURE1, GLES30.GL_TEXTURE2},
            new int[]{flat.getIndex(), cube.getIndex(), slices.getIndex()});

        // The same calls with absent assets must yield -1 for both the handle and the unit.
        flat = new texture2DReader(app, GLES30.GL_TEXTURE0, "missing.png");
        cube = new textureCubeReader(app, GLES30.GL_TEXTURE1, "missing.png");
        slices = new texture3DReader(app, GLES30.GL_TEXTURE2, "missing", 16);
        assertArrayEquals(new int[]{-1, -1, -1, -1, -1, -1}, new int[]{flat.getHandle()[0], flat.getIndex(),
            cube.getHandle()[0], cube.getIndex(), slices.getHandle()[0], slices.getIndex()});
    }
}
