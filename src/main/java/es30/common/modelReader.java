/*
 * Parses an ASCII PLY mesh from the app assets into an interleaved vertex array and a triangle
 * index array, then can upload either array into a new GL buffer object. The header must follow
 * one fixed line layout: only the two count lines are parsed, and all other header lines are
 * skipped without being checked, so a header with more or fewer property lines is misread. The
 * getters return null when the context was null or reading failed before allocation. The two make
 * methods need a current GL context.
 */
package es30.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES30;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class modelReader
{
    /**
     * Stride of 8 floats per vertex: x, y, z, nx, ny, nz, s, t. Vertex i starts at V[i*8].
     */
    private float[] V;
    /**
     * Three indices per face, so face i starts at I[i*3].
     */
    private short[] I;

    public modelReader(Context context, String File)
    {
        // With a null context nothing is read, and both arrays stay null.
        if(context!=null)
        {
            BufferedReader din=null;
            try
            {
                String[] Numbers;
                String line;
                int VLinesCount,ILinesCount;
                AssetManager assetManager=context.getAssets();
                din = new BufferedReader(new InputStreamReader(assetManager.open(File)));

                din.readLine();//ply
                din.readLine();//format ascii 1.0
                din.readLine();//comment
                line=din.readLine();//element vertex ????
                // Strips the prefix to leave the count; "element vertex 24" gives 24. A malformed
                // count throws NumberFormatException, which the IOException handler does not
                // catch.
                VLinesCount=Integer.valueOf(line.replaceFirst("element vertex ",""));
                din.readLine();//property float x
                din.readLine();//property float y
                din.readLine();//property float z
                din.readLine();//property float nx
                din.readLine();//property float ny
                din.readLine();//property float nz
                din.readLine();//property float s
                din.readLine();//property float t
                line=din.readLine();//element face ????
                ILinesCount=Integer.valueOf(line.replaceFirst("element face ",""));
                din.readLine();//property list uchar uint vertex_indices
                din.readLine();//end_header
                V = new float[VLinesCount*8];
                for (int i = 0; i < VLinesCount; i++)
                {
                    // split(" ") does not merge repeated spaces, so a double space produces an
                    // empty token and Float.valueOf throws. Values after the eighth token are
                    // ignored.
                    Numbers=din.readLine().split(" ");// read the line, separate the parts by a space
                    V[i*8]=Float.valueOf(Numbers[0]);
                    V[i*8+1]=Float.valueOf(Numbers[1]);
                    V[i*8+2]=Float.valueOf(Numbers[2]);
                    V[i*8+3]=Float.valueOf(Numbers[3]);
                    V[i*8+4]=Float.valueOf(Numbers[4]);
                    V[i*8+5]=Float.valueOf(Numbers[5]);
                    V[i*8+6]=Float.valueOf(Numbers[6]);
                    V[i*8+7]=Float.valueOf(Numbers[7]);
                }
                I = new short[ILinesCount*3];
                for (int i = 0; i < ILinesCount; i++)
                {
                    Numbers=din.readLine().split(" ");// read the line, separate the parts by a space
                    // Token 0 is the per-face vertex count and is skipped. Only three indices are
                    // kept, so faces must be triangles, and indices above 32767 make Short.valueOf
                    // throw.
                    I[i*3]=Short.valueOf(Numbers[1]);
                    I[i*3+1]=Short.valueOf(Numbers[2]);
                    I[i*3+2]=Short.valueOf(Numbers[3]);
                }
            }
            catch (IOException e)
            {
                System.out.println("**************** Model Loading Failed ********************");
                System.out.println(File);
                System.out.println(e.toString());
                System.out.println("**********************************************************");
            }
            finally
            {
                // Closes the asset after the read, and when a read or a number fails too.
                if(din!=null) try { din.close(); } catch (IOException e) { }
            }
        }
    }

    public float[] getVertex() { return V; }
    public short[] getIndex() { return I; }

    /**
     * Copies the array into a direct buffer, creates a buffer object whose name is written to
     * VBuffer[0], uploads the data as static and unbinds it. Returns the float count, not the byte
     * count.
     */
    public int makeFloatBuffer(float[] Array,int[] VBuffer)
    {
        FloatBuffer VertexBuffer;
        // Four bytes per float, in native order, because GL reads the raw memory.
        VertexBuffer = ByteBuffer.allocateDirect(Array.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        VertexBuffer.put(Array);
        ((Buffer) VertexBuffer).position(0);
        GLES30.glGenBuffers(1,VBuffer,0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, VBuffer[0]);
        // The size is in bytes: 24 vertices give 192 floats, which is 768 bytes.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER,VertexBuffer.capacity()*4,VertexBuffer,GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER,  0);
        return Array.length;
    }

    /**
     * Same steps as makeFloatBuffer, for 16-bit indices at two bytes each. The element-array
     * binding belongs to the bound vertex array object, so unbinding at the end clears it from any
     * such object bound at call time.
     */
    public int makeShortBuffer(short[] Array,int[] IBuffer)
    {
        ShortBuffer IndexBuffer;
        IndexBuffer = ByteBuffer.allocateDirect(Array.length*2).order(ByteOrder.nativeOrder()).asShortBuffer();
        IndexBuffer.put(Array);
        ((Buffer) IndexBuffer).position(0);
        GLES30.glGenBuffers(1,IBuffer,0);
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, IBuffer[0]);
        GLES30.glBufferData(GLES30.GL_ELEMENT_ARRAY_BUFFER,IndexBuffer.capacity()*2,IndexBuffer,GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, 0);
        return Array.length;
    }
}
