/*
 * Runs the three shader classes' constructors under Robolectric with glShaderSource replaced, so
 * each source string they hand to GL is captured in arrival order instead of compiled. Consecutive
 * pairs are then written to temp files as a vertex and a fragment stage and given to
 * glslangValidator, which must compile and link them. A non-zero exit fails the test with the
 * tool's own output. The pairing is purely positional, so each constructor has to pass exactly two
 * sources, vertex first.
 */
package es30.canvas3D;

import static org.junit.Assert.assertEquals;

import android.opengl.GLES20;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import es30.canvas3D.object3D.objectShader;
import es30.canvas3D.skyBox.skyBoxShader;
import es30.canvas3D.water.waterShader;

/** Each program's two stages, as the shader classes hand them to GL, compile and link as GLSL ES 3.00. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = shaderTest.sourceShadow.class)
public class shaderTest
{
    @Implements(GLES20.class)
    public static class sourceShadow extends ShadowGLES20
    {
        /**
         * Static and never cleared, so sources pile up across every constructor call in the JVM;
         * the count of six holds only because this class builds each program once.
         */
        static List<String> sources = new ArrayList<>();

        /**
         * Overriding the shadow's method keeps the text away from GL altogether; only its order is
         * recorded.
         */
        @Implementation
        protected static void glShaderSource(int shader, String source) { sources.add(source); }
    }

    @Test
    public void programsCompileAndLink() throws Exception
    {
        new objectShader();
        new skyBoxShader(50f);
        new waterShader();
        // Three programs of two stages each; one extra or missing source would shift every later
        // pair.
        assertEquals(6, sourceShadow.sources.size());
        for(int i = 0; i < 6; i += 2)
        {
            // A fresh directory per pair lets every program reuse the names p.vert and p.frag.
            File dir = Files.createTempDirectory("glsl").toFile();
            File vert = new File(dir, "p.vert"), frag = new File(dir, "p.frag");
            Files.write(vert.toPath(), sourceShadow.sources.get(i).getBytes(StandardCharsets.UTF_8));
            Files.write(frag.toPath(), sourceShadow.sources.get(i + 1).getBytes(StandardCharsets.UTF_8));
            // glslangValidator picks each stage from the .vert or .frag extension, and -l links
            // both into one program; merging stderr puts every diagnostic into the log.
            Process p = new ProcessBuilder("glslangValidator", "-l", vert.getPath(), frag.getPath()).redirectErrorStream(true).start();
            // Reading all output before waitFor keeps the tool from blocking on a full pipe.
            String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // i / 2 gives 0, 1 and 2 in constructor order: object, sky box, water.
            assertEquals("program " + i / 2 + ":\n" + log, 0, p.waitFor());
        }
    }
}
