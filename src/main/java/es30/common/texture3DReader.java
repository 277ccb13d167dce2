/*
 * Builds an RGBA 3D texture from Z numbered image assets named File+"0.png", File+"1.png" and so
 * on, one image per depth slice. Each image is flipped vertically and appended to one buffer in
 * file order, then uploaded as a single volume on the given texture unit. The depth is
 * floor(sqrt(Z)) squared, so Z=16 uses all 16 images but Z=10 uploads only the first 9. On an I/O
 * failure, no GL object is created and both the handle and the index become -1.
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

public class texture3DReader
{
    private int[] textureHandle;
    private int textureIndex;

    public texture3DReader(Context context, int GL_TEXTURE_INDEX, String File, int Z)
    {
        textureHandle=new int[1];
        textureIndex=GL_TEXTURE_INDEX;

        try
        {
            Matrix mirrorMatrix = new Matrix();
            mirrorMatrix.setScale(1, -1);

            // All assets are opened before any is decoded, so a missing file fails before any GL
            // work.
            InputStream[]is=new InputStream[Z];
            for(int i=0;i<Z;i++)
                is[i]=context.getAssets().open(File+i+".png");
            Bitmap[] bitmap=new Bitmap[Z];

            for(int i=0;i<Z;i++) {
                bitmap[i] = BitmapFactory.decodeStream(is[i]);
                is[i].close();
                // The same vertical flip is applied to every slice.
                bitmap[i] = Bitmap.createBitmap(bitmap[i], 0, 0, bitmap[i].getWidth(), bitmap[i].getHeight(), mirrorMatrix, false);
            }

            // floor(sqrt(Z)): 16 gives 4 and 10 gives 3. The texture depth is this value squared.
            int XYNum=(int)Math.sqrt(Z);

            // Every slice is assumed to be the size of the first one, because the buffer and the
            // upload use only these dimensions.
            int SubBitmapWidth=bitmap[0].getWidth();
            int SubBitmapHeight=bitmap[0].getHeight();
            // With 64x64 slices and Z=16, this is 64*64*4*4*4 = 262144 bytes.
            ByteBuffer pixels=ByteBuffer.allocateDirect(SubBitmapWidth*SubBitmapHeight*XYNum*XYNum*4);

            int m=0;
            // x and y only count iterations. m walks the slices in file order.
            for(int x=0;x<XYNum;x++)
                for(int y=0;y<XYNum;y++)
                {
                    Bitmap cropedBitmap;
                    // copyPixelsToBuffer writes at the buffer's current position, so slices are
                    // laid out back to back and slice m starts at byte m*W*H*4.
                    cropedBitmap = Bitmap.createBitmap(bitmap[m], 0, 0, SubBitmapWidth, SubBitmapHeight);
                    cropedBitmap.copyPixelsToBuffer(pixels);
                    // Each source bitmap is recycled as soon as its pixels are in the buffer.
                    bitmap[m].recycle();
                    m++;
                }
            ((Buffer) pixels).position(0);

            GLES30.glGenTextures(1,textureHandle,0);
            GLES30.glActiveTexture(GL_TEXTURE_INDEX);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_3D,textureHandle[0]);
            // Depth is XYNum*XYNum, matching the number of slices written.
            GLES30.glTexImage3D(GLES30.GL_TEXTURE_3D,0,GLES30.GL_RGBA,SubBitmapWidth,SubBitmapHeight,XYNum*XYNum,0,GLES30.GL_RGBA,GLES30.GL_UNSIGNED_BYTE,pixels);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_3D,GLES30.GL_TEXTURE_MAG_FILTER,GLES30.GL_LINEAR);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_3D,GLES30.GL_TEXTURE_MIN_FILTER,GLES30.GL_LINEAR);
            // Coordinates repeat on all three axes, unlike the clamped 2D and cube textures.
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_3D,GLES30.GL_TEXTURE_WRAP_S,GLES30.GL_REPEAT);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_3D,GLES30.GL_TEXTURE_WRAP_T,GLES30.GL_REPEAT);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_3D,GLES30.GL_TEXTURE_WRAP_R,GLES30.GL_REPEAT);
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

    public void free() { GLES30.glDeleteTextures(1,textureHandle,0); }
    public int[] getHandle() { return textureHandle; }
    public int getIndex() { return textureIndex; }
}
