/*
 * Decodes an image asset into an RGBA 2D texture on the given texture unit, flipping it vertically
 * so the first uploaded row is the bottom of the image, as GL texture coordinates expect. The
 * constructor needs a current GL context and leaves the texture bound on that unit. On an I/O
 * failure, no GL object is created and both the handle and the index become -1. free deletes the
 * texture.
 */
package es30.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES30;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class texture2DReader
{
    /**
     * A one-element array, because glGenTextures writes names into an array. getHandle returns
     * this array itself.
     */
    private int[] textureHandle;
    /**
     * The unit constant exactly as passed (a GL_TEXTUREn value), not a zero-based number.
     */
    private int textureIndex;

    public texture2DReader(Context context, int GL_TEXTURE_INDEX, String File)
    {
        textureHandle=new int[1];
        textureIndex=GL_TEXTURE_INDEX;

        try
        {
            InputStream is=context.getAssets().open(File);
            Bitmap bitmap=BitmapFactory.decodeStream(is);
            is.close();

            Matrix mirrorMatrix = new Matrix();
            mirrorMatrix.setScale(1, -1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), mirrorMatrix, false);

            // Sized at four bytes per pixel to match the GL_RGBA / GL_UNSIGNED_BYTE upload.
            // copyPixelsToBuffer advances the position, so the buffer is rewound before GL reads
            // it.
            ByteBuffer pixels=ByteBuffer.allocateDirect(bitmap.getWidth()*bitmap.getHeight()*4);
            bitmap.copyPixelsToBuffer(pixels);
            ((Buffer) pixels).position(0);

            GLES30.glGenTextures(1,textureHandle,0);
            // The unit is made active before binding, so the binding lands on that unit.
            GLES30.glActiveTexture(GL_TEXTURE_INDEX);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D,textureHandle[0]);
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D,0,GLES30.GL_RGBA,bitmap.getWidth(),bitmap.getHeight(),0,GLES30.GL_RGBA,GLES30.GL_UNSIGNED_BYTE,pixels);
            // Edges are clamped and filtering is linear. Because no mipmaps are built, the linear
            // minification filter is what keeps the texture complete.
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D,GLES30.GL_TEXTURE_WRAP_S,GLES30.GL_CLAMP_TO_EDGE);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D,GLES30.GL_TEXTURE_WRAP_T,GLES30.GL_CLAMP_TO_EDGE);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D,GLES30.GL_TEXTURE_MIN_FILTER,GLES30.GL_LINEAR);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D,GLES30.GL_TEXTURE_MAG_FILTER,GLES30.GL_LINEAR);

            bitmap.recycle();
        }
        catch (IOException e)
        {
            textureHandle[0]=-1;
            textureIndex=-1;
            System.out.println("**************** Texture Loading Failed ********************");
            System.out.println(File);
            System.out.println(e.toString());
            System.out.println("**********************************************************");
        }
    }

    /**
     * Deletes the GL texture; the Java object keeps the stale name.
     */
    public void free() { GLES30.glDeleteTextures(1,textureHandle,0); }
    public int[] getHandle() { return textureHandle; }
    public int getIndex() { return textureIndex; }
}
